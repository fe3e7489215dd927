/*
 * Draws one pressable 250x40 ranking row. drawSelf writes the rank, name and level in white, draws
 * sprite 3476 centred when it is loaded, and frames the row with sprite 3617 while it is
 * highlighted.
 */
package com.app.arena;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

class RankEntry extends PartButton {
   byte rank;
   String playerName;
   short level;
   long playerId;
   final HeroRankPanel owner;

   public RankEntry(HeroRankPanel owner) {
      this.owner = owner;
      this.setSize(250, 40);
   }

   @Override
   public void drawSelf(Graphics g, int x, int y, int flags) {
      // For rank 3, name "name" and level 12 this gives "3. name Lv12".
      String text = this.rank + ". " + this.playerName + " Lv" + this.level;
      g.setDrawColor(Colors.WHITE);
      g.drawText(text, x + 35, y + 11, 0);
      Sprite background = ResourceManager.getInstance().getSlot(3476);
      if(background != null) {
         background.drawAligned(g, super.width / 2 + x - background.getSourceWidth() / 2, y, 0);
      }

      if(super.isHighlighted()) {
         ResourceStore.loadSlot(3617).drawFrameAt(g, x + 2, y, this.getWidth() - 4, this.getHeight() + 10);
      }

   }
}

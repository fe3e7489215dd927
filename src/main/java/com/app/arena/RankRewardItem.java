/*
 * Draws one arena reward entry in one of two layouts chosen by layoutStyle. Both layouts draw icon
 * 3031 and a "rank N reward" caption, and a RichText label carries the reward text. Style 0
 * centres the icon and caption in a 150-pixel cell, shifted 20 pixels left. Any other style places
 * them around x + 300 for the wide current-reward row.
 */
package com.app.arena;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceManager;

class RankRewardItem extends ShellWidget {
   int rank;
   final RankRewardPanel owner;
   int layoutStyle;
   RichText nameLabel;

   public RankRewardItem(RankRewardPanel owner) {
      this.layoutStyle = 0;
      this.owner = owner;
      super.setSize(150, 170);
      this.nameLabel = new RichText();
      this.nameLabel.setSize(super.width, super.height);
      // The label starts 90 pixels below the item's top, beneath the icon and caption of the list
      // layout.
      this.nameLabel.setPosition(super.x, super.y + 90);
      this.addChild(this.nameLabel);
      this.layoutStyle = 0;
   }

   @Override
   public void drawSelf(Graphics g, int x, int y, int flags) {
      Sprite icon = ResourceManager.getInstance().getSlot(3031);
      String text = "第" + this.rank + "名奖励";
      // Style 0 is a list cell, any other style the wide current-reward row.
      if(this.layoutStyle == 0) {
         // A sprite that is not loaded yet is skipped, and the caption still draws.
         if(icon != null) {
            icon.drawAligned(g, (super.width - icon.getSourceWidth()) / 2 + x - 20, y - 1, 0);
         }

         g.setDrawColor(Colors.WHITE);
         g.drawText(text, super.width / 2 - g.getFont().measureString(text) / 2 + x - 20, (icon != null ? icon.getSourceWidth() : 0) + y + 1, 0);
      } else {
         if(icon != null) {
            icon.drawAligned(g, x + 300 - g.getFont().measureString(text) / 2 - 100, (150 - icon.getSourceHeight()) / 2 + y - 15, 0);
         }

         g.setDrawColor(Colors.WHITE);
         g.drawText(text, x + 300 - g.getFont().measureString(text) / 2 - 20, y + 5, 0);
      }

   }

   /**
    * Places the label at x + 230, y + 30 for the wide layout. It reads the item's current x and y,
    * so the result depends on whether it runs before or after setPosition.
    */
   public void reposition() {
      this.nameLabel.setPosition(super.x + 300 - 70, super.y + 30);
   }
}

/*
 * Draws one of two sprites depending on a checked flag and sizes itself from the unchecked sprite.
 */
package com.a.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

public class ToggleIcon extends PartButton {
   protected boolean checked = false;
   protected int checkedIconId = -1;
   protected int uncheckedIconId = -1;

   public ToggleIcon(boolean check) {
      this.checked = check;
   }

   @Override
   public void drawSelf(Graphics g, int x, int y, int baseMody) {
      // If the chosen sprite is missing, nothing is drawn.
      if (this.checked) {
         Sprite bitmap = ResourceManager.getInstance().getSlot(this.checkedIconId);
         if (bitmap != null) {
            bitmap.drawAligned(g, x, y, 0);
         }
      } else {
         Sprite bitmap = ResourceManager.getInstance().getSlot(this.uncheckedIconId);
         if (bitmap != null) {
            bitmap.drawAligned(g, x, y, 0);
         }
      }

   }

   /**
    * The first id is drawn when checked and the second when not. The size follows the second
    * sprite, or 100x50 when its id is -1 or it fails to load.
    */
   public void setIcons(int oldBmpId, int newBmpId) {
      this.checkedIconId = oldBmpId;
      this.uncheckedIconId = newBmpId;
      Sprite sbm = this.uncheckedIconId == -1 ? null : ResourceStore.loadSlot(this.uncheckedIconId, true);
      this.setSize(sbm == null ? 100 : sbm.getSourceWidth(), sbm == null ? 50 : sbm.getSourceHeight());
   }

   /**
    * Only the flag changes; the size stays as setIcons set it.
    */
   public void setChecked(boolean ck) {
      this.checked = ck;
   }
}

/*
 * Option 0 sends a select request with mode 0 for the menu's targetId; option 1 opens the soul
 * panel in mode 2 for that id. Returning true closes the option dialog either way.
 */
package com.a.soul;

import com.a.net.GameController;

class ShareOptionCallback implements OptionCallback {
   final ItemMenu owner;

   ShareOptionCallback(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public boolean onOption(final OptionDialog dialog, int option) {
      if (option == 0) {
         System.out.println(this.owner.targetId);
         GameController.soulPanel.sendSoulSelect(this.owner.targetId, (byte) 0);
      } else if (option == 1) {
         GameController.soulPanel.show(true, (byte)2, true, this.owner.targetId);
      }

      return true;
   }
}

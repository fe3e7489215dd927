/*
 * Sends item action type 1 with id 0 once the confirmation returns button index 0.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class UseConfirmListener implements DialogCallback {
   final ItemMenu owner;

   UseConfirmListener(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public boolean onResult(MessageBox messageBox, int buttonIndex) {
      if (buttonIndex == 0) {
         this.owner.sendItemAction((byte) 1, 0);
      }

      return true;
   }
}

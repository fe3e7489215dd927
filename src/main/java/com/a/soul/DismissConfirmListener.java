/*
 * Sends the select request with mode 1 for the soul in SoulPanel.selectedId once the confirmation
 * returns button index 0.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class DismissConfirmListener implements DialogCallback {
   final DismissClickListener parent;

   DismissConfirmListener(DismissClickListener parent) {
      this.parent = parent;
   }

   @Override
   public boolean onResult(MessageBox messageBox, int buttonIndex) {
      if (buttonIndex == 0) {
         // Mode 1 separates dismissing from expelling, which sends mode 0 for the same id.
         this.parent.teamPanel.owner.sendSoulSelect(SoulPanel.selectedId, (byte) 1);
      }

      return true;
   }
}

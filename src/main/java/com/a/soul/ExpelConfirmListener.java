/*
 * Sends the select request with mode 0 for the soul in SoulPanel.selectedId when the confirmation
 * returns button index 0; the dismiss confirmation sends mode 1.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class ExpelConfirmListener implements DialogCallback {
   final DismissClickListener parent;

   ExpelConfirmListener(DismissClickListener parent) {
      this.parent = parent;
   }

   @Override
   public boolean onResult(MessageBox messageBox, int buttonIndex) {
      if (buttonIndex == 0) {
         this.parent.teamPanel.owner.sendSoulSelect(SoulPanel.selectedId, (byte) 0);
      }

      return true;
   }
}

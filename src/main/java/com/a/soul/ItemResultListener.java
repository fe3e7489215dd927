/*
 * Confirming the result dialog switches the owning menu to its result state and marks it for
 * refresh; cancel and close do nothing.
 */
package com.a.soul;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class ItemResultListener implements ConfirmListener {
   final ItemMenu owner;

   ItemResultListener(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public void onConfirm(final ConfirmDialog dialog) {
      this.owner.applyState(ItemMenu.STATE_RESULT);
      this.owner.refreshPending = true;
   }

   @Override
   public void onCancel(ConfirmDialog dialog) {
   }

   @Override
   public void onClose(ConfirmDialog dialog) {
   }
}

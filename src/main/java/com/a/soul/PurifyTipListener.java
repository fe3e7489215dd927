/*
 * When the purify confirmation is accepted, sends the chosen material id, the material count from
 * its badge and the soul card id to the main panel; cancel and close do nothing.
 */
package com.a.soul;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class PurifyTipListener implements ConfirmListener {
   final PurifyPanel panel;

   PurifyTipListener(PurifyPanel panel) {
      this.panel = panel;
   }

   @Override
   public void onConfirm(ConfirmDialog dialog) {
      this.panel.main.sendCountSelect(this.panel.materialSlot.getItemId(), this.panel.materialSlot.getBadgeCount(), this.panel.soulCardSlot.getItemId());
   }

   @Override
   public void onCancel(ConfirmDialog dialog) {
   }

   @Override
   public void onClose(ConfirmDialog dialog) {
   }
}

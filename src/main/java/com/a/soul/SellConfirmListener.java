/*
 * On button index 0, sends sell action type 0 with the id of ItemMenu.selectedItem. It then hides
 * and disables the shared trade dialog and turns off its sell and upgrade options.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.trade.ItemGrid;

class SellConfirmListener implements DialogCallback {
   final SellClickListener parent;

   SellConfirmListener(SellClickListener parent) {
      this.parent = parent;
   }

   @Override
   public boolean onResult(MessageBox messageBox, int buttonIndex) {
      if (buttonIndex == 0) {
         this.parent.owner.sendItemAction((byte)0, ItemMenu.selectedItem.getItemId());
         ItemGrid.tradeDialog.hide();
         ItemGrid.tradeDialog.setEnabled(false);
         ItemGrid.tradeDialog.setSellOption(false, null);
         ItemGrid.tradeDialog.setUpgrade(false);
      }

      return true;
   }
}

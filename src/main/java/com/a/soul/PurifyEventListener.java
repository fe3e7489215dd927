/*
 * One listener is shared by the purify panel's slots and buttons and tells them apart by identity.
 * The soul card and material slots ask the main panel for data. The plus and minus buttons change
 * the material count on the material slot's badge, and the required and result slots open item
 * details.
 */
package com.a.soul;

import com.a.game.Actor;
import com.a.trade.ItemGrid;
import com.app.FloatingToast;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class PurifyEventListener extends PointerAdapter {
   final PurifyPanel purifyPanel;

   PurifyEventListener(PurifyPanel purifyPanel) {
      this.purifyPanel = purifyPanel;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      if (widget == this.purifyPanel.soulCardSlot) {
         this.purifyPanel.main.requestBag();
      } else {
         int amount;
         if (widget == this.purifyPanel.materialSlot) {
            this.purifyPanel.main.requestSoulList();
         } else if (widget == this.purifyPanel.increaseButton) {
            amount = this.purifyPanel.materialSlot.getBadgeCount();
            // The count is capped at the stack held and changes only when a material is chosen;
            // past the cap a toast shows the maximum.
            if (amount + 1 <= this.purifyPanel.materialSlot.getStackCount() && this.purifyPanel.materialSlot.getItemId() > 0) {
               CellView slot = this.purifyPanel.materialSlot;
               ++amount;
               slot.setBadgeCount(amount);
               // The rate is successRate times the count, multiplied before the string is joined,
               // so 5 per item with 3 items reads 15%.
               this.purifyPanel.hintText = "当前净化成功率：" + SoulPanel.currentMaterial.successRate * this.purifyPanel.materialSlot.getBadgeCount() + "%";
            } else if (this.purifyPanel.materialSlot.getItemId() > 0) {
               FloatingToast.show("所选净化材料数量最大为：" + this.purifyPanel.materialSlot.getStackCount());
            }
         } else if (widget == this.purifyPanel.decreaseButton) {
            amount = this.purifyPanel.materialSlot.getBadgeCount();
            // The count never goes below 1; at 1 a toast shows the minimum instead.
            if (amount - 1 > 0 && this.purifyPanel.materialSlot.getItemId() > 0) {
               CellView slot = this.purifyPanel.materialSlot;
               --amount;
               slot.setBadgeCount(amount);
               this.purifyPanel.hintText = "当前净化成功率：" + SoulPanel.currentMaterial.successRate * this.purifyPanel.materialSlot.getBadgeCount() + "%";
            } else if (this.purifyPanel.materialSlot.getItemId() > 0) {
               FloatingToast.show("所选净化材料数量最小为：1");
            }
         } else if (widget == this.purifyPanel.requiredSlot) {
            if (this.purifyPanel.requiredSlot.getItemId() > 0) {
               // Details open only for a slot that holds an item id above zero.
               ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, this.purifyPanel.requiredSlot.getItemId(), 0L);
            }
         } else if (widget == this.purifyPanel.resultSlot && this.purifyPanel.resultSlot.getItemId() > 0) {
            ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, this.purifyPanel.resultSlot.getItemId(), 0L);
         }
      }

   }
}

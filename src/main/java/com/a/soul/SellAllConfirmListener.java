/*
 * Answers an earlier prompt. Button index 1 opens a second confirmation titled "确定出售", while index
 * 0 sends item request type 1 with item id 0 at once.
 */
package com.a.soul;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class SellAllConfirmListener implements DialogCallback {
   final ItemMenu owner;

   SellAllConfirmListener(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public boolean onResult(MessageBox messageBox, int buttonIndex) {
      if (buttonIndex == 1) {
         MessageBox confirmBox = new MessageBox();
         confirmBox.setTitle("确定出售");
         confirmBox.showWithTwoButtons("你确定要出售全部道具吗？", "确定", "取消", new ConfirmListener(this));
      } else if (buttonIndex == 0) {
         this.owner.sendItemRequest((byte)1, 0);
      }

      return true;
   }
}

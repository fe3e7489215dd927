/*
 * Opens a confirmation before selling the selected item; SellConfirmListener sends the sell
 * request and reaches the owning menu through this listener.
 */
package com.a.soul;

import com.game.session.MessageBox;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class SellClickListener extends PointerAdapter {
   final ItemMenu owner;

   SellClickListener(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      MessageBox messageBox = new MessageBox();
      messageBox.setTitle("确定出售");
      messageBox.showWithTwoButtons("你确定要出售该道具吗？", "确定", "取消", new SellConfirmListener(this));
   }
}

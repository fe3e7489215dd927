/*
 * Sends item request type 0 with the id of ItemMenu.selectedItem, which must be set before the
 * press.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class PickUpListener extends PointerAdapter {
   final ItemMenu owner;

   PickUpListener(ItemMenu owner) {
      this.owner = owner;
   }

   @Override
   public void onPress(Widget widget, TouchEvent event) {
      System.out.println("拾取&");
      this.owner.sendItemRequest((byte)0, ItemMenu.selectedItem.getItemId());
   }
}

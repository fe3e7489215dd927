/*
 * Pointer handler that hides its owning friend list panel on any press, whatever widget reports
 * it.
 */
package com.app.social2;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class FriendListCloseListener
  extends PointerAdapter
{
  final FriendListPanel owner;
  
  FriendListCloseListener(FriendListPanel friendListPanel)
  {
    this.owner = friendListPanel;
  }
  
  @Override
  public void onPress(Widget widget, TouchEvent event)
  {
    this.owner.setShown(false);
  }
}

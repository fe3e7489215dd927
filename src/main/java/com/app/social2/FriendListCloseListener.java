package com.app.social2;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * Closes the owning panel on any press, whatever widget was pressed.
 */
class FriendListCloseListener
  extends PointerAdapter
{
  final FriendListPanel owner;
  
  FriendListCloseListener(FriendListPanel paramFriendListPanel)
  {
    this.owner = paramFriendListPanel;
  }
  
  @Override
  public void onPress(Widget paramWidget, TouchEvent paramTouchEvent)
  {
    this.owner.setShown(false);
  }
}

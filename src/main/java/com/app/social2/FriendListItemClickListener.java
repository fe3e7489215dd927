package com.app.social2;

import com.a.mail.PacketRouter;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class FriendListItemClickListener
  extends PointerAdapter
{
  final FriendListPanel owner;
  
  FriendListItemClickListener(FriendListPanel paramFriendListPanel)
  {
    this.owner = paramFriendListPanel;
  }
  
  /**
   * Hides the panel, then sets the item's player name as recipient. The widget must be a
   * FriendListItem or the cast throws.
   */
  @Override
  public void onPress(Widget paramWidget, TouchEvent paramTouchEvent)
  {
    this.owner.setShown(false);
    FriendListItem item = (FriendListItem)paramWidget;
    PacketRouter.getRouter().openComposeTo(item.playerName);
  }
}

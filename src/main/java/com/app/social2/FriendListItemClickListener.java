/*
 * Press handler for friend list rows: it hides the panel and opens mail composition to the row's
 * player. It casts the widget to FriendListItem, so it must be attached only to those rows.
 */
package com.app.social2;

import com.a.mail.PacketRouter;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class FriendListItemClickListener
  extends PointerAdapter
{
  final FriendListPanel owner;
  
  FriendListItemClickListener(FriendListPanel friendListPanel)
  {
    this.owner = friendListPanel;
  }
  
  @Override
  public void onPress(Widget widget, TouchEvent event)
  {
    this.owner.setShown(false);
    FriendListItem item = (FriendListItem)widget;
    PacketRouter.getRouter().openComposeTo(item.playerName);
  }
}

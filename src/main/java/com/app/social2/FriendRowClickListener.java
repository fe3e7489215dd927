/*
 * Press handler shared by a FriendRow and its action icon, which it tells apart by identity. A
 * press on the row marks it as the relation panel's selected row and starts the mentor action in
 * the player menu. A press on the icon selects the icon's parent row. It then sends a request for
 * the friend's id when typeCode is 1; otherwise it sets the player menu mode to 2 and sends a
 * delete.
 */
package com.app.social2;

import com.a.net.GameController;
import com.a.net.handler.FriendController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class FriendRowClickListener
  extends PointerAdapter
{
  final FriendRow owner;
  
  FriendRowClickListener(FriendRow friendRow)
  {
    this.owner = friendRow;
  }
  
  @Override
  public void onPress(Widget widget, TouchEvent event)
  {
    // Presses from any other widget are ignored.
    if (widget == this.owner)
    {
      GameController.relationScreen.relationPanel.selectedRow = ((FriendRow)widget);
      GameController.relationScreen.relationPanel.selectedRow.setSelected(true);
      GameController.relationScreen.playerMenu.handleMentorAction();
    }
    else if (widget == this.owner.actionMenu)
    {
      // The icon's parent is the row, because setActionMode adds it as a child.
      GameController.relationScreen.relationPanel.selectedRow = ((FriendRow)widget.getParent());
      if (this.owner.selectedFriend.typeCode == 1)
      {
        this.owner.sendFriendAction(this.owner.selectedFriend.id);
      }
      else
      {
        GameController.relationScreen.playerMenu.mode = 2;
        FriendController.INSTANCE.sendDelete((byte)2, this.owner.selectedFriend.id);
      }
    }
  }
}

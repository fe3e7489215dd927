package com.app.social2;

import com.a.net.GameController;
import com.a.net.handler.FriendController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * Handles presses on a FriendRow and on that row's action icon.
 */
class FriendRowClickListener
  extends PointerAdapter
{
  final FriendRow owner;
  
  FriendRowClickListener(FriendRow paramFriendRow)
  {
    this.owner = paramFriendRow;
  }
  
  @Override
  public void onPress(Widget paramWidget, TouchEvent paramTouchEvent)
  {
    if (paramWidget == this.owner)
    {
      // Pressing the row itself records it as the selected row, marks it selected and opens the
      // options.
      GameController.guildSystem.relationPanel.selectedRow = ((FriendRow)paramWidget);
      GameController.guildSystem.relationPanel.selectedRow.setSelected(true);
      GameController.guildSystem.statusPanel.handleMentorAction();
    }
    else if (paramWidget == this.owner.actionMenu)
    {
      // The icon's parent is the row, because setMode2 adds it as a child.
      GameController.guildSystem.relationPanel.selectedRow = ((FriendRow)paramWidget.getParent());
      // Relation type 1 sends the row's friend action. Any other type switches options to mode 2
      // and sends relation request 2.
      if (this.owner.selectedFriend.typeCode == 1)
      {
        this.owner.sendFriendAction(this.owner.selectedFriend.id);
      }
      else
      {
        GameController.guildSystem.statusPanel.mode = 2;
        FriendController.INSTANCE.sendDelete((byte)2, this.owner.selectedFriend.id);
      }
    }
  }
}

/*
 * Tells the player that another player added them as a friend, colouring the name with a colour
 * looked up by serverType.
 */
package com.app.social2;

import com.app.FloatingToast;
import com.a.net.GameController;
import static com.a.net.handler.PacketHandler.integerValues;
import com.cyvolia.color.Colors;
import com.game.session.MessageBox;
import com.cyvolia.common.HtmlBuilder;

class FriendAddConfirm
{
  final FriendRequestLauncher owner;
  final boolean alreadyFriend;
  final String playerName;
  final byte serverType;
  final MessageBox dialog;
  
  FriendAddConfirm(FriendRequestLauncher launcher, boolean alreadyFriend, String playerName, byte serverType)
  {
    this.owner = launcher;
    this.alreadyFriend = alreadyFriend;
    this.playerName = playerName;
    this.serverType = serverType;
    this.dialog = new MessageBox();
  }
  
  void show()
  {
    // A player who is already a friend only gets a floating toast. Otherwise a centred confirm
    // dialog asks whether to add back, its answer goes to FriendAddConfirmListener, and hero
    // movement and auto pathing stop.
    if (this.alreadyFriend)
    {
      FloatingToast.show(HtmlBuilder.colorFont(this.playerName, integerValues.get(this.serverType).intValue()) + HtmlBuilder.colorFont("添加您为好友", Colors.WHITE));
    }
    else
    {
      this.dialog.showDialog(HtmlBuilder.colorFont(this.playerName, integerValues.get(this.serverType).intValue()) + HtmlBuilder.colorFont("添加您为好友,是否也加他为好友?", Colors.WHITE), new FriendAddConfirmListener(this));
      this.dialog.showCentered();
      GameController.autoPathWalker.stop();
      GameController.heroWalker.stopMoving();
    }
  }
}

/*
 * Handles the answer to the add-back dialog: only result 0 sets the friend controller target to
 * this player's name with type 1, and every result returns true.
 */
package com.app.social2;

import com.a.net.handler.FriendController;
import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class FriendAddConfirmListener
  implements DialogCallback
{
  final FriendAddConfirm owner;
  
  FriendAddConfirmListener(FriendAddConfirm confirm)
  {
    this.owner = confirm;
  }
  
  @Override
  public boolean onResult(MessageBox messageBox, int result)
  {
    if (result == 0) {
      FriendController.INSTANCE.setTarget((byte)1, this.owner.playerName);
    }
    return true;
  }
}

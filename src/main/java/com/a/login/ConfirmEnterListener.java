package com.a.login;

import com.a.net.ServerConnection;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

class ConfirmEnterListener implements DialogCallback {
  final LoginScreen owner;

  ConfirmEnterListener(LoginScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onResult(MessageBox dialog, int result) {
    // Only result 0 acts. The connection is closed and the cache cleared before the server list
    // is shown.
    // Every result returns true.
    if (result == 0) {
      ServerConnection.instance.disconnect();
      Game.clearCache();
      owner.showServerList();
    }
    return true;
  }
}

/*
 * Dialog callback that exits the application for any button result and returns true to the message
 * box.
 */
package com.a.login;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

class CancelListener implements DialogCallback {
  final LoginScreen owner;

  CancelListener(LoginScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onResult(MessageBox dialog, int result) {
    GameHost.exitApp();
    return true;
  }
}

/*
 * Dialog callback. Button 0 puts the login screen into state -6 and has the engine run or post it;
 * any other button exits the application. Every result returns true.
 */
package com.a.login;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;
import com.cyvolia.engine.scene.GameEngine;

class ConfirmStartListener implements DialogCallback {
  final LoginScreen owner;

  ConfirmStartListener(LoginScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onResult(MessageBox box, int which) {
    if (which == 0) {
      owner.setState(-6);
      GameEngine.runOrPost(owner);
    } else {
      GameHost.exitApp();
    }
    return true;
  }
}

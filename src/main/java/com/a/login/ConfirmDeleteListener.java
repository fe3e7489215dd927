/*
 * Callback for the delete confirmation. Result 0 shows the loading screen and sends the delete for
 * the actor at the owner's deleteIndex; every result returns true.
 */
package com.a.login;

import com.a.game.Actor;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

class ConfirmDeleteListener implements DialogCallback {
  final CharListScreen owner;

  ConfirmDeleteListener(CharListScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onResult(MessageBox dialog, int result) {
    if (result == 0) {
      Game.loadingScreen.setShown(true);
      CharListScreen.sendDelete(Actor.all.get(owner.deleteIndex).id);
    }
    return true;
  }
}

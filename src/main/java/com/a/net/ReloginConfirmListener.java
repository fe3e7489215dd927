/*
 * Dialog callback that sends the game back to the login screen whichever button of the message box
 * was pressed, then returns true.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

class ReloginConfirmListener implements DialogCallback {
    final ReloginScreen owner;

    ReloginConfirmListener(ReloginScreen screen) {
        owner = screen;
    }

    @Override
    public boolean onResult(MessageBox box, int button) {
        Game.backToLogin();
        return true;
    }
}

/*
 * Dialog callback for the forced-logout notice: any button sends the game back to login and
 * returns true.
 */
package com.account.dispatch;

import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

final class ReloginCallback implements DialogCallback {
    @Override
    public boolean onResult(MessageBox dialog, int action) {
        Game.backToLogin();
        return true;
    }
}

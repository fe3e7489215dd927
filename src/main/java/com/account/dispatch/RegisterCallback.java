/*
 * Dialog callback shown after a successful registration: any button returns to the login view, and
 * the callback reports the dialog handled.
 */
package com.account.dispatch;

import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

final class RegisterCallback implements DialogCallback {
    @Override
    public boolean onResult(MessageBox dialog, int action) {
        Game.loginScreen.showLogin();
        return true;
    }
}

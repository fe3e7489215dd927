/*
 * Whatever button was pressed, this dialog callback makes the shared message box non-cancelable,
 * disables the quiz screen and returns true.
 */
package com.a.net.handler;

import com.a.net.GameController;
import com.game.session.DialogCallback;
import com.game.session.Game;
import com.game.session.MessageBox;

final class DisableActivityCallback implements DialogCallback {
    @Override
    public boolean onResult(MessageBox dialog, int result) {
        Game.messageBox.cancelable = false;
        GameController.quizScreen.setEnabled(false);
        return true;
    }
}

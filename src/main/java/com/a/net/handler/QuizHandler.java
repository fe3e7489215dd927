/*
 * Routes quiz messages to the quiz screen and sets the shared GameController.paused flag from
 * 10003.
 */
package com.a.net.handler;

import com.a.net.GameController;
import com.game.session.MessageBox;
import com.cyvolia.download.net.ProtocolMessage;

public class QuizHandler {

    public static boolean dispatch(ProtocolMessage msg) {
        switch (msg.getId()) {
            case 10000:
                GameController.quizScreen.handleQuestions(msg);
                return true;
            case 10003:
                GameController.paused = msg.readBoolean();
                // A false flag while the quiz screen is open ends the activity, and the dialog's
                // DisableActivityCallback disables the screen on any answer.
                if (!GameController.paused && GameController.quizScreen.isEnabled()) {
                    new MessageBox().showDialog("答题活动结束了，请下次再来参与!", new DisableActivityCallback());
                    return true;
                }
                return true;
            case 10001:
                GameController.quizScreen.handleResult(msg);
                return true;
            default:
                return false;

        }
    }
}

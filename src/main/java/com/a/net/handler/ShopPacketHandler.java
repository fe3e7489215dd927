/*
 * Routes map messages 10500–10509 to the task page, which reads each body itself; 10504 is the
 * only one read here. Ids 10501, 10503 and 10506 fall through to false and stay unread.
 */
package com.a.net.handler;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;

public class ShopPacketHandler {
    public static boolean dispatch(final ProtocolMessage msg) {
        switch (msg.getId()) {
            case 10500: {
                GameController.taskPage.applyMapInit(msg);
                return true;
            }

            case 10502: {
                GameController.taskPage.applyMapUpdate(msg);
                return true;
            }

            case 10504: {
                // 10504 starts with a success flag. True resets the task page; false is followed
                // by an error string, which is shown while the loading screen is hidden.
                if (msg.readBoolean()) {
                    GameController.taskPage.reset();
                    return true;
                }
                FloatingToast.show(msg.readString());
                Game.loadingScreen.setShown(false);
                return true;
            }

            case 10505: {
                GameController.taskPage.applyMapMove(msg);
                return true;
            }

            case 10507: {
                GameController.taskPage.applyMapEvent(msg);
                return true;
            }

            case 10508: {
                GameController.taskPage.applyMapRefresh(msg);
                return true;
            }

            case 10509: {
                GameController.taskPage.applyMapBattle(msg);
                return true;
            }

            default:
                return false;
        }
    }
}

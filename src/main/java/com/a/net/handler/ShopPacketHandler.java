package com.a.net.handler;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;

public class ShopPacketHandler {
    /**
     * Consumes the listed 105xx ids; any other id returns false.
     */
    public static boolean dispatch(final ProtocolMessage msg) {
        switch (msg.getId()) {
            case 10500: {
                GameController.worldMap.applyMapInit(msg);
                return true;
            }

            case 10502: {
                GameController.worldMap.applyMapUpdate(msg);
                return true;
            }

            case 10504: {
                // A true flag resets the map and reads nothing more. A false flag carries a
                // message string, which is shown before the loading screen is hidden.
                if (msg.readBoolean()) {
                    GameController.worldMap.reset();
                    return true;
                }
                FloatingToast.show(msg.readString());
                Game.loadingScreen.setShown(false);
                return true;
            }

            case 10505: {
                GameController.worldMap.applyMapMove(msg);
                return true;
            }

            case 10507: {
                GameController.worldMap.applyMapEvent(msg);
                return true;
            }

            case 10508: {
                GameController.worldMap.applyMapRefresh(msg);
                return true;
            }

            case 10509: {
                GameController.worldMap.applyMapBattle(msg);
                return true;
            }

            default:
                return false;
        }
    }
}

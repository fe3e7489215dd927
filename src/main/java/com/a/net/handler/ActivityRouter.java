/*
 * Routes incoming activity messages by id to the main player, the lucky-shake screen and the
 * general panel, and builds the two outgoing requests for this group. dispatch returns true when
 * it has consumed a message and false for any other id, reading nothing from it in that case. Ids
 * 7825 and 7826 are both sent from here and handled here, so the reply to each request comes back
 * through the matching case.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.game.Actor;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class ActivityRouter
{
    public static boolean dispatch(ProtocolMessage msg) {
        switch (msg.getId()) {
            case 7611: {
                applyPosition(msg);
                return true;
            }
            case 7710: {
                GameController.luckyShakeScreen.showTip(msg);
                return true;
            }
            case 7711: {
                GameController.luckyShakeScreen.hideTip(msg);
                return true;
            }
            case 7712: {
                GameController.luckyShakeScreen.refreshTip(msg);
                return true;
            }
            case 7825: {
                TipWindow.dismissAll();
                // Open tips are cleared before the general panel reads the status reply.
                handleStatus(msg);
                return true;
            }
            case 7826: {
                TipWindow.dismissAll();
                handleChoice(msg);
                return true;
            }
            case 7827: {
                handleNotify(msg);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public static void requestStatus() {
        PacketHandler.sendRequest(PacketUtil.createPacket(7825));
    }

    public static void sendChoice(final int choice) {
        final ReplyMessage newPacket = PacketUtil.createPacket(7826);
        // The choice goes on the wire as a short after the 7826 id and is the only field.
        newPacket.writeShort(choice);
        PacketHandler.sendRequest(newPacket);
    }

    /**
     * Reads two shorts in wire order, body first and then feet, and writes them onto the main
     * player with no range check.
     */
    private static void applyPosition(final ProtocolMessage msg) {
        final short body = msg.readShort();
        final short feet = msg.readShort();
        final Actor player = Actor.getMainPlayer();
        player.body = body;
        player.feet = feet;
    }

    private static void handleStatus(final ProtocolMessage msg) {
        GameController.generalPanel.applyStatus(msg);
    }

    private static void handleChoice(final ProtocolMessage msg) {
        GameController.generalPanel.applyChoice(msg);
    }

    private static void handleNotify(final ProtocolMessage msg) {
        GameController.generalPanel.applyNotify(msg);
    }
}

/*
 * Sends chat text as message 101 and routes ids 101, 106 and 108 from the server. A 101 reply goes
 * to GameController.messageHandler.onRelease before the tip windows are dismissed. Replies 106 and
 * 108 go to effectManager, which parses their bodies.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class MessageHandler {
    public static final MessageHandler instance = new MessageHandler();

    private MessageHandler() {
    }

    private void handleReply(ProtocolMessage msg) {
        GameController.messageHandler.onRelease(msg);
        TipWindow.dismissAll();
    }

    public void sendMessage(String content) {
        // The text is the whole body, and it goes out through the handler package's sendRequest
        // rather than through ServerConnection.
        ReplyMessage reply = PacketHandler.newPacket(101);
        reply.writeString(content);
        com.a.net.handler.PacketHandler.sendRequest(reply);
    }

    public boolean dispatch(ProtocolMessage msg) {
        // Returns false for any id other than the three listed.
        boolean a = true;
        switch (msg.getId()) {
        case 101:
            handleReply(msg);
            break;

        case 106:
            GameController.effectManager.handleList(msg);
            break;

        case 108:
            GameController.effectManager.handleUpdate(msg);
            break;

        default:
            a = false;
        }
        return a;
    }
}

package com.app.misc;

import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.host.Logger;

/**
 * Reply 6024, passed on by MainHandler. No code in the client names the fields of its body, so
 * the reply is only logged and its body left unread.
 */
public class ExtraPacketHandler {

    public static void handle(ProtocolMessage msg) {
        Logger.log("reply " + msg.getId() + " received");
    }
}

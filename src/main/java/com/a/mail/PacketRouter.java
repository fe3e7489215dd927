package com.a.mail;

import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.io.DataReader;

public class PacketRouter {

    /**
     * Created on first use and shared afterwards.
     */
    private static MailScene router = null;

    public static MailScene getRouter() {
        if (router == null) {
            router = new MailScene();
        }

        return router;
    }

    /**
     * Returns false for ids outside 5000 to 5005 so the caller can route them elsewhere. Id 5000
     * reaches addChildListener, which requires the message to be a DataReader; 5005 reaches
     * handleReply.
     */
    public static boolean dispatch(ProtocolMessage msg) {
        boolean handled = true;
        MailScene scene = getRouter();
        switch (msg.getId()) {
            case 5000:
                scene.addChildListener((DataReader) msg);
                break;
            case 5001:
                scene.removeChildListener(msg);
                break;
            case 5002:
                scene.handleDeleteResult(msg);
                break;
            case 5003:
                scene.handleSendResult(msg);
                break;
            case 5004:
                scene.readData(msg);
                break;
            case 5005:
                scene.handleReply(msg);
                break;
            default:
                handled = false;
        }

        return handled;
    }
}

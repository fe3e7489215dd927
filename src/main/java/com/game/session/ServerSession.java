/*
 * Shows a message box whose text, buttons and button targets come from a ProtocolMessage; its
 * ReconnectHandler callback reads the endpoints set here.
 */
package com.game.session;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.navigation.GameScene;
import com.cyvolia.download.net.ProtocolMessage;

public class ServerSession extends MessageBox {
    Endpoint loginEndpoint = new Endpoint(this);
    Endpoint reconnectEndpoint = new Endpoint(this);

    public ServerSession() {
        callback = new ReconnectHandler(this);
    }

    public void onServerResponse(ProtocolMessage data) {
        // Ignored unless the scene is idle or the loading screen is enabled.
        if (!GameScene.isIdle() && !Game.loadingScreen.isEnabled()) {
            return;
        }

        // A leading byte of 2 means a toast carrying one string; any other value means a full
        // dialog.
        if (data.readByte() == 2) {
            FloatingToast.show(data.readString());
            return;
        }

        String title = data.readString();
        if (title != null && title.length() > 0) {
            setTitle(title);
        } else {
            resetTitle();
        }

        // Both ports reset first, so no button can reuse a target from an earlier message.
        loginEndpoint.port = 0;
        reconnectEndpoint.port = 0;

        String message = data.readString();
        byte type;
        // Type 1 adds one labelled button with a short port and an address; type 2 adds two; any
        // other type shows the default confirm button with no target.
        if ((type = data.readByte()) == 1) {
            String buttonLabel = data.readString();
            loginEndpoint.port = data.readShort();
            loginEndpoint.address = data.readString();

            showWithCallback(message, buttonLabel, callback);
        } else if (type == 2) {
            String loginLabel = data.readString();
            loginEndpoint.port = data.readShort();
            loginEndpoint.address = data.readString();

            String reconnectLabel = data.readString();
            reconnectEndpoint.port = data.readShort();
            reconnectEndpoint.address = data.readString();

            showWithTwoButtons(message, loginLabel, reconnectLabel, callback);
        } else {
            showDialog(message, callback);
        }

        TipWindow.dismissAll();
    }
}

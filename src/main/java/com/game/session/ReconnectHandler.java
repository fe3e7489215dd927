/*
 * Callback for ServerSession dialogs: result 0 sends a request to the login endpoint and result 1
 * to the reconnect endpoint, each only when its port is non-zero. It always returns true, so the
 * box closes.
 */
package com.game.session;

import com.app.ActionDispatcher;

class ReconnectHandler implements DialogCallback {

    final ServerSession owner;

    ReconnectHandler(ServerSession owner) {
        this.owner = owner;
    }

    @Override
    public boolean onResult(MessageBox panel, int n) {
        if (n == 0) {
            if (owner.loginEndpoint.port != 0) {
                ActionDispatcher.sendRequest(owner.loginEndpoint.port, owner.loginEndpoint.address);
            }
        } else if (n == 1 && owner.reconnectEndpoint.port != 0) {
            ActionDispatcher.sendRequest(owner.reconnectEndpoint.port, owner.reconnectEndpoint.address);
        }
        return true;
    }
}

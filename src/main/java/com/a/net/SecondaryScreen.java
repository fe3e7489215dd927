/*
 * Connection that forwards every incoming message to ServerConnection.postIncoming. It does
 * nothing on connect or reconnect, and disconnects the shared ServerConnection when asked to
 * retry.
 */
package com.a.net;

import com.cyvolia.download.net.ProtocolMessage;

final class SecondaryScreen extends NetworkConnection {
    SecondaryScreen(int id, String name) {
        super(id, name);
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        ServerConnection.postIncoming(message);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public boolean isErrorHandled(int code) {
        return code != 4 && code != 5 && code != 1;
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void retryConnect() {
        ServerConnection.instance.disconnect();
    }
}

/*
 * Receives decoded messages, error reports and the connect notice from the client.
 */
package com.cyvolia.download.net;

public interface MessageCallback {

    void onMessage(ProtocolMessage m);

    void onError(Exception e, int err, int action_id, String desc);

    void onConnected();
}

package com.game.session;

/**
 * Port and address for a ServerSession button; port 0 means no target.
 */
class Endpoint {

    final ServerSession owner;
    String address;
    int port;

    Endpoint(ServerSession panel) {
        owner = panel;
        address = null;
        port = 0;
    }
}

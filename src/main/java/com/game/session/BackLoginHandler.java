/*
 * Disconnect-prompt handler: on result 0 it calls ChannelManager.login with "backlogin", ticks the
 * game server connection, then queues the return to login.
 */
package com.game.session;

import com.a.net.ServerConnection;
import com.cyvolia.channel.ChannelManager;

final class BackLoginHandler implements DialogCallback {

    @Override
    public boolean onResult(MessageBox panel, int n) {
        if (n == 0) {
            ChannelManager.login("backlogin");
            ServerConnection.instance.tickGameServer();
            Game.backToLogin();
        }
        return true;
    }
}

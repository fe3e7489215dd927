package com.a.net;

import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.download.net.ProtocolMessage;

/**
 * Connection that forces a return to login when the account is taken over elsewhere.
 */
final class ReloginScreen extends NetworkConnection {
    ReloginScreen(int id, String name) {
        super(id, name);
    }

    @Override
    public void onMessage(ProtocolMessage message) {
        // 990: the account was logged in somewhere else
        if (message.getId() == 990) {
            ServerConnection.gameServer.close();
            MessageBox.createWarning().showWithCallback("对不起，你的帐号在别处登陆，被逼下线。", "重新登录", new ReloginConfirmListener(this));
        } else if (message.getId() == 88) {
            // Message 88 only stamps lastSendTime and is not passed to postIncoming. It is stamped
            // on the clock GameMain.tick compares it with (milliseconds from nanoTime).
            ServerConnection.lastSendTime = System.nanoTime() / 1000000L;
        } else {
            ServerConnection.postIncoming(message);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void reconnect() {
        // lastSendTime is zeroed before flushing, as in the fallback branch of retryConnect.
        ServerConnection.lastSendTime = 0;
        ServerConnection.gameServer.close();
        GameEngine.clearIdleTasks();
        Game.backToLogin();
    }

    @Override
    public void retryConnect() {
        ServerConnection.lastSendTime = 0;
        // Reconnect in place only while the world view is on screen, otherwise do a full return to
        // login.
        if (Game.loginScreen != null && Game.loginScreen.isEnabled()) {
            ServerConnection.instance.reconnect();
        } else {
            ServerConnection.gameServer.close();
            GameEngine.clearIdleTasks();
            Game.backToLogin();
        }
    }
}

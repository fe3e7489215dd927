/*
 * Keeps two network connections as statics, one to the platform server and one to the game server,
 * plus the login values used to reach the game server. initServers must run first: it creates both
 * and points the platform connection at the configured host and port. connect stores host, port,
 * account and key, then sendLoginRequest closes both connections, retargets the game connection
 * and sends the login packet. Incoming messages are queued to the engine as PacketDispatchTask,
 * and sendGamePacket reports a connection error when a send fails.
 */
package com.a.net;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.game.session.Game;
import com.game.session.PlayerProfile;
import com.account.dispatch.ServerMessages;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.ui.cache.ResourceStore;

public final class ServerConnection {
    public static String serverHost = null;
    public static int serverPort = 0;
    protected static String accountId = null;
    protected static String sessionKey = null;
    static NetworkConnection platformServer = null;
    static NetworkConnection gameServer = null;
    public static long lastSendTime = 0;
    public static final ServerConnection instance = new ServerConnection();

    public static void disconnectAll() {
        instance.disconnect();
    }

    static void postIncoming(ProtocolMessage message) {
        postIncomingTask(message);
    }

    public static void sendPacket(ReplyMessage packet) {
        platformServer.sendMessage(packet);
    }

    public static NetworkConnection getGameServer() {
        return gameServer;
    }

    private static void postIncomingTask(ProtocolMessage message) {
        // Dispatch runs later, from the engine's idle processing, not inside the caller.
        GameEngine.postIdle(new PacketDispatchTask(message));
    }

    /**
     * 初始化。
     */
    public static void initServers() {
        gameServer = new ReloginScreen(1, "game server");

        platformServer = new SecondaryScreen(0, "platform server");
        platformServer.setToken(GameConfig.platformHost);

        platformServer.setState(GameConfig.platformPort);
    }

    public void connect(String roomId, String serverHost, int serverPort, String accountId, String sessionKey) {
        ServerConnection.serverHost = serverHost;
        ServerConnection.serverPort = serverPort;
        ServerConnection.accountId = accountId;
        ServerConnection.sessionKey = sessionKey;
        sendLoginRequest();
    }

    public void sendGamePacket(ReplyMessage packet) {
        if (!(gameServer.trySend(packet))) {
            gameServer.showConnectError();
        }
    }

    public void tickPlatform() {
        if (platformServer != null) {
            platformServer.close();
        }
    }

    public boolean isGameConnected() {
        return (gameServer != null) && (gameServer.isConnected());
    }

    public void flushGame() {
        gameServer.showConnectError();
    }

    public void reconnect() {
        PlayerProfile playerProfile = Game.profile;
        // Reuses the saved profile, passing its password as the session key.
        connect(playerProfile.serverName, playerProfile.serverHost, playerProfile.serverPort, playerProfile.account, playerProfile.password);
    }

    public void sendLoginRequest() {
        // Both connections are closed before the game connection gets the stored host and port, so
        // the login goes to the new target.
        platformServer.close();
        gameServer.close();
        gameServer.setToken(ServerConnection.serverHost);
        gameServer.setState(ServerConnection.serverPort);
        ReplyMessage packet = ServerMessages.createPacket(2);
        packet.writeString(accountId);
        packet.writeString(sessionKey);
        packet.writeString(GameConfig.clientVersion);
        // Requires Game.selectedServer to be set.
        packet.writeInt(Game.selectedServer.serverId);
        packet.writeString(ChannelSdk.INSTANCE.getSessionToken());
        packet.writeString(GameConfig.deviceId);
        packet.writeString(GameConfig.channelId.label);
        // '~'-joined summary of the login fields
        String str = accountId + "~" + sessionKey + "~" + Game.selectedServer.serverId + "~" + GameConfig.deviceId + "~" + ResourceStore.getPageIndex() + "~" + GameConfig.channelId.label + "~" + ChannelSdk.INSTANCE.getSessionToken() + "~" + GameConfig.clientVersion;
        // The fields are written one by one and then again inside the joined string, after a 0
        // byte.
        packet.writeByte(0);
        packet.writeString(str);
        gameServer.sendMessage(packet);
    }

    public void tickGameServer() {
        if (gameServer != null) {
            gameServer.close();
        }
    }

    public void disconnect() {
        ServerMessages.sendLogin();
    }
}

/*
 * Talks to the account platform. Each send method builds a kind-2 packet through createPacket,
 * writes its fields in a fixed order and hands the packet to ServerConnection, and most of them
 * then call TipWindow.enableLayer. handleMessage decodes replies by id and calls
 * TipWindow.disableLayer for most reply ids, so a request that raised the layer needs a reply that
 * clears it. Reply handlers read a status byte first and choose from it which fields follow, then
 * update shared static state in Game such as the login screen, loading screen, stored credentials
 * and chosen server.
 */
package com.account.dispatch;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.host.Logger;

public class ServerMessages {
    public static ReplyMessage createPacket(int packetId) {
        return new ReplyMessage(2, packetId);
    }

    public static void sendLogin() {
        // A login starts with the device info request carrying the resource version and the app
        // version name; its reply (99) is the server list.
        sendDeviceInfo(Game.resVersion, GameConfig.versionName);
    }

    /**
     * Sends request 5 with the account name, and only the name is logged. The tip layer raised
     * afterwards stays until handleMessage disables it on a reply.
     */
    public static void sendSecurityCheck(String username) {
        ReplyMessage packet = createPacket(5);
        packet.writeString(username);
        Logger.log("请求密保验证------->帐号 " + username);
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    public static void sendAccountCheck(String userId, String groupId) {
        ReplyMessage packet = createPacket(10);
        packet.writeString(userId);
        packet.writeString(groupId);
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Field order on the wire is name, old password, new password; the log masks both passwords,
     * so only the account name appears in clear.
     */
    public static void sendChangePassword(String username, String oldPassword, String newPassword) {
        ReplyMessage packet = createPacket(6);
        packet.writeString(username);
        packet.writeString(oldPassword);
        packet.writeString(newPassword);
        Logger.log("客户端请求修改密码--->帐号: " + username);
        Logger.log("客户端请求修改密码--->旧密码: ******");
        Logger.log("客户端请求修改密码--->新密码: ******");
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Writes string, string, byte, string; the question id is limited to one byte by its parameter
     * type, and the password and answer are masked in the log.
     */
    public static void sendPasswordProtect(String username, String password, byte questionId, String answer) {
        ReplyMessage packet = createPacket(3);
        packet.writeString(username);
        packet.writeString(password);
        packet.writeByte(questionId);
        packet.writeString(answer);
        Logger.log("请求重置密保护--------->帐号  " + username);
        Logger.log("请求重置密保护--------->密码  ******");
        Logger.log("请求重置密保护--------->提问id---> " + questionId);
        Logger.log("请求重置密保护--------->提问答案  ******");
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * zoneId goes out as a full int but family goes out through writeShort, so the server reads
     * the two fields with different widths.
     */
    public static void sendRegister(String username, String password, int zoneId, String gateway, int family) {
        ReplyMessage packet = createPacket(1);
        packet.writeString(username);
        packet.writeString(password);
        packet.writeInt(zoneId);
        packet.writeString(gateway);
        packet.writeShort(family);
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Unlike sendPasswordProtect, the question byte follows the name directly and the new password
     * comes last.
     */
    public static void sendPasswordReset(String username, byte questionId, String answer, String newPassword) {
        ReplyMessage packet = createPacket(4);
        packet.writeString(username);
        packet.writeByte(questionId);
        packet.writeString(answer);
        packet.writeString(newPassword);
        Logger.log("客户端请求重设密码--->帐号: " + username);
        Logger.log("客户端请求重设密码--->验证问题id-->: " + questionId);
        Logger.log("客户端请求重设密码--->验证问题答案: ******");
        Logger.log("客户端请求重设密码--->新密码: ******");
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Ids that match no case are only logged. Replies 0, 1, 3, 4, 5, 6, 7 and 10 clear the tip
     * layer after their handler runs, and 103 and 104 clear it before delegating to ChannelSdk.
     * Replies 2, 14, 990, 99 and 7005 leave the layer as it is.
     */
    public static void handleMessage(ProtocolMessage reply) {
        Logger.log("平台服务器返回的消息id =  " + (int) reply.getId());
        switch (reply.getId()) {
            case 0: {
                handleLoginReply(reply);
                // This runs after the handler, so an exception thrown while reading the reply
                // leaves the layer enabled.
                TipWindow.disableLayer();
                break;
            }
            case 1: {
                handleRegisterReply(reply);
                TipWindow.disableLayer();
                break;
            }
            case 2: {
                PacketHandler.handleEnterResult(reply);
                break;
            }
            case 3: {
                handleRequestResult(reply);
                TipWindow.disableLayer();
                break;
            }
            case 4: {
                handleDescribe(reply);
                TipWindow.disableLayer();
                break;
            }
            case 5: {
                handleLevelInfo(reply);
                TipWindow.disableLayer();
                break;
            }
            case 6: {
                handleServerText(reply);
                TipWindow.disableLayer();
                break;
            }
            case 7: {
                handleBindPhone(reply);
                TipWindow.disableLayer();
                break;
            }
            case 10: {
                handleLoginRetry(reply);
                TipWindow.disableLayer();
                break;
            }
            case 14: {
                Game.loadingScreen.setShown(false);
                // Only a true flag is followed by the message and the download address; after a
                // false flag nothing more is read.
                boolean updateAvailable = reply.readBoolean();
                if (updateAvailable) {
                    String message = reply.readString();
                    String downloadUrl = reply.readString();
                    System.err.println("url=" + downloadUrl);
                    MessageBox.createWarning().showWithTwoButtons(message, "更新", "取消", new UpdateCallback(
                            downloadUrl));
                    break;
                }
                Game.messageBox.showSimple("你的游戏版本已经是最新版，无需更新!");
                Game.messageBox.hide();
                break;
            }
            case 990: {
                // Another login took over the account; ReloginCallback sends the game back to
                // login whichever button closes the box.
                MessageBox.createWarning().showWithCallback("对不起，你的帐号在别处登陆，被逼下线。", "退出重新登录", new ReloginCallback());
                break;
            }
            case 99: {
                Game.loginScreen.onServerListReply(reply);
                break;
            }
            case 7005: {
                Game.loginScreen.onErrorMessage(reply);
                break;
            }
            case 103: {
                TipWindow.disableLayer();
                ChannelSdk.INSTANCE.handleLoginResponse(reply);
                break;
            }
            case 104: {
                TipWindow.disableLayer();
                ChannelSdk.INSTANCE.handleRenewResponse(reply);
            }
        }
    }

    /**
     * Wire layout is a short, then the name string, then the channel label string, then int 0,
     * then a summary joined with '~'. For example, channelId 12, name "1.0", page index 3 and
     * label "x" give "12~1.0~3~x". The summary is built before the int but written after it.
     * sendLogin passes the resource version and the app version name as the two parameters.
     */
    public static void sendDeviceInfo(int channelId, String channelName) {
        ReplyMessage packet = createPacket(99);
        packet.writeShort(channelId);
        packet.writeString(channelName);
        packet.writeString(GameConfig.channelId.label);
        String deviceInfo = channelId + "~" + channelName + "~" + ResourceStore.getPageIndex() + "~" + GameConfig.channelId.label;
        packet.writeInt(0);
        packet.writeString(deviceInfo);
        ServerConnection.sendPacket(packet);
    }

    /**
     * Request 0 has no body; only the id is sent.
     */
    public static void sendVersionCheck() {
        ReplyMessage packet = createPacket(0);
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Status 0 also clears the login fields and returns to the login view; the text is read and
     * shown as a toast for every status.
     */
    public static void handleServerText(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.loginScreen.clearLoginFields();
            Game.loginScreen.showLogin();
        }
        String text = reply.readString();
        FloatingToast.show(text);
    }

    /**
     * Writes the code as a short followed by its data string; handleMessage routes reply id 103 to
     * ChannelSdk.handleLoginResponse.
     */
    public static void sendLoginCode(int code, String codeData) {
        ReplyMessage packet = createPacket(103);
        packet.writeShort(code);
        packet.writeString(codeData);
        ServerConnection.sendPacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Same layout as handleServerText, but a zero status clears the account fields rather than the
     * login fields.
     */
    public static void handleDescribe(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.loginScreen.clearAccountFields();
            Game.loginScreen.showLogin();
        }
        String message = reply.readString();
        Logger.log("describe:" + message);
        FloatingToast.show(message);
    }

    /**
     * The payload depends on the status. Status 0 is followed by a question index byte, which also
     * selects the hint text from Game.promptCache. Any other status is followed by an error string
     * that is shown as a toast.
     */
    public static void handleLevelInfo(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            byte loginType = reply.readByte();
            Game.loginScreen.setQuestionIndex(loginType);
            Game.loginScreen.setHintText(Game.promptCache.get(loginType));
        } else {
            String message = reply.readString();
            Logger.log("s == " + message);
            FloatingToast.show(message);
        }
    }

    /**
     * Status 0 resets the inputs and shows login; the message string follows in every case.
     */
    public static void handleRequestResult(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.loginScreen.resetInputs();
            Game.loginScreen.showLogin();
        }
        String message = reply.readString();
        FloatingToast.show(message);
    }

    /**
     * On success the saved account comes from Game.userName and Game.password as the client
     * already holds them, not from the reply, and the reply's long is read but not used. With
     * forceLandscape the summary dialog is skipped and login shows at once; otherwise
     * RegisterCallback shows login when the dialog closes.
     */
    public static void handleRegisterReply(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.profile.setAccount(Game.userName, Game.password);
            reply.readLong();
            String message = "";
            message += HtmlBuilder.font("帐号注册成功，请牢记你的资料！");
            message += HtmlBuilder.lineBreak();
            message += HtmlBuilder.font("帐号：" + Game.userName);
            message += HtmlBuilder.lineBreak();
            message += HtmlBuilder.font("密码：" + Game.password);
            message += HtmlBuilder.lineBreak();
            Game.loadingScreen.setShown(false);
            if (GameConfig.forceLandscape) {
                Game.loginScreen.showLogin();
            } else {
                Game.messageBox.showDialog(message, new RegisterCallback());
            }
        } else {
            String error = reply.readString();
            Logger.log("正常注册失败---->" + error);
            Game.loadingScreen.setShown(false);
            Game.messageBox.showSimple(error);
        }
    }

    /**
     * On success the reply supplies the last time, user name and password, and these are stored
     * before saveAccount runs, so the saved values are the server's. The server comes from
     * Game.servers, indexed by MathUtils.randomInt over its size, so the list must be non-empty
     * and the index must fall in 0..size-1. With three servers, any of indices 0 to 2 may be
     * chosen before connecting with the stored credentials.
     */
    public static void handleLoginReply(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.logoutPending = true;
            Game.lastTime = reply.readLong();
            Game.userName = reply.readString();
            Game.password = reply.readString();
            Game.saveAccount();
            int serverIndex = MathUtils.randomInt(Game.servers.size());
            Game.selectedServer = Game.servers.get(serverIndex);
            Game.loadingScreen.setMessage("正在选择服务器");
            ChannelManager.login("selectserver", Game.selectedServer.serverName);
            ServerConnection.instance.connect(Game.selectedServer.host, Game.selectedServer.serverIp, Game.
                    selectedServer.port, Game.userName, Game.password);
        } else {
            Game.loadingScreen.setShown(false);
            Game.messageBox.showSimple(reply.readString());
        }
    }

    /**
     * Only logs the description; no UI is changed.
     */
    public static void handleBindPhone(ProtocolMessage reply) {
        String description = reply.readString();
        Logger.log("绑定手机------->描述 " + description);
    }

    /**
     * The loading screen is hidden in both branches. Status 0 saves the account and shows login,
     * and any other status shows the error string.
     */
    public static void handleLoginRetry(ProtocolMessage reply) {
        int status = reply.readByte();
        if (status == 0) {
            Game.saveAccount();
            Game.loginScreen.showLogin();
        } else {
            Game.messageBox.showSimple(reply.readString());
        }
        Game.loadingScreen.setShown(false);
    }
}

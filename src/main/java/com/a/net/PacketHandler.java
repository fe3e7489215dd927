/*
 * Builds and sends game-server packets and handles the replies for role listing, role creation,
 * world entry and stamina purchase. Each send method gets a packet by id from PacketUtil, writes
 * its fields in the order the server expects, and passes it to ServerConnection.instance; several
 * then enable the TipWindow layer. dispatchPacket routes eight reply ids to their handlers and
 * returns false for any other id. The role handlers fill Actor.all and Tier.all, update the saved
 * profile and lead into sendEnterWorld, whose 7802 reply handleLoad hands to Game.loadGameData.
 */
package com.a.net;

import com.app.GameConfig;
import com.app.LoadingScreen;
import com.app.TipWindow;
import com.a.login.CharSelectScreen;
import com.game.session.Game;
import com.account.dispatch.PacketUtil;
import com.account.dispatch.ServerMessages;
import com.a.game.Actor;
import com.a.game.Tier;
import com.cyvolia.host.GameHost;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.download.net.ProtocolMessage;

public class PacketHandler {

    /**
     * Builds the message directly with fixed arguments 4 and 256 around the id, instead of going
     * through PacketUtil.
     */
    public static ReplyMessage newPacket(int packetId) {
        return new ReplyMessage(4, packetId, 256);
    }

    public static void sendRequestStrength() {
        ReplyMessage packet = PacketUtil.createPacket(7814);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * The second argument is written first, then the first, then a 0; sendEnterRoom(3, 9) writes
     * 9, 3, 0.
     */
    public static void sendEnterRoom(int paramInt1, int paramInt2) {
        ReplyMessage packet = PacketUtil.createPacket(1600);
        packet.writeInt(paramInt2);
        packet.writeInt(paramInt1);

        packet.writeInt(0);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Sets the controller to state 3 before sending. The layout is int action, int line id, short,
     * short, byte, so ids and coordinates outside the short range are truncated.
     */
    public static void sendPlayerAction(int actionId, int targetId, int targetX, byte targetY) {
        GameController.instance.setState(3);
        ReplyMessage packet = PacketUtil.createPacket(1804);
        packet.writeInt(actionId);
        packet.writeInt(GameController.autoPathWalker.getLineId());
        packet.writeShort(targetId);
        packet.writeShort(targetX);
        packet.writeByte(targetY);
        ServerConnection.instance.sendGamePacket(packet);
    }

    /**
     * The role id is appended only when hasTarget is true, so the packet length depends on that
     * flag.
     */
    public static void sendScriptCall(int channel, String text, boolean hasTarget, long targetRoleId) {
        ReplyMessage packet = PacketUtil.createPacket(7600);
        packet.writeInt(channel);
        packet.writeString(text);
        if (hasTarget) {
            packet.writeLong(targetRoleId);
        }
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void sendEnterWorld(long roleId) {
        LoadingScreen.INSTANCE.setMessage("..\u6b63\u5728\u8fdb\u5165\u6e38\u620f..");
        ReplyMessage packet = PacketUtil.createPacket(7802);
        packet.writeLong(roleId);
        ServerConnection.instance.sendGamePacket(packet);
    }

    /**
     * The reply with the same id, 7800, is handled by handleRoleCreated.
     */
    public static void sendCreateRole(String name, int roleClass, int icon) {
        ReplyMessage packet = PacketUtil.createPacket(7800);
        packet.writeString(name);
        packet.writeShort(roleClass);
        packet.writeByte(icon);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    /**
     * Returns true when the id matched one of the cases, even if the handler itself reports a
     * failure status.
     */
    public static boolean dispatchPacket(ProtocolMessage message) {
        boolean b = true;
        switch (message.getId()) {
            case 7800:
                handleRoleCreated(message);
                break;
            case 7802:
                handleLoad(message);
                break;
            case 7933:
                Game.charSelectScreen.onProtocolMessage(message);
                break;
            case 7804:
                Game.charListScreen.onProtocolMessage(message);
                break;
            case 7801:
                handlePlayerList(message);
                break;
            case 7814:
                handlePurchaseResult(message);
                break;
            case 7600:
                handleScriptCall(message);
                break;
            case 7803:
                // Id 7803 hides the loading screen and forces a logout.
                Game.loadingScreen.setShown(false);
                Game.forceLogout();
                break;
            default:
                b = false;
        }
        return b;
    }

    public static void sendLeaveWorld() {
        // Clears the local role list first, because the 7801 reply is read by handlePlayerList,
        // which rebuilds it.
        Actor.all.clear();
        ReplyMessage packet = PacketUtil.createPacket(7801);
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void sendPlayerRest(int paramInt) {
        // Uses the same 1804 layout as sendPlayerAction, with every target field zero.
        GameController.instance.setState(3);
        ReplyMessage packet = PacketUtil.createPacket(1804);
        packet.writeInt(paramInt);
        packet.writeInt(GameController.autoPathWalker.getLineId());
        packet.writeShort(0);
        packet.writeShort(0);
        packet.writeByte(0);
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void sendRoomLeave(int paramInt1, int paramInt2) {
        ReplyMessage packet = PacketUtil.createPacket(1601);

        // Writes the arguments in reverse order like sendEnterRoom, but without the trailing 0.
        packet.writeInt(paramInt2);
        packet.writeInt(paramInt1);

        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    public static void handlePlayerList(ProtocolMessage message) {
        // Reads two tier codes and a byte count of tier entries; a count of zero or below reads
        // none. Entries are reused by index and new ones appended, and nothing is removed, so
        // extra entries from an earlier longer list remain.
        Tier.defaultCode = message.readByte();
        Tier.fallbackCode = message.readByte();
        byte count = message.readByte();
        for (int i = 0; i < count; ++i) {
            byte b = message.readByte();
            short s1 = message.readShort();
            short s2 = message.readShort();
            String name = message.readString();
            Tier townData = null;
            // reuse existing entries, append new ones
            if (Tier.all.size() > i) {
                townData = Tier.all.get(i);
            } else {
                townData = new Tier();
                Tier.all.add(townData);
            }

            // The fields are read as byte, short, short, name but passed as name, short, short,
            // byte.
            townData.setValues(name, s1, s2, b);
        }
        // Status 0 carries the role list; any other status carries one error string shown in a
        // message box.
        if (message.readByte() == 0) {

            byte playerCount = message.readByte();
            Actor.all.clear();
            for (int index = 0; index < playerCount; ++index) {
                Actor playerData = new Actor();
                playerData.id = message.readLong();
                playerData.name = message.readString();
                playerData.weapon = message.readByte();
                playerData.level = message.readShort();
                playerData.zoneCode = message.readShort();
                Actor.all.add(playerData);
            }

            if (Game.selectedServer != null) {
                // Records how many roles the selected server has, then saves the profile.
                Game.profile.setSlot(Game.selectedServer.serverId, Actor.all.size());
                Game.profile.save();
            }

            resumeBattleFlow();
        } else {
            Game.messageBox.showSimple(message.readString());
        }
    }

    public static void sendCheckIn() {
        ReplyMessage packet = PacketUtil.createPacket(7822);
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void sendSelectHero(int stageId) {
        ReplyMessage packet = PacketUtil.createPacket(1901);
        packet.writeInt(stageId);
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void handleEnterResult(ProtocolMessage message) {
        // On success it stores the account id, skips a boolean and two ints, and saves the
        // preferred server. Auto login then sends a check-in; otherwise it sends leave-world,
        // which asks for the role list.
        if (message.readByte() == 0) {
            Game.accountId = message.readLong();
            message.readBoolean();
            message.readInt();
            message.readInt();
            Game.savePreferredServer();
            if (Game.autoLogin)
                sendCheckIn();
            else
                sendLeaveWorld();
        } else {
            // On failure the game connection is closed and the selected server cleared before the
            // error code and text are read.
            ServerConnection.instance.tickGameServer();
            Game.selectedServer = null;
            Game.loadingScreen.setShown(false);
            byte code = message.readByte();
            String msg = message.readString();
            boolean showDialog = true;
            // code 2: log in again with the device id instead of showing the error
            if ((code == 2) && (GameConfig.imeiLogin)) {
                String str = GameHost.getStatusText();
                // An empty or null status text is replaced by a fixed marker before the register
                // request is sent.
                if ((str == null) || (str.equals(""))) {
                    str = "IMEI_NULL";
                }
                ServerMessages.sendRegister(Game.userName, Game.password, 0, str, GameConfig.channelId.code);
                showDialog = false;
            }
            if (showDialog)
                Game.messageBox.showSimple(msg);
        }
    }

    public static void sendJoinBattle() {
        ReplyMessage packet = PacketUtil.createPacket(1603);
        packet.writeInt(1);
        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    public static void sendBuyItem(int paramInt) {
        ReplyMessage packet = PacketUtil.createPacket(1809);
        packet.writeInt(paramInt);
        ServerConnection.instance.sendGamePacket(packet);
    }

    public static void handleRoleCreated(ProtocolMessage message) {
        // The reply carries only the new id and level; class, name and icon come from
        // CharSelectScreen. zoneCode is set only when the tier code is found. On success the world
        // is entered at once, and the tip layer is disabled in both branches.
        if (message.readByte() == 0) {
            long entityId = message.readLong();
            short gameId = message.readShort();

            Actor playerData = new Actor();
            playerData.weapon = ((byte) CharSelectScreen.resolveClass(CharSelectScreen.selectedIndex));
            playerData.name = CharSelectScreen.selectedName;
            playerData.zoneIndex = CharSelectScreen.selectedIcon;
            playerData.zoneGroup = CharSelectScreen.selectedClass;
            Tier townData = Tier.findByCode(playerData.zoneGroup);
            if (townData != null) {
                playerData.zoneCode = townData.getValue(playerData.zoneIndex);
            }
            playerData.id = entityId;
            playerData.level = gameId;

            if (Game.selectedServer != null) {
                Game.profile.incrementSlot(Game.selectedServer.serverId);
                Game.profile.lastRoleId = entityId;
                Game.profile.save();
            }

            Game.playerInfo = playerData;

            Actor.all.add(playerData);
            Game.loadingScreen.setShown(false);
            sendEnterWorld(entityId);
        } else {
            Game.loadingScreen.setShown(false);
            Game.messageBox.showSimple(message.readString());
        }
        TipWindow.disableLayer();
    }

    public static void sendLeaveBattle() {
        ReplyMessage packet = PacketUtil.createPacket(1604);

        packet.writeInt(1);

        ServerConnection.instance.sendGamePacket(packet);
        TipWindow.enableLayer();
    }

    private static void handlePurchaseResult(ProtocolMessage paramMessage) {
        // Status 1 means failure, with a message. Otherwise health grows by race, the amount
        // stored from the previous reply, and the message reports race and head. Only when
        // purchases remain are new values read for the next purchase; with race 10 and health 50,
        // health becomes 60.
        if (paramMessage.readByte() == 1) {
            String msg = paramMessage.readString();
            Game.messageBox.showSimple(msg);
            Game.messageBox.showCentered();
        } else {
            Actor playerData = Actor.getMainPlayer();
            playerData.health += playerData.race;
            playerData.purchasesLeft = paramMessage.readByte();
            Game.messageBox.showSimple("\u6210\u529f\u8d2d\u4e70" + (int) playerData.race + "\u70b9\u4f53\u529b\uff0c\u6d88\u8017" + (int) playerData.head
                    + "\u91d1\u5e01\uff0c\u5269\u4f59\u8d2d\u4e70\u6b21\u6570\u4e3a" + (int) playerData.purchasesLeft + "\u6b21");
            Game.messageBox.showCentered();
            if (playerData.purchasesLeft > 0) {
                playerData.race = paramMessage.readByte();
                playerData.head = paramMessage.readShort();
            } else {

                Game.messageBox.showSimple("\u4f60\u4eca\u5929\u8d2d\u4e70\u4f53\u529b\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650(\u6bcf\u592910\u6b21)\uff0c\u4f53\u529b\u6bcf\u534a\u5c0f\u65f6\u56de\u590d1\u70b9\u3002\u63d0\u9192\uff1a\u7279\u8272\u73a9\u6cd5 \u91cc\u8fd8\u6709\u5f88\u591a\u5185\u5bb9\u53ef\u4ee5\u4f53\u9a8c\u54e6\u3002");
                Game.messageBox.showCentered();
            }
        }

        TipWindow.disableLayer();
    }

    private static void resumeBattleFlow() {
        // Picks the role to enter. Auto login takes the first role, and quick login tries the last
        // saved id, clearing it if it is no longer listed. Then autoEnterRole takes the first
        // role, or else the character select screen opens. An empty list shows a message dialog
        // instead.
        if (Actor.all.size() > 0) {
            if (Game.autoLogin) {
                Game.playerInfo = Actor.all.get(0);
                sendEnterWorld(Game.playerInfo.id);
            } else {
                // try the role that was used last time
                if ((Game.quickLogin) && (Game.profile.lastRoleId != 0L)) {
                    Game.playerInfo = Actor.findById(Game.profile.lastRoleId);
                    if (Game.playerInfo != null) {
                        sendEnterWorld(Game.profile.lastRoleId);
                        return;
                    }

                    Game.profile.lastRoleId = 0L;
                    Game.profile.save();
                }
                if (!(GameConfig.autoEnterRole)) {
                    Game.loginScreen.showCharSelect();
                    Game.loadingScreen.setShown(false);
                } else {
                    Game.playerInfo = Actor.all.get(0);
                    sendEnterWorld(Game.playerInfo.id);
                }
            }
        } else {
            Game.loginScreen.showMessageDialog();
            Game.loadingScreen.setShown(false);
        }
    }

    private static void handleLoad(ProtocolMessage message) {
        // Status 0 shows loading and passes the rest of the message to Game.loadGameData;
        // otherwise it hides loading, ends it and shows the error string.
        if (message.readByte() == 0) {
            GameEngine.showLoading();
            Game.loadGameData(message);
        } else {
            Game.loadingScreen.setShown(false);
            GameEngine.finishLoading();
            Game.messageBox.showSimple(message.readString());
        }
    }

    private static void handleScriptCall(ProtocolMessage message) {
        // The message is dropped when messageHandler is still null, that is before initGameObjects
        // has run.
        if (GameController.messageHandler != null)
            GameController.messageHandler.addChildListener(message);
    }
}

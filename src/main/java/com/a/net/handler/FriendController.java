/*
 * Handles friend and blacklist traffic: it builds requests for adding, deleting and listing
 * relations, and applies the server's replies to the relation screen's lists and panels. The
 * singleton keeps relationType and targetName between a request and its reply. setTarget must
 * therefore run before an add reply arrives, because handleAddFriendResult and handleRequestResult
 * read those fields to pick messages and lists. Each sender that goes through ServerConnection
 * raises the TipWindow layer. Every reply handler except handleRelationSync and handleRefresh
 * lowers it at its end, whatever the result byte.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.ActorSnapshot;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.a.net.ServerConnection;
import com.app.social2.FriendRow;
import com.app.social2.RelationListPanel;
import com.app.social2.RelationScreen;
import com.a.timing.RequestThrottle;
import com.a.navigation.GameScene;
import com.game.session.Game;
import com.game.session.MessageBox;
import com.a.ui.AnimMath;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.ArrayList;

public class FriendController {
    public final static FriendController INSTANCE = new FriendController();
    /**
     * -1 until setTarget runs; the reply handlers treat 1 as friend and 2 as blacklist.
     */
    public byte relationType = -1;
    public String targetName = "";

    /**
     * Returns false and reads nothing for any id not listed, including 7105.
     */
    public boolean dispatch(ProtocolMessage msg) {
        switch (msg.getId()) {
            case 7101:
                handleRelationSync(msg);
                return true;
            case 7106:
                handleAddFriendResult(msg);
                return true;
            case 7103:
                handleListUpdate(msg);
                return true;
            case 7100:
                handleRequestResult(msg);
                return true;
            case 7107:
                handleRefresh(msg);
                return true;
            case 7102:
                handleDeleteResult(msg);
                return true;
            case 7104:
                handleBlacklistResult(msg);
                return true;
            default:
                return false;

        }
    }

    /**
     * Sent through PacketHandler rather than ServerConnection, so unlike the other senders it does
     * not raise the tip layer here; the 7107 reply goes to handleRefresh.
     */
    public static void requestRefresh() {
        PacketHandler.sendRequest(PacketUtil.createPacket(7107));
    }

    public void sendAddFriend(String name) {
        ReplyMessage newPacket = PacketUtil.createPacket(7106);
        newPacket.writeString(name);
        ServerConnection.instance.sendGamePacket(newPacket);
        TipWindow.enableLayer();
    }

    /**
     * handleAddFriendResult and handleRequestResult later compare against the stored type and
     * name, so both are set before the 7106 check goes out.
     */
    public void setTarget(byte type, String target) {
        relationType = type;
        targetName = target;
        sendAddFriend(targetName);
    }

    /**
     * 7102 carries the relation type byte and then the target id; the reply lands in
     * handleDeleteResult.
     */
    public void sendDelete(byte type, long id) {
        ReplyMessage newPacket = PacketUtil.createPacket(7102);
        newPacket.writeByte(type);
        newPacket.writeLong(id);
        ServerConnection.instance.sendGamePacket(newPacket);
        TipWindow.enableLayer();
    }

    /**
     * 7100 carries a type byte and then the name. handleRequestResult answers it and files the new
     * row by the stored relationType, not by this argument.
     */
    public void sendRequest(byte type, String name) {
        ReplyMessage newPacket = PacketUtil.createPacket(7100);
        newPacket.writeByte(type);
        newPacket.writeString(name);
        ServerConnection.instance.sendGamePacket(newPacket);
        TipWindow.enableLayer();
    }

    public static void handleRefresh(ProtocolMessage msg) {
        TipWindow.dismissAll();
        GameController.romanceScreen.update(msg);
    }

    /**
     * Replies to the 7106 existence check. With result 0 and no existing relation it goes straight
     * on to the 7100 request. An existing relation of the same type only shows a duplicate notice,
     * and one of the other type opens a dialog whose FriendConfirmCallback sends 7100 on button 0.
     * A non-zero result carries only an error string.
     */
    public void handleAddFriendResult(ProtocolMessage msg) {
        byte result = msg.readByte();
        if (result == 0) {
            boolean extend = msg.readBoolean();
            if (extend) {
                byte isExtend = msg.readByte();
                String tips = "";
                // Example: with relationType 2 and isExtend 2 the player is already blacklisted,
                // so only a toast appears; isExtend 1 with relationType 2 opens the
                // add-to-blacklist confirmation instead.
                if (isExtend == relationType) {
                    switch (relationType) {
                        case 1:
                            tips = "对方已经是你的好友,不能重复添加!";
                            break;
                        case 2:
                            tips = "对方已经在你的黑名单,不能重复添加!";
                            break;
                    }
                    FloatingToast.show(tips);
                } else {
                    switch (isExtend) {
                        case 1:
                            tips = "对方已经是你的好友,是否添加进黑名单?";
                            break;
                        case 2:
                            tips = "对方已经在你的黑名单,是否添加为好友?";
                            break;
                    }
                    MessageBox breakDialog = new MessageBox();
                    breakDialog.showWithCancel(tips, new FriendConfirmCallback(this));
                    breakDialog.showCentered();
                }

            } else {
                sendRequest(relationType, targetName);
            }
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    /**
     * The record is read only while the scene is idle; otherwise the message body is left unread.
     */
    public void handleRelationSync(ProtocolMessage msg) {
        if (!GameScene.isIdle()) {
            if (!Game.loadingScreen.isEnabled()) {
            }
        } else {
            boolean blocked = msg.readBoolean();
            byte viewType = msg.readByte();
            String name = msg.readString();
            RelationScreen panel = GameController.relationScreen;
            // Wire order is blocked flag, view type byte and then name, and the three are appended
            // as one history record.
            panel.historyPanel.addRecord(blocked, name, viewType);
        }
    }

    /**
     * Result 1 carries an error string. Any other result counts as success and removes the
     * selected row from the list that matches the player menu's current mode.
     */
    public void handleDeleteResult(ProtocolMessage msg) {
        byte result = msg.readByte();
        if (result == 1) {
            FloatingToast.show(msg.readString());
        } else {
            FloatingToast.show("删除关系成功!");
            RelationScreen screen = GameController.relationScreen;

            RelationListPanel panel = screen.relationPanel;
            panel.removeSelected(GameController.relationScreen.playerMenu.mode);
        }
        TipWindow.disableLayer();
    }

    /**
     * Replies to a 7103 list request by rewriting one list in place and then refreshing the views
     * that are open.
     */
    public void handleListUpdate(ProtocolMessage msg) {
        byte result = msg.readByte();
        if (result == 0) {
            short i;
            RelationScreen screen = GameController.relationScreen;
            RelationListPanel panel = screen.relationPanel;
            byte listType = msg.readByte();
            short listSize = msg.readShort();

            // The version long is on the wire only when panelFor knows the list type, so the field
            // reads below stay aligned only if both sides agree on which types have a throttle.
            RequestThrottle handler = GameController.relationScreen.relationPanel.panelFor(listType);
            if (handler != null) {
                long version = msg.readLong();
                handler.setVersion(version);
            }
            ArrayList<FriendRow> list;
            FriendRow item = null;
            ActorSnapshot info;
            // Type 1 fills the friends list; every other type, not only 2, fills the blacklist.
            if (listType == 1) {
                list = panel.friends;
            } else {
                list = panel.blacklist;
            }
            // Rows are reused by index and only their ActorSnapshot is overwritten; new rows are
            // created only past the current size, so existing row widgets keep their identity.
            for (i = 0; i < listSize; i++) {
                if (i < list.size()) {
                    item = list.get(i);
                    info = item.getFriend();
                } else {
                    info = new ActorSnapshot();
                    item = new FriendRow(true);
                    item.setIcons(3330, 4702);
                    item.setSelectedFriend(info);
                    list.add(item);
                }
                info.typeCode = listType;
                info.name = msg.readString();
                info.id = msg.readLong();
                info.level = msg.readInt();
                info.group = msg.readByte();
                info.active = msg.readBoolean();
                // A last-seen timestamp is sent only for offline entries, and the note is built
                // from the time elapsed between now and that timestamp.
                if (!info.active) {
                    info.timestamp = msg.readLong();
                    info.note = "离线" + AnimMath.formatElapsed(System.currentTimeMillis(), info.timestamp);
                }
                // Only friend entries (type 1) carry the extra request flag; every other type goes
                // straight to setActionMode.
                if (listType == 1) {
                    boolean request = msg.readBoolean();
                    if (!request) {
                        item.setActionMode(listType);
                    } else if (item.getActionMenu() != null) {
                        item.removeChild(item.getActionMenu());
                    }
                } else {
                    item.setActionMode(listType);
                }
            }
            // Trims rows left from a longer previous list. Example: friends holds 5 rows and
            // listSize is 3, so i starts at 5, removes index 4 and then 3, and stops when --i
            // gives 2, leaving 3 rows. Types other than 1 and 2 skip the trim.
            switch (listType) {
                case 1:
                    if (panel.friends.size() > listSize) {
                        for (i = (short) panel.friends.size(); --i >= listSize; ) {
                            panel.friends.remove(i);
                        }
                    }
                    break;
                case 2:
                    if (panel.blacklist.size() > listSize) {
                        for (i = (short) panel.blacklist.size(); --i >= listSize; ) {
                            panel.blacklist.remove(i);
                        }
                    }
                    break;
            }
            // Only views that are enabled are refreshed from the rewritten list.
            if (GameController.relationScreen.isEnabled()) {
                panel.setMode(listType);
            }
            if (GameController.messageHandler.isEnabled()) {
                GameController.messageHandler.showMembers(list);
            }
            if (GameController.relationScreen.infoPanel.isEnabled()) {
                GameController.relationScreen.infoPanel.showInfo(listType);
            }
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    /**
     * Replies to 7100. On success it builds a new row from the message and files it by the stored
     * relationType. Type 1 joins friends and drops the first blacklist row with the same name,
     * type 2 does the reverse, and any other value only shows a generic success notice.
     */
    public void handleRequestResult(ProtocolMessage msg) {
        byte result = msg.readByte();
        RelationListPanel list = GameController.relationScreen.relationPanel;
        if (result == 0) {
            boolean extend = true;
            FriendRow item = new FriendRow(extend);
            item.setIcons(3330, 4702);
            ActorSnapshot info = new ActorSnapshot();
            item.setSelectedFriend(info);
            // The typeCode from the message sets the row's action mode, while the list chosen
            // below depends on relationType.
            info.typeCode = msg.readByte();
            info.name = msg.readString();
            info.id = msg.readLong();
            info.level = msg.readInt();
            info.group = msg.readByte();
            info.active = msg.readBoolean();
            if (!info.active) {
                info.timestamp = msg.readLong();
                info.note = "离线" + AnimMath.formatElapsed(System.currentTimeMillis(), info.timestamp);
            }
            item.setActionMode(info.typeCode);
            if (relationType == 1) {
                list.friends.add(item);
                for (int i = 0; i < list.blacklist.size(); i++) {
                    FriendRow existing = list.blacklist.get(i);
                    if (existing.getFriend().name.equals(info.name)) {
                        list.blacklist.remove(existing);
                        i--;
                        break;
                    }
                }
                GameController.relationScreen.selectTabType(relationType);
                FloatingToast.show("建立好友成功");
            } else if (relationType == 2) {
                list.blacklist.add(item);
                for (int i = 0; i < list.friends.size(); i++) {
                    FriendRow existing = list.friends.get(i);
                    if (existing.getFriend().name.equals(info.name)) {
                        list.friends.remove(existing);
                        i--;
                        break;
                    }
                }
                GameController.relationScreen.selectTabType(relationType);
                FloatingToast.show("建立黑名单成功");
            } else {
                FloatingToast.show("操作成功！");
            }
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    /**
     * States 1 and 4 carry a message. State 3 removes the selected row in mode 1. States 0 and 4
     * close the action menu. Other states read nothing more.
     */
    public void handleBlacklistResult(ProtocolMessage msg) {
        byte result = msg.readByte();
        // A non-zero result has no state byte and carries only an error string.
        if (result == 0) {
            byte state = msg.readByte();
            if (state == 1) {
                FloatingToast.show(msg.readString());
            } else if (state == 3) {
                FloatingToast.show("该玩家已经不存在!");
                GameController.relationScreen.relationPanel.removeSelected((byte) 1);
            } else if (state == 0) {
                GameController.relationScreen.relationPanel.closeActionMenu();
            } else if (state == 4) {
                FloatingToast.show(msg.readString());
                GameController.relationScreen.relationPanel.closeActionMenu();
            }
        } else {
            FloatingToast.show(msg.readString());
        }
        TipWindow.disableLayer();
    }

    /**
     * This overload takes an id instead of a name and sends 7103, whose reply is handled by
     * handleListUpdate.
     */
    public void sendRequest(byte type, long id) {
        ReplyMessage newPacket = PacketUtil.createPacket(7103);
        newPacket.writeByte(type);
        newPacket.writeLong(id);
        ServerConnection.instance.sendGamePacket(newPacket);
        TipWindow.enableLayer();
    }
}

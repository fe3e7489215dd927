/*
 * Requests sign-in reward and status data, and applies the replies to the sign-in panel, the guide
 * nodes and the main player. requestSync sends 7813, answered by onResourceList;
 * requestSyncWithFlag sends 7812, answered by onStatusUpdate. Both request methods call
 * enableLayer, and both of those reply handlers end with disableLayer. onConfigUpdate handles 7820
 * and reads its fields in a fixed wire order.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.ui.CommonUtils;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

import java.util.ArrayList;

public class ResourceHandler {
    public static final ResourceHandler instance = new ResourceHandler();

    public void requestSync() {
        ServerConnection.instance.sendGamePacket(
            PacketHandler.newPacket(7813));
        TipWindow.enableLayer();
    }

    public void requestSyncWithFlag(byte flag) {
        ReplyMessage reply = PacketHandler.newPacket(7812);
        reply.writeByte(flag);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    public void onResourceList(ProtocolMessage msg) {
        // A status of 0 carries the current day byte, a level byte, an entry count byte and then
        // count entries.
        if (msg.readByte() == 0) {
            byte field1 = msg.readByte();
            byte field2 = msg.readByte();
            byte count = msg.readByte();
            GameController.signInPanel.setVipLevel(field2);
            GameController.signInPanel.setTotalDays(count);
            ArrayList list = GameController.signInPanel.rewardTexts;
            list.clear();
            // Each reward entry carries three amounts, one text line each
            for (int i = 0; i < count; i++) {
                // Each line is a fixed prefix plus the amount in compact format. With count 2 the
                // list ends up with six lines, in entry order.
                list.add("" + "\u4f53\u529b+"
                    + CommonUtils.formatCompact(msg.readByte()));
                list.add("" + "\u793c\u5238+"
                    + CommonUtils.formatCompact(msg.readByte()));
                list.add("" + "\u94f6\u5e01+"
                    + CommonUtils.formatCompact(msg.readInt()));
            }
            // setCurrent runs only after the lines are filled, so rebuildRewards sees the whole list.
            GameController.signInPanel.setCurrentDay(field1);
            GameController.signInPanel.rebuildRewards();
        } else {
            // Any nonzero status shows its text with an empty title; the reward list is left
            // unchanged.
            TipWindow.show("", msg.readString());
        }
        TipWindow.disableLayer();
    }

    public void onStatusUpdate(ProtocolMessage msg) {
        // Status 1 shows a text under a fixed title. Otherwise a second byte picks the action, and
        // values other than 0, 1 and 2 change nothing.
        if (msg.readByte() == 1) {
            TipWindow.show("\u6e29\u99a8\u63d0\u793a",
                msg.readString());
        } else {
            switch (msg.readByte()) {
            case 0:
                GameController.signInPanel.setVip(false);
                GameController.signInPanel.refreshVipStatus();
                break;

            case 1:
                GameController.signInPanel.dimSlots();
                GameController.signInPanel.setShown(false);
                GameController.signInPanel.refreshVipStatus();
                break;

            case 2:
                GuideManager.instance.hideTask(
                    GuideManager.instance.getNode((short)106));
            }
        }
        TipWindow.disableLayer();
    }

    void onConfigUpdate(ProtocolMessage msg) {
        // Wire order: three flags, a level byte, a spare byte, then a race byte and a head short.
        // The panel and guide calls in between take no message, so only the read order matters.
        boolean field1 = msg.readBoolean();
        boolean field2 = msg.readBoolean();
        boolean field3 = msg.readBoolean();
        byte count = msg.readByte();
        Actor.getMainPlayer().spareByte = msg.readByte();
        // Level and visibility change only when the first flag is set, while the third flag is
        // applied to setVip on every call.
        if (field1) {
            GameController.signInPanel.setVipLevel(count);
            GameController.signInPanel.setShown(field1);
        }
        if (field2) {
            GuideManager.instance.showTask(
                GuideManager.instance.getNode((short)106));
            GuideManager.instance.getTaskUi((short)106).setActive(true);
        }
        GameController.signInPanel.setVip(field3);
        GameController.signInPanel.refreshVipStatus();
        Actor.getMainPlayer().race = msg.readByte();
        Actor.getMainPlayer().head = msg.readShort();
    }

    public boolean dispatch(ProtocolMessage msg) {
        boolean a = true;
        switch (msg.getId()) {
        case 7812:
            onStatusUpdate(msg);
            break;

        case 7813:
            onResourceList(msg);
            break;

        case 7820:
            onConfigUpdate(msg);
            break;

        default:
            a = false;
        }
        return a;
    }
}

/*
 * Sends room and chain requests to the server and routes the replies, by message id, into the
 * shared panels held in GameController. Each request method builds a packet with
 * PacketHandler.newPacket, writes its arguments in order and sends it through ServerConnection.
 * Most request methods then call TipWindow.enableLayer, and several reply paths end with
 * disableLayer or dismissAll. Handlers here only read values from the message and pass them on;
 * the panels keep all the state. Callers reach the class through the shared field instance.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.app.misc.ExtraPacketHandler;
import com.app.task.TaskChain;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class MainHandler {
    public static final MainHandler instance = new MainHandler();

    /**
     * Reply to 6001. Status 1 is a failure with a text. Any other status carries an update that
     * sceneObjectManager reads before the panel refresh.
     */
    private void onEnter(ProtocolMessage msg) {
        if (msg.readByte() == 1) {
            // Even on failure, the buff selection is synced to the current chain's count before
            // the text is shown.
            GameController.buffManager.select(GameController.questPanel.currentChain().getCount());
            FloatingToast.show(msg.readString());
            TipWindow.disableLayer();
            GameController.mainPanel.refresh(true);
        } else {
            // applyDataUpdate reads the rest of the body, so the status byte must already have
            // been consumed by the check above.
            GameController.sceneObjectManager.applyDataUpdate(msg);
            GameController.heroWalker.showText(183);
            TaskChain quest = GameController.questPanel.currentChain();
            if (quest != null) {
                quest.getCount();
                quest.getTitle();
                GameController.buffManager.select(GameController.questPanel.currentChain().getCount());
            }
            GameController.mainPanel.refresh(true);
            // Clears the route target when the current chain's count equals the target id the
            // route panel holds.
            if (GameController.questPanel.currentChain().getCount() == GameController.mainPanel.routeDialog.getTargetId()) {
                GameController.mainPanel.routeDialog.reset();
            }
            TipWindow.disableLayer();
        }
    }

    /**
     * Reply 6017: taskScreen parses the whole body before any tip window is dismissed.
     */
    private void onRoomInfo(ProtocolMessage msg) {
        GameController.taskScreen.readRoomInfo(msg);
        TipWindow.dismissAll();
    }

    /**
     * Reply 6016: the room list body is parsed entirely by taskScreen.
     */
    private void onRoomList(ProtocolMessage msg) {
        GameController.taskScreen.readRoomList(msg);
    }

    public void requestStatus() {
        ServerConnection.instance.sendGamePacket(
                PacketHandler.newPacket(6008));
        TipWindow.enableLayer();
    }

    public void requestEnter(int id) {
        // The id is the only payload; the server's 6001 answer comes back through dispatch to
        // onEnter.
        ReplyMessage reply = PacketHandler.newPacket(6001);
        reply.writeInt(id);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    public void requestSetReady(int id, boolean ready) {
        // Body layout is an int id followed by a boolean ready flag, in that order.
        ReplyMessage reply = PacketHandler.newPacket(6014);
        reply.writeInt(id);
        reply.writeBoolean(ready);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    /**
     * Returns false only for ids not listed. Every listed id returns true, even 6003, which reads
     * nothing. Cases that call another object pass the message on with its body unread, so that
     * object parses the body.
     */
    public boolean dispatch(ProtocolMessage msg) {
        boolean a = true;
        switch (msg.getId()) {
            case 6001: {
                this.onEnter(msg);
                break;
            }

            case 6002: {
                // In 6002 a status of 0 means success, unlike 6001 where 1 marks failure. Both
                // branches clear the notice list.
                if (msg.readByte() != 0) {
                    FloatingToast.show(msg.readString());
                    TipWindow.disableLayer();
                    GameController.mainPanel.noticeList.clearNotices();
                } else {
                    GameController.sceneObjectManager.applyDataUpdate(msg);
                    GameController.heroWalker.showText(437);
                    GameController.mainPanel.routeDialog.reset();
                    GameController.mainPanel.noticeList.clearNotices();
                    GameController.buffManager.select(GameController.questPanel.currentChain().getCount());
                    TipWindow.disableLayer();
                }
            }

            case 6003: {
                break;
            }

            case 6006: {
                this.onNameList(msg);
                break;
            }

            case 6007: {
                GameController.sceneObjectManager.applyDataUpdate(msg);
                break;
            }

            case 6008: {
                TipWindow.disableLayer();
            }

            case 6018: {
                this.onPartyUpdate(msg);
                break;
            }

            case 6009: {
                this.onSeatCheck(msg);
                break;
            }

            case 6012: {
                GameController.questScreen.itemPanel.addChildListener(msg);
                TipWindow.disableLayer();
                break;
            }

            case 6013: {
                GameController.battleScene.addChildListener(msg);
                break;
            }

            case 6016: {
                this.onRoomList(msg);
                break;
            }

            case 6017: {
                this.onRoomInfo(msg);
                break;
            }

            case 6019: {
                GameController.taskDialog.readMapInfo(msg);
                break;
            }

            case 6020: {
                GameController.taskDialog.readMapUpdate(msg);
                break;
            }

            case 6022: {
                GameController.taskDialog.readMapReset(msg);
                break;
            }

            case 6023: {
                GameController.buffManager.readData(msg);
                break;
            }

            case 6024: {
                ExtraPacketHandler.handle(msg);
                break;
            }

            case 6025: {
                // The 6025 body is an int target id, a name string and a mode flag, read in that
                // order before setTarget is called.
                int field1 = msg.readInt();
                String name = msg.readString();
                boolean mode = msg.readBoolean();
                GameController.mainPanel.routeDialog.setTarget(field1, name, mode);
                break;
            }

            case 6026: {
                GameController.dailyGoalPanel.removeChildListener(msg);
                break;
            }

            default: {
                a = false;
            }
        }
        return a;
    }

    public void onPartyUpdate(ProtocolMessage msg) {
        GameController.taskScreen.readParty(msg);
    }

    /**
     * Request ids differ from reply ids of the same number: rounds sends 6017, start 6016, invite
     * 6002 and ready 6006.
     */
    public void requestRounds() {
        ReplyMessage reply = PacketHandler.newPacket(6017);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    public void requestKick(int id) {
        // Unlike most requests here, kick and ready send their packet without calling
        // TipWindow.enableLayer.
        ReplyMessage reply = PacketHandler.newPacket(6005);
        reply.writeInt(id);
        ServerConnection.instance.sendGamePacket(reply);
    }

    public void requestStart() {
        ReplyMessage reply = PacketHandler.newPacket(6016);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    public void onNameList(ProtocolMessage msg) {
        GameController.mainPanel.noticeList.clearNotices();
        // The list is cleared first, so each 6006 reply replaces the notices with exactly count
        // names. A count of zero or less leaves the list empty.
        int count = msg.readInt();
        for (int i = 0; i < count; ++i) {
            String name = msg.readString();
            GameController.mainPanel.noticeList.addNotice(name);
        }
    }

    public void requestInvite(int id) {
        ReplyMessage reply = PacketHandler.newPacket(6002);
        reply.writeInt(id);
        ServerConnection.instance.sendGamePacket(reply);
        TipWindow.enableLayer();
    }

    public void onSeatCheck(ProtocolMessage msg) {
        // Reads pairs of an int and a string, and stops at the first int equal to the route
        // dialog's target id. Pairs after a match stay unread, and no state is changed in either
        // case.
        int size = msg.readInt();
        for (int i = 0; i < size; ++i) {
            int field1 = msg.readInt();
            msg.readString();
            if (field1 != GameController.mainPanel.routeDialog.getTargetId()) continue;
            return;
        }
    }

    public void requestReady(int id) {
        ReplyMessage reply = PacketHandler.newPacket(6006);
        reply.writeInt(id);
        ServerConnection.instance.sendGamePacket(reply);
    }
}

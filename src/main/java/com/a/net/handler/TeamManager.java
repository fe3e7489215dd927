/*
 * Sends team requests and routes the 8801–8811 replies to the shop screen, which reads each
 * message body itself. INSTANCE is the only instance because the constructor is private. Replies
 * 8803–8807 and 8809–8811 also dismiss open tips, some before and some after the screen reads the
 * message; 8801, 8802 and 8808 leave tips alone.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class TeamManager {
    public static final TeamManager INSTANCE = new TeamManager();



    private TeamManager() {
    }

    /**
     * 8809 goes out with no body, and dispatch passes its reply to applyTeamInfo.
     */
    public void requestTeamInfo() {
        PacketHandler.sendRequest(PacketUtil.createPacket(8809));
    }

    private void onJoinRequest(ProtocolMessage packet) {
        GameController.shopScreen.applyJoinRequest(packet);
    }

    /**
     * 8804 carries only the target user id as a long; the request ids are the same numbers
     * dispatch uses for replies.
     */
    public void sendInviteTo(long userId) {
        ReplyMessage request = PacketUtil.createPacket(8804);
        request.writeLong(userId);
        PacketHandler.sendRequest(request);
    }

    public void requestMembers() {
        PacketHandler.sendRequest(PacketUtil.createPacket(8807));
    }

    private void onLeave(ProtocolMessage msg) {
        GameController.shopScreen.applyLeave(msg);
    }

    private void onMemberList(ProtocolMessage msg) {
        GameController.shopScreen.applyMemberList(msg);
    }

    private void onDisband(ProtocolMessage msg) {
        GameController.shopScreen.applyDisband(msg);
    }

    /**
     * Returns false and reads nothing for any id outside 8801–8811.
     */
    public boolean dispatch(ProtocolMessage packet) {
        switch (packet.getId()) {
            case 8801:
                onMemberList(packet);
                return true;
            case 8802:
                onTransfer(packet);
                return true;
            case 8803:
                // For 8803–8806 the screen reads the message first and tips are cleared
                // afterwards; for 8807 and 8809–8811 the order is reversed.
                onLeave(packet);
                TipWindow.dismissAll();
                return true;
            case 8804:
                onDisband(packet);
                TipWindow.dismissAll();
                return true;
            case 8805:
                onRename(packet);
                TipWindow.dismissAll();
                return true;
            case 8806:
                onNotice(packet);
                TipWindow.dismissAll();
                return true;
            case 8808:
                onJoinRequest(packet);
                return true;
            case 8807:
                TipWindow.dismissAll();
                handleTeamUpdate(packet);
                return true;
            case 8809:
                TipWindow.dismissAll();
                GameController.shopScreen.applyTeamInfo(packet);
                return true;
            case 8811:
                TipWindow.dismissAll();
                GameController.shopScreen.applyMemberInfo(packet);
                return true;
            case 8810:
                TipWindow.dismissAll();
                GameController.shopScreen.applyMemberUpdate(packet);
                return true;
            default:
                return false;

        }
    }

    public void sendRemove(long userId) {
        ReplyMessage request = PacketUtil.createPacket(8806);
        request.writeLong(userId);
        PacketHandler.sendRequest(request);
    }

    /**
     * 8803 carries the user id as a long and then the assignment as an int.
     */
    public void sendAddMember(long userId, int assignment) {
        ReplyMessage request = PacketUtil.createPacket(8803);
        request.writeLong(userId);
        request.writeInt(assignment);
        PacketHandler.sendRequest(request);
    }

    /**
     * 8805 carries the user id as a long, then both roles through writeShort.
     */
    public void sendUpdateMember(long userId, int roleA, int roleB) {
        ReplyMessage request = PacketUtil.createPacket(8805);
        request.writeLong(userId);
        request.writeShort(roleA);
        request.writeShort(roleB);
        PacketHandler.sendRequest(request);
    }

    private void onTransfer(ProtocolMessage msg) {
        GameController.shopScreen.applyTransfer(msg);
    }

    private void onRename(ProtocolMessage msg) {
        GameController.shopScreen.applyRename(msg);
    }

    /**
     * 8810 writes teamId and slotIndex through writeShort, so both go out in the short field
     * width.
     */
    public void sendAssign(int teamId, int slotIndex) {
        ReplyMessage request = PacketUtil.createPacket(8810);
        request.writeShort(teamId);
        request.writeShort(slotIndex);
        PacketHandler.sendRequest(request);
    }

    private void onNotice(ProtocolMessage msg) {
        GameController.shopScreen.applyNotice(msg);
    }


    public void handleTeamUpdate(ProtocolMessage msg) {
        GameController.shopScreen.applyTeamUpdate(msg);
    }
}

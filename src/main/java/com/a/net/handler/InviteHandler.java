/*
 * Sends invite requests and hands the 8551–8553 replies to the romance screen or its gift dialog,
 * which read the message bodies. Replies to 8551 and 8552 clear open tips, after the screen reads
 * 8551 and before it reads 8552. The 8553 reply leaves tips as they are.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.a.net.GameController;
import com.account.dispatch.PacketUtil;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public final class InviteHandler {

    public static boolean dispatch(ProtocolMessage msg)
    {
        switch (msg.getId()) {
            case 8551:
                handleInviteSent(msg);
                return true;
            case 8552:
                handleInviteStatus(msg);
                return true;
            case 8553:
                handleInviteReply(msg);
                return true;
            default:
                return false;
        }
    }

    /**
     * 8551 goes out with no body.
     */
    public static void sendInvite()
    {
        PacketHandler.sendRequest(PacketUtil.createPacket(8551));
    }

    public static void handleInviteReply(ProtocolMessage msg)
    {
        GameController.romanceScreen.giftDialog.applyReply(msg);
    }

    public static void handleInviteSent(ProtocolMessage msg)
    {
        GameController.romanceScreen.onInviteSent(msg);
        TipWindow.dismissAll();
    }

    /**
     * 8552 carries the target id as a long, and a loading text is passed to PacketHandler with it.
     */
    public static void sendInviteWithMessage(long userId)
    {
        ReplyMessage request = PacketUtil.createPacket(8552);
        request.writeLong(userId);
        PacketHandler.sendRequestWithLoadingText(request, "邀请中...");
    }

    public static void handleInviteStatus(ProtocolMessage msg)
    {
        TipWindow.dismissAll();
        GameController.romanceScreen.onInviteStatus(msg);
    }
}

/*
 * Runnable that hands one received protocol message to a handler chosen by its type byte. A
 * handler exception is contained inside run, so it never reaches whatever thread executes the
 * task.
 */
package com.a.net;

import com.account.dispatch.PacketUtil;
import com.account.dispatch.ServerMessages;
import com.cyvolia.download.net.ProtocolMessage;

final class PacketDispatchTask implements Runnable {
    final ProtocolMessage packet;

    PacketDispatchTask(ProtocolMessage message) {
        packet = message;
    }

    @Override
    public void run() {
        // type 2 goes to the platform server handler, type 4 to the game server handler
        byte type = packet.getType();
        // Message types other than 2 and 4 fall through both branches and are dropped.
        if (type == 2) {
            try {
                ServerMessages.handleMessage(packet);
            } catch (Exception e) {
                e.printStackTrace();
                ServerConnection.platformServer.showBreakNotice(packet.getId());
            }
        } else if (type == 4) {
            try {
                PacketUtil.checkPacket(packet);
            } catch (Exception e) {
                e.printStackTrace();
                ServerConnection.gameServer.showBreakNotice(packet.getId());
            }
        }
    }
}

/*
 * Routes incoming protocol messages to the game's handlers and builds outgoing packets whose first
 * constructor argument is 4. checkPacket offers a message to a fixed chain of handlers joined by
 * short-circuit ||, so the first handler that returns true wins and no later handler sees the
 * message. PacketDispatcher is tried only after the whole chain declines.
 */
package com.account.dispatch;

import com.app.boss.PacketDispatcher;
import com.a.mail.PacketRouter;
import com.a.net.handler.ActivityRouter;
import com.a.net.handler.QuizHandler;
import com.a.net.handler.FeatureHandler;
import com.a.net.handler.FriendController;
import com.a.net.handler.GameStateHandler;
import com.a.net.handler.GuildHandler;
import com.a.net.handler.InviteHandler;
import com.a.net.handler.MainHandler;
import com.a.net.handler.MessageDispatcher;
import com.a.net.handler.MessageHandler;
import com.a.net.handler.MountHandler;
import com.a.net.handler.QueueHandler;
import com.a.net.handler.RankHandler;
import com.a.net.handler.ResourceHandler;
import com.a.net.handler.ShopController;
import com.a.net.handler.ShopPacketHandler;
import com.a.net.handler.SubsystemHandler;
import com.a.net.handler.TeamManager;
import com.a.net.handler.ZoneHandler;
import com.a.net.PacketHandler;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class PacketUtil {
    /**
     * Every packet built here passes 4 and 256 as the first and third constructor arguments, while
     * ServerMessages.createPacket passes 2 and no third argument.
     */
    public static ReplyMessage createPacket(int packetId) {
        return new ReplyMessage(4, packetId, 256);
    }

    // Offers the message to each handler in turn until one of them consumes it.
    public static void checkPacket(ProtocolMessage reply) {
        // Order matters here: moving a handler earlier lets it claim ids that a later handler
        // would otherwise get. Two different PacketHandler classes are in the chain, the imported
        // com.a.net one and the fully qualified com.a.net.handler one. There are likewise two
        // PacketRouter classes, from com.a.mail and com.a.soul.
        if (MessageHandler.instance.dispatch(reply) || PacketHandler.dispatchPacket(reply)
                || PacketRouter.dispatch(reply) || GameStateHandler.dispatchMessage(reply)
                || MessageDispatcher.handleMessage(reply) || RankHandler.getInstance().dispatchMessage(reply)
                || ShopController.getInstance().dispatch(reply) || QueueHandler.instance.dispatch(reply)
                || MainHandler.instance.dispatch(reply) || com.a.net.handler.PacketHandler.INSTANCE.dispatchPacket(reply)
                || TeamManager.INSTANCE.dispatch(reply) || FriendController.INSTANCE.dispatch(reply)
                || GuildHandler.INSTANCE.dispatchMessage(reply) || MountHandler.INSTANCE.dispatch(reply)
                || ResourceHandler.instance.dispatch(reply) || ZoneHandler.instance.dispatch(reply)
                || FeatureHandler.INSTANCE.dispatchMessage(reply) || QuizHandler.dispatch(reply)
                || SubsystemHandler.instance.dispatch(reply) || InviteHandler.dispatch(reply)
                || ActivityRouter.dispatch(reply) || ShopPacketHandler.dispatch(reply)
                || com.a.soul.PacketRouter.dispatchPacket(reply)) {
            return;
        }
        if (PacketDispatcher.dispatch(reply)) {
        }
    }
}

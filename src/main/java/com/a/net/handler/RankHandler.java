/*
 * Sends ranking requests and routes rank, guide, war and boss-battle messages to screens reached
 * through GameController. The two send methods raise the TipWindow layer, and ids 8301 to 8304
 * lower it while being decoded. The forwarding cases for 8300, 8305 to 8307 and 13506 leave the
 * layer unchanged. dispatchMessage returns false for any id it does not list.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.app.boss.DebugLog;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;

public class RankHandler {
	
    /**
     * Created eagerly and reached through getInstance.
     */
    private static RankHandler instance = new RankHandler();

    public static RankHandler getInstance() {
       return instance;
    }
	
    /**
     * Writes actionId, lastId and update in that order. The reply uses the same id, 8303, and
     * onRankDetail passes it to the army panel.
     */
    public void sendRankRequest(byte actionId, long lastId, boolean update) {
        ReplyMessage request = PacketHandler.newPacket(8303);
        request.writeByte(actionId);
        request.writeLong(lastId);
        request.writeBoolean(update);

        ServerConnection.instance.sendGamePacket(request);
        TipWindow.enableLayer();
    }
    
    public boolean dispatchMessage(ProtocolMessage msg) {
        boolean result = true;
        switch(msg.getId())
        {		
            case 8300:
                GameController.questScreen.detailPanel.guidePanel.addChildListener(msg);
                break;
            case 8301:
                this.onRankAck(msg);
                break;
            case 8302:
                onRankListUpdate(msg);
                break;
            case 8303:
                onRankDetail(msg);
                break;
            case 8304:
                // A true flag refreshes the guide tasks, and false is followed by an error string.
                // The layer is lowered on both paths.
                if (msg.readBoolean())
                	GameController.questScreen.detailPanel.guidePanel.refreshTasks();
                else
                    FloatingToast.show(msg.readString());
                TipWindow.disableLayer();
                break;
            case 8305:
            	GameController.rankingScreen.warPanel.addChildListener(msg);
                break;
            case 8306:
            	GameController.rankingScreen.warPanel.removeChildListener(msg);
                break;
            case 8307:
            	GameController.rankingScreen.warPanel.readFooter(msg);
                break;
            // Logs that the message arrived, then hands it to the boss-battle screen's readStart.
            case 13506:
            	DebugLog.log("接收服务器发过来的消息    猎魔血战排行榜协议");
			    GameController.bossBattleScreen.readStart(msg);
			    break;
            default:
                // The message is left unread for ids not listed.
                result = false;
        }
        return result;
    }
    
    /**
     * Sends no body. The reply, id 8302, is passed to the army panel by onRankListUpdate.
     */
    public void sendRankList() {
        ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(8302));
        TipWindow.enableLayer();
    }
    
	/**
	 * Reads nothing from the message and only lowers the layer.
	 */
	public void onRankAck(ProtocolMessage msg) {	
		TipWindow.disableLayer();
	}
	public void onRankListUpdate(ProtocolMessage msg) {
		GameController.rankingScreen.armyPanel.addChildListener(msg);
		TipWindow.disableLayer();
	}

    /**
     * Lowers the layer only after the army panel has read the message.
     */
    public void onRankDetail(ProtocolMessage msg) {
        GameController.rankingScreen.armyPanel.removeChildListener(msg);
        TipWindow.disableLayer();
    }
}

/*
 * A singleton that drives the "send flower / throw egg" flow. requestTradeWith stores the target
 * and callback, then shows one of two ConfirmDialogs carrying the configured gold cost, with
 * itself as listener. onConfirm sends the request through sendTrade, and onTradeResult later reads
 * the server reply into the main player and the callback. Target, callback and mode are single
 * fields, so only the latest request is tracked.
 */
package com.a.quiz;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.handler.PacketHandler;
import com.cyvolia.download.net.ProtocolMessage;

public final class ItemTradeManager
implements ConfirmListener {
	private ItemTradeManager() {
	}

	/**
	 * Sends the main player's id, the target id, the mode and the confirm flag. It remembers the
	 * mode so onTradeResult knows which player field the reply's last byte updates.
	 */
	private void sendTrade(long playerId, boolean vicePetOrPetBaby, boolean isConfirmed) {
		Actor playerMt = Actor.getMainPlayer();
		PacketHandler.INSTANCE.sendTwoLongTwoBoolRequest(playerMt.id, playerId,
				vicePetOrPetBaby, isConfirmed);

		this.flowerMode = vicePetOrPetBaby;
	}

	private final ConfirmDialog flowerConfirm = new ConfirmDialog();
	private final ConfirmDialog eggConfirm = new ConfirmDialog();

	private TradeCallback callback;
	private long itemId;
	public static final ItemTradeManager INSTANCE = new ItemTradeManager();
	private long flowerCost;
	private long eggCost;

	public void setFlowerCost(long flowerCost) {
		this.flowerCost = flowerCost;
	}

	public void requestTrade(long playerId, boolean addForMe) {
		requestTradeWith(playerId, addForMe, null);
	}

	private boolean flowerMode;

	/**
	 * mode true chooses flowers and false eggs. The quoted cost is whatever
	 * setFlowerCost/setEggCost last stored, which is 0 if neither was called.
	 */
	public void requestTradeWith(long playerId, boolean mode, TradeCallback
			callback) {
		this.itemId = playerId;
		this.callback = callback;

		if (mode)
			this.flowerConfirm.showConfirm("送鲜花", "在背包中的鲜花不足的情况下，将会直接扣除"
					+ this.flowerCost + "金币，是否继续？", this);
		else
			this.eggConfirm.showConfirm("扔鸡蛋", "在背包中的鸡蛋不足的情况下，将会直接扣除"
					+ this.eggCost + "金币，是否继续？", this);
	}

	public void setEggCost(long eggCost) {
		this.eggCost = eggCost;
	}

	/**
	 * Field order must match the reply. On success: text, isOpened, flower count, egg count,
	 * charm, free-use flag and a byte. On failure: only a message string.
	 */
	public void onTradeResult(ProtocolMessage ds) {
		if (ds.readBoolean()) {
			String text = ds.readString();
			// Set when the counts belong to the main player
			boolean isOpened = ds.readBoolean();

			int succCnt = ds.readInt();
			int failCnt = ds.readInt();
			int charmItem = ds.readInt();

			boolean isProtected = ds.readBoolean();

			byte maxConfirm = ds.readByte();
			FloatingToast.show(text);
			if (isProtected)
				FloatingToast.show("本次使用免费！");
			FloatingToast.show("当前者鲜花：" + succCnt + " 鸡蛋：" + failCnt + " 人气值："
					+ charmItem);
			Actor targetPlayer = Actor.getMainPlayer();
			// With no callback, the player's bodyStyle and pose are not updated, but the byte
			// below still is.
			if (this.callback != null)
				if (isOpened) {
					targetPlayer.bodyStyle = succCnt;
					targetPlayer.pose = failCnt;
					this.callback.onTradeSuccess(targetPlayer.id, succCnt,
							failCnt, charmItem);
				} else {
					this.callback.onTradeSuccess(this.itemId, succCnt,
							failCnt, charmItem);
				}
			// The choice of maxLevel or maxRank comes from the last sendTrade mode, not from the
			// reply.
			if (this.flowerMode)
				targetPlayer.maxLevel = maxConfirm;
			else
				targetPlayer.maxRank = maxConfirm;
		} else {
			FloatingToast.show(ds.readString());
			if (this.callback != null)
				this.callback.onTradeFailed(this.itemId);
		}
	}

	public void onConfirm(ConfirmDialog dlg) {
		// Identity comparison against the two dialogs decides flower or egg; any other dialog is
		// ignored.
		if (this.flowerConfirm == dlg)
			sendTrade(this.itemId, true, true);
		else if (this.eggConfirm == dlg)
			sendTrade(this.itemId, false, true);
	}

	public void onCancel(ConfirmDialog dlg) {
	}

	public void onClose(ConfirmDialog dlg) {
	}
}

/*
 * Sends mount requests to the server and applies their replies to GameController.spiritMainScreen,
 * its coinData and the main player. Each request writes a packet id from 7604 to 7608 and raises
 * the TipWindow layer; dispatch routes the reply with the same id to its handler, and every branch
 * of those handlers lowers the layer again. onMountCount fills pendingCount and the slots list,
 * and refreshSeats, called from onAttributes once the stage is read, uses both to rebind and mark
 * seats.
 */
package com.a.net.handler;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.game.Actor;
import com.a.game.CoinData;
import com.a.spirit.SelectableSlot;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.RichText;
import com.cyvolia.host.Logger;
import com.cyvolia.host.TextMetrics;

/**
 * 坐骑消息处理类.
 */
public class MountHandler {
	
	public static final MountHandler INSTANCE = new MountHandler();
	
	private MountHandler() {
	}

	//获取坐骑属性 
	public void requestAttributes() {
		Logger.log("获取坐骑属性...");
		ReplyMessage packet = PacketHandler.newPacket(7604);
		ServerConnection.instance.sendGamePacket(packet);
		TipWindow.enableLayer();
	}
	
	//坐骑培养 
	public void sendTrain(byte type, int id) {
		ReplyMessage packet = PacketHandler.newPacket(7606);
		//培养类型
		packet.writeByte(type);
		// The mount id follows only for training type 0; any other type sends the type byte alone
		// and ignores id.
		if (type == 0) {
			packet.writeInt(id);
		}
		Logger.log("坐骑培养类型:" + type);
		ServerConnection.instance.sendGamePacket(packet);
		TipWindow.enableLayer();
	}
	
	//坐骑变换外观请求 
	public void sendStyleChange(int coinId) {
		ReplyMessage packet = PacketHandler.newPacket(7607);
		// onAnimationChange takes the new style from selectedSlot, not from this argument, so the
		// selection must stay put until the reply arrives.
		packet.writeId(coinId);
		Logger.log("请求变换坐骑的样式id:" + coinId);
		ServerConnection.instance.sendGamePacket(packet);
		
		TipWindow.enableLayer();
	}
	
	/**
	 * Fields are read in the server's write order: status, flag, style, exp, stage, then maxExp,
	 * points, six base shorts and four bonus shorts; a nonzero status carries only an error
	 * string.
	 */
	public void onAttributes(ProtocolMessage packet) {
		int code = packet.readByte();
		if (code == 0) {
			GameController.autoFight = packet.readBoolean();
			// When the flag stored in GameController.autoFight is false nothing more is read and
			// the screen stays unchanged.
			if (GameController.autoFight) {
				CoinData cd = GameController.spiritMainScreen.coinData;
				//坐骑外形
				cd.styleId = packet.readInt();
				Actor.getMainPlayer().mountStyleId = cd.styleId;
				//坐骑经验
				cd.exp = packet.readInt();
				//坐骑等阶
				cd.stage = packet.readByte();
				// refreshSeats must run after the new stage is read, since the number of seats it
				// marks depends on it.
				GameController.spiritMainScreen.updateStepButtons();
				//刷新坐骑列表信息
				refreshSeats();
				cd.maxExp = packet.readInt();
				cd.points = packet.readInt();
				//基础属性
				cd.extraStat = packet.readShort();
				cd.spareStat = packet.readShort();
				cd.strength = packet.readShort();
				cd.intellect = packet.readShort();
				cd.agility = packet.readShort();
				cd.life = packet.readShort();
				String[] attrs = new String[] {
						"力量:" + (int) cd.strength,
						"智力:" + (int) cd.intellect,
						"敏捷:" + (int) cd.agility,
						"生命:" + (int) cd.life,
				};
				// Existing RichText rows are rewritten in place; a row is added only when the list
				// holds fewer than four.
				for (int i = 0; i < attrs.length; i++) {
					if (i < GameController.spiritMainScreen.leftItems.size()) {
						RichText text = GameController.spiritMainScreen.leftItems.get(i);
						text.setMarkup(TextMetrics.getDefault(), attrs[i], 140);
					} else {
						RichText text = new RichText();
						text.setMarkup(TextMetrics.getDefault(), attrs[i], 140);
						GameController.spiritMainScreen.leftItems.add(text);
					}
				}
				//为0时沿用基础属性
				cd.bonusStrength = packet.readShort();
				// Zero means use the base value: bonus 0 with strength 12 shows 12, while bonus 15
				// shows 15.
				cd.bonusStrength = cd.bonusStrength == 0 ? cd.strength : cd.bonusStrength;
				
				cd.bonusIntellect = packet.readShort();
				cd.bonusIntellect = cd.bonusIntellect == 0 ? cd.intellect : cd.bonusIntellect;
				
				cd.bonusAgility = packet.readShort();
				cd.bonusAgility = cd.bonusAgility == 0 ? cd.agility : cd.bonusAgility;
				
				cd.bonusLife = packet.readShort();
				cd.bonusLife = cd.bonusLife == 0 ? cd.life : cd.bonusLife;
				String[] attrs2 = new String[] {
						"力量:" + (int) cd.bonusStrength,
						"智力:" + (int) cd.bonusIntellect,
						"敏捷:" + (int) cd.bonusAgility,
						"生命:" + (int) cd.bonusLife,
				};
				
				for (int i = 0; i < attrs2.length; i++) {
					if (i < GameController.spiritMainScreen.rightItems.size()) {
						RichText text = GameController.spiritMainScreen.rightItems.get(i);
						text.setMarkup(TextMetrics.getDefault(), attrs2[i], 140);
					} else {
						RichText text = new RichText();
						text.setMarkup(TextMetrics.getDefault(), attrs2[i], 140);
						GameController.spiritMainScreen.rightItems.add(text);
					}
				}
				
				// Stage 15 selects level 2; stages 0 to 6 select level 0.
				GameController.spiritMainScreen.setSelectedLevel(
						GameController.spiritMainScreen.coinData.stage / 7);
				GameController.spiritMainScreen.layoutItems(GameController.spiritMainScreen.leftItems, 60, 195);
				GameController.spiritMainScreen.layoutItems(GameController.spiritMainScreen.rightItems, 507, 195);
				Actor.getMainPlayer().mountStyleId = cd.styleId;
				GameController.spiritMainScreen.spiritSelector.setFrameIndexSized(cd.styleId);
				GameController.spiritMainScreen.topBar.setProgress(cd.exp, cd.maxExp);
				GameController.spiritMainScreen.spiritSelector.setEnabled(true);
				
			} else {
				TipWindow.disableLayer();
				return;
			}
		} else {
			String msg = packet.readString();
			FloatingToast.show(msg);
		}
		TipWindow.disableLayer();
	}
	
	//请求坐骑数量  
	public void requestMountCount() {
		ReplyMessage packet = PacketHandler.newPacket(7605);
		ServerConnection.instance.sendGamePacket(packet);
		TipWindow.enableLayer();
	}
	
	/**
	 * Reply to 7605. Pages hold 4 mounts, rounded up: 8 mounts give 2 pages, 9 give 3. For a count
	 * below 1 no ids are read, the old seats are removed and the layer is hidden.
	 */
	public void onMountCount(ProtocolMessage packet) {
		//坐骑数量 
		GameController.spiritMainScreen.pendingCount = packet.readByte();
		if (GameController.spiritMainScreen.pendingCount >= 1) {
			Logger.log("坐骑数量:" + GameController.spiritMainScreen.pendingCount);
			if (GameController.spiritMainScreen.pendingCount <= 4) {
				GameController.spiritMainScreen.itemCount = 1;
			} else {
				GameController.spiritMainScreen.itemCount = (GameController.spiritMainScreen.pendingCount % 4 > 0) ?
						(GameController.spiritMainScreen.pendingCount / 4 + 1) : GameController.spiritMainScreen.pendingCount / 4;
			}
			Logger.log("坐骑要分几页显示:" + GameController.spiritMainScreen.itemCount);
			//当前坐骑等阶 
			int coinLevel = GameController.spiritMainScreen.coinData.stage;
			//等阶每满7级多标记一个坐骑
			int k = coinLevel < 0 ? -1 : coinLevel / 7;
			//依次获取坐骑id 
			for (int i = 0; i < GameController.spiritMainScreen.pendingCount; i++) {
				SelectableSlot seat;
				if (i < GameController.spiritMainScreen.slots.size()) {
					seat = GameController.spiritMainScreen.slots.get(i);
				} else {
					seat = new SelectableSlot();
					GameController.spiritMainScreen.slots.add(seat);
				}
				seat.slotIndex = packet.readInt();
				seat.bindMount(seat.slotIndex);
				if (i <= k) {
					seat.markReady();
				}
			}
		}
		// Seats past the new count are removed from the end, so 6 seats and a count of 4 drop
		// indexes 5 and 4; the i >= 0 guard stops at 0 when the count is negative, removing every
		// seat.
		if (GameController.spiritMainScreen.slots.size() > GameController.spiritMainScreen.pendingCount) {
			for (int i = GameController.spiritMainScreen.slots.size() - 1;
				i >= GameController.spiritMainScreen.pendingCount && i >= 0; i--) {
				GameController.spiritMainScreen.slots.remove(i);
			}
		}
		GameController.spiritMainScreen.cultivatePanel.refreshSlots();
		TipWindow.disableLayer();
	}
	
	/**
	 * Uses pendingCount and slot ids from the last onMountCount with the current stage; a seat
	 * already bound to its slotIndex is skipped, so markReady runs only on rebound seats.
	 */
	void refreshSeats() {
		//当前坐骑等阶 
		int coinLevel = GameController.spiritMainScreen.coinData.stage;
		//等阶每满7级多标记一个坐骑
		int k = coinLevel < 0 ? -1 : coinLevel / 7;
		//刷新坐骑列表信息
		for (int i = 0; i < GameController.spiritMainScreen.pendingCount; i++) {
			SelectableSlot seat;
			if (i < GameController.spiritMainScreen.slots.size()) {
				seat = GameController.spiritMainScreen.slots.get(i);
			} else {
				seat = new SelectableSlot();
				GameController.spiritMainScreen.slots.add(seat);
			}
			if (seat.getBoundMount() != seat.slotIndex) {
				seat.bindMount(seat.slotIndex);
				if (i <= k) {
					seat.markReady();
				}
			}
		}
	}
	
	/**
	 * Reads status, result and the two crit counts, then a byte and an int only when result is 0,
	 * then the level-up flag and gained exp; that optional pair shifts every later field.
	 */
	public void onTrainResult(ProtocolMessage packet) {
		int code = packet.readByte();
		
		if (code == 0) {
			byte result = packet.readByte();
			//小暴击次数
			byte minorCrits = packet.readByte();
			//大暴击次数
			byte majorCrits = packet.readByte();
			
			if (minorCrits > 0) {
				FloatingToast.show("出现小暴击" + minorCrits + "次");
			}
			if (majorCrits > 0) {
				FloatingToast.show("出现大暴击" + majorCrits + "次");
			}
			if (result == 0) {
				byte trainType = packet.readByte();
				int availAttributePts = packet.readInt();
				// The byte becomes GameController.freeTrainCount and the int replaces
				// coinData.points before the free label is redrawn.
				GameController.freeTrainCount = trainType;
				GameController.spiritMainScreen.coinData.points = availAttributePts;
				GameController.spiritMainScreen.trainMenu.updateFreeLabel();
			}
			
			boolean levelUp = packet.readBoolean();
			int rawDamage = packet.readInt();
			// Without a level-up the gain is added locally, so exp 80 plus 30 shows 110 against
			// maxExp; on level-up coinData is left untouched here.
			if (!levelUp) {
				GameController.spiritMainScreen.coinData.exp += rawDamage;
				GameController.spiritMainScreen.topBar.setProgress(GameController.spiritMainScreen.coinData.exp, GameController.spiritMainScreen.coinData.maxExp);
				FloatingToast.show("培养成功,获得经验" + rawDamage);
			} else {
				FloatingToast.show("恭喜您的圣灵升级了,获得经验:" + rawDamage);
			}
		} else {
			String msg = packet.readString();
			System.out.println("============错误消息:" + msg);
			FloatingToast.show(msg);
		}
		TipWindow.disableLayer();
	}
	
	public void requestStateSync() {
		ReplyMessage packet = PacketHandler.newPacket(7608);
		ServerConnection.instance.sendGamePacket(packet);
		TipWindow.enableLayer();
	}
	
	public void onAnimationChange(ProtocolMessage packet) {
		int code = packet.readByte();
		// Only status 1 is an error; any other status is taken as success.
		if (code == 1) {
			FloatingToast.show(packet.readString());
		} else {
			//成功变换样式
			int id = GameController.spiritMainScreen.selectedSlot.slotIndex;
			Logger.log("新的坐骑动画id:" + id);
			
			Actor.getMainPlayer().mountStyleId = id;
			GameController.spiritMainScreen.spiritSelector.setFrameIndexSized(id);
		}
		TipWindow.disableLayer();
	}
	
	void onNotice(ProtocolMessage packet) {
		byte code = packet.readByte();
		// A nonzero status reads nothing further and only hides the layer.
		if (code == 0) {
			String title = packet.readString();
			String content = packet.readString();
			GameController.spiritMainScreen.showMessage(title, content);
		}
		TipWindow.disableLayer();
	}
	
	/**
	 * Returns false, reading nothing, for ids other than 7604 to 7608.
	 */
	public boolean dispatch(ProtocolMessage packet) {
		boolean handled = true;
		switch (packet.getId()) {
		case 7604:
			onAttributes(packet);
			break;
		case 7605:
			onMountCount(packet);
			break;
		case 7606:
			onTrainResult(packet);
			break;
		case 7607:
			onAnimationChange(packet);
			break;
		case 7608:
			onNotice(packet);
			break;
		default:
			handled = false;
		}
		return handled;
	}
}

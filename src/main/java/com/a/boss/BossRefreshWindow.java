/*
 * Runs the refresh-and-challenge popup for a boss stage. sendRequest posts packet 1874 and turns
 * the TipWindow layer on. readResponse turns the reply into the boss text, the RewardPanel slots
 * and two reward lists, then starts a countdown and turns the layer off. Taps become
 * game.sendStageOperation calls with op 1, 2 or 3. mode7 (1 to refresh, anything else to
 * surrender) decides what the left button and a close tap send. Costs come from
 * game.bossStageWindow.selectedCard, so the sending paths need a card chosen first.
 */
package com.a.boss;

import com.app.idle.StrengthPrompt;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.trade.ItemGrid;
import com.a.ui.AnimMath;
import com.a.ui.ItemFactory;
import com.a.ui.MessageDialog;
import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.color.Colors;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;

class BossRefreshWindow extends SceneView {

	ToggleButton refreshButton;
	ToggleButton challengeButton;

	Countdown pendingBattle;
	RichText bossInfoLabel;
	RewardPanel rewardPanel;
	ArrayList<RewardItem> rewards;
	
	final StageSelectScreen game;
	
	/**
	 * Each button is centred in its own half of the 800-wide window, along the bottom edge; a
	 * 120-wide button lands at x=140 and x=540.
	 */
	BossRefreshWindow(StageSelectScreen game) {
		this.refreshButton = new ToggleButton(this, "刷新");
		this.challengeButton = new ToggleButton(this, "挑战");
		this.bossInfoLabel = new ItemFactory();
		this.rewardPanel = new RewardPanel(this);
		this.rewards = new ArrayList<RewardItem>(8);
		this.rewardGroup = new ButtonGroup();
		this.energyChecker = new MessageDialog();

		this.game = game;

		setSize(800, 480);
		center();

		addChild(refreshButton);
		addChild(challengeButton);

		final int width = getWidth() / 2;
		refreshButton.setPosition((width - refreshButton.getWidth()) / 2, getHeight() - refreshButton.getHeight());
		challengeButton.setPosition((width - challengeButton.getWidth()) / 2 + width,
				getHeight() - challengeButton.getHeight());
	}

	/**
	 * A running timer is added to the label in parentheses; a null or finished timer gives the
	 * bare label.
	 */
	void updateChallengeText(Countdown timer) {
		String str = "挑战";
		if (timer != null && !timer.isFinished()) {
			str = str + " (" + timer + ")";
		}
		this.challengeButton.setText(str);
	}

	void sendRequest(int stageId, int action) {
		ReplyMessage reply = PacketHandler.newPacket(1874);
		reply.writeInt(stageId);
		reply.writeInt(action);
		ServerConnection.instance.sendGamePacket(reply);
		TipWindow.enableLayer();
	}

	/**
	 * Fields must be read in the server's order: a code byte, then a single toast string for code
	 * 1. Any other code is followed by the boss text, name, description, slots, two reward lists
	 * and the countdown seconds. Rewards are cleared first, so a code-1 reply also leaves the
	 * reward area empty.
	 */
	void readResponse(ProtocolMessage packet) {
		this.clearRewards();
		int code = packet.readByte();
		if (code == 1) {
			FloatingToast.show(packet.readString());
		} else {
			if (!game.popup.isEnabled()) {
				game.popup.setShown(true);
			}

			// The boss text goes into game.popup's label, coloured and wrapped to 80 px less than
			// this window's width.
			game.popup.bossInfoLabel.addTextWidth(HtmlBuilder.colorFont(packet.readString(), 16755247),
					getWidth() - 80);
			String introName = packet.readString();
			String sysDesc = packet.readString();
			rewardPanel.setTexts(introName, sysDesc);
			int slotsLen = packet.readInt();
			rewardPanel.slots = new StageSlot[slotsLen];
			for (int i = 0; i < slotsLen; i++) {
				int sProb = packet.readInt();
				String vHeroName = packet.readString();
				StageSlot slot = new StageSlot(this, sProb, vHeroName);
				rewardPanel.slots[i] = slot;
			}
			rewards.clear();
			rewardGroup.clear();
			// first reward list fills the positions from 4 on, the second one from 0 on
			int numItems = packet.readInt();
			int slotPos = 4;
			for (int i = 0; i < numItems; ++i) {
				String vItemName = null;
				String vItemRec = null;
				int sIconID = packet.readInt();
				int sItemAmt = packet.readInt();
				int sItemID = packet.readInt();
				// When the second int is -1, a name and a description follow. That value is passed
				// on as the item's kind, so tapping the item shows the text instead of the item.
				if (sItemAmt == -1) {
					vItemName = packet.readString();
					vItemRec = packet.readString();
				}
				// RewardItem places positions 4 to 7 in its upper row and positions 0 to 3 in the
				// lower row.
				RewardItem item = new RewardItem(this, sIconID, slotPos++, sItemAmt, sItemID, vItemName, vItemRec);
				this.rewards.add(item);
				this.addChild(item);
				item.setGroup(this.rewardGroup);
			}
			numItems = packet.readInt();
			slotPos = 0;
			for (int i = 0; i < numItems; ++i) {
				String vItemName = null;
				String vItemRec = null;
				int sIconID = packet.readInt();
				int sItemAmt = packet.readInt();
				int sItemID = packet.readInt();
				if (sItemAmt == -1) {
					vItemName = packet.readString();
					vItemRec = packet.readString();
				}
				RewardItem item = new RewardItem(this, sIconID, slotPos++, sItemAmt, sItemID, vItemName, vItemRec);
				this.rewards.add(item);
				this.addChild(item);
				item.setGroup(this.rewardGroup);

			}
			this.pendingBattle = new Countdown(false, true);
			// onStateChange sends the battle request once this timer finishes.
			this.pendingBattle.start(packet.readSeconds());
			this.updateChallengeText(this.pendingBattle);
			game.popup.setMode(2);
			FloatingToast.show(new StringBuilder("刷新成功，扣除").append(game.bossStageWindow.selectedCard.id4).append("点体力！").toString());

		}
		TipWindow.disableLayer();
	}

	ButtonGroup rewardGroup;
	MessageDialog energyChecker;

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		int stageId = game.currentId;
		// A close tap only hides the window in refresh mode; in any other mode it sends op 3, the
		// same as the surrender button.
		if (AnimMath.isCloseTap(event, this, 80)) {
			if (game.popup.mode7 == 1) {
				this.setShown(false);
			} else {
				game.sendStageOperation(stageId, this.getCost(), (byte) 3);
			}
		} else if (widget == this.challengeButton) {
			game.sendStageOperation(stageId, this.getCost(), (byte) 2);
		} else if (widget == this.refreshButton) {
			this.onChallengeClick(stageId);
		} else if (widget instanceof RewardItem) {
			RewardItem item = (RewardItem) widget;
			// Kind -1 rewards carry their own text and open an alert; every other reward opens the
			// trade dialog for that item.
			if (item.kind == -1) {
				energyChecker.showAlert(item.name, item.description);
			} else {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, item.kind, item.kind);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		super.drawSelf(g, x, y, alpha);
		ResourceStore.loadSlot(5347).drawAligned(g, x, y, 0);
		bossInfoLabel.render(g, x + (getWidth() - bossInfoLabel.getContentWidth()) / 2, y + 10, alpha);
		// The cost line is skipped until a card has been chosen.
		if (game.bossStageWindow.selectedCard != null) {
			GameMain.drawOutlinedText(g, "刷新所需体力 : ", x + 10, y + 50, 4, 0, Colors.WHITE);
			GameMain.drawOutlinedText(g, game.bossStageWindow.selectedCard.id4 + "", x + 130, y + 50, 4, 0, '\uff00');
		}
		GameMain.drawOutlinedText(g, "当前体力 : ", x + 10, y + 90, 4, 0, Colors.WHITE);
		GameMain.drawOutlinedText(g, Actor.getMainPlayer().health + "", x + 100, y + 90, 4, 0, '\uff00');
		GameMain.drawOutlinedText(g, "通关奖励 : ", x + 40, getHeight() / 2 + y - 20, 4, 0, Colors.WHITE);
		GameMain.drawOutlinedText(g, "附加奖励 : ", x + 40, getHeight() / 2 + y + 30, 4, 0, Colors.WHITE);
		rewardPanel.drawSelf(g, x + (getWidth() - rewardPanel.getWidth()) / 2,
				y + (getHeight() - rewardPanel.getHeight()) / 2 - 70, alpha);
	}

	@Override
	public void onShow() {
		// Every show starts in refresh mode, whatever mode the last reply left.
		this.setMode(1);
	}

	@Override
	protected void onStateChange(int state) {
		// Runs on each state change. Once the countdown ends, the timer is dropped before sending,
		// so the battle request goes out only once.
		this.updateChallengeText(this.pendingBattle);
		if (this.pendingBattle != null && this.pendingBattle.isFinished()) {
			this.pendingBattle = null;
			game.sendPendingAction(game.currentId, game.popup.getCost(), (byte) 2);
		}
	}

	void setMode(int mode) {
		this.mode7 = mode;
		String label = this.mode7 == 1 ? "刷新" : "投降";
		this.refreshButton.setText(label);
		// setChecked also sets visibility, so the challenge button is hidden in mode 1.
		this.refreshButton.setChecked(true);
		this.challengeButton.setChecked(this.mode7 != 1);
	}

	int mode7;

	@Override
	public void hide() {
		this.clearRewards();
		ResourceStore.unloadSlot(5347);
	}

	void onChallengeClick(int stageId) {
		if (game.popup.mode7 == 1) {
			this.confirmBattleCost(stageId);
		} else {
			game.sendStageOperation(stageId, this.getCost(), (byte) 3);
		}
	}

	void tryStartBattle() {
		final int cost = game.popup.getCost();
		// Equal health is enough: 10 health meets a cost of 10.
		if (Actor.getMainPlayer().health >= cost) {
			game.setPopupSize(game.currentId, cost);
		} else {
			StrengthPrompt.showStrengthPrompt();
		}
	}

	void confirmBattleCost(int stageId) {
		// If energyChecker's extra view is shown, the health check runs locally; otherwise op 1
		// goes to the server.
		if (this.energyChecker.isExtraShown()) {
			this.tryStartBattle();
		} else {
			game.sendStageOperation(stageId, this.getCost(), (byte) 1);
		}
	}

	/**
	 * Callers need game.bossStageWindow.selectedCard to be set.
	 */
	int getCost() {
		return game.bossStageWindow.selectedCard.id4;
	}

	void clearRewards() {
		// Setting slots to null makes RewardPanel skip its slot rows.
		for (int index = 0; index < this.rewards.size(); index++) {
			RewardItem item = this.rewards.get(index);
			if (item != null) {
				this.removeChild(item);
			}
		}
		this.rewards.clear();
		this.rewardPanel.slots = null;
		this.rewardPanel.nameLabel.setMarkupText("");
		this.rewardPanel.descLabel.setMarkupText("");
	}
}

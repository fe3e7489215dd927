/*
 * A scene panel showing three NumberRoller slots for reward amounts, four icon buttons that send
 * requests, and a claim button gated by a cooldown. onShow builds the children on first show,
 * resets the rollers and sends request 8704. State arrives through onStatePacket or
 * addChildListener, both ending in removeChildListener, which sets rewardState and the countdown.
 * Four result handlers share parseRewardPacket, which starts the rollers and clears
 * rewardsClaimed. drawSelf sets rewardsClaimed again once every roller is idle, toasts the gains
 * and refreshes the counters; close and icon presses do nothing in between.
 */
package com.a.reward;

import com.app.GameMain;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.CountdownListener;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.ZoneHandler;
import com.game.session.Game;
import com.a.ui.CommonUtils;
import com.a.ui.IconButton;
import com.a.ui.TipPopup;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class WineRewardPanel extends SceneView implements CountdownListener {

	/**
	 * Passed one per roller to the NumberRoller constructor, so it needs at least
	 * levelSlots.length (3) entries.
	 */
	private static final int[] itemIds = {5357, 2677, 2238};
	/**
	 * The same array instance is handed to every NumberRoller.
	 */
	private static final int[] slotLayout = {0, 1, 2, 0, 1, 2, 0, 1, 3};

	/**
	 * True when no roller result is pending: parseRewardPacket sets it false, and drawSelf sets it
	 * true again once all rollers are idle; onShow also sets it true. Close and icon presses are
	 * ignored while it is false.
	 */
	private boolean rewardsClaimed;
	/**
	 * Unlock flags read by addChildListener; layoutIconButtons uses them to pick the look of icon
	 * buttons 1 to 3.
	 */
	private boolean secondUnlocked;

	private boolean thirdUnlocked;

	private boolean fourthUnlocked;

	/**
	 * Read by removeChildListener and set to 0 by onClaimPacket. -1 disables the claim button, 0
	 * marks it claimed, and 1 allows a claim once rewardData finishes; other values enable the
	 * button without changing its caption.
	 */
	private byte rewardState;
	private final SpriteWidget closeButton;

	/**
	 * Guards one-time child creation in onShow. iconButtons holds nulls until then, so
	 * layoutIconButtons must not run before the first show.
	 */
	private boolean needsInit;
	private NumberRoller[] levelSlots;
	private IconButton[] iconButtons;
	private TipPopup claimButton;

	private TextPart firstCounter;

	private TextPart secondCounter;

	private TextPart thirdCounter;

	/**
	 * Claim cooldown with this panel as its callback. Its toString text is drawn while it runs and
	 * is also used in the buff hint.
	 */
	public final Countdown rewardData;

	public WineRewardPanel() {
		closeButton = new SpriteWidget();
		needsInit = true;
		levelSlots = new NumberRoller[3];
		iconButtons = new IconButton[4];
		claimButton = new TipPopup("领取酒魂", true);
		firstCounter = new TextPart(String.valueOf(0));
		secondCounter = new TextPart(String.valueOf(0));
		thirdCounter = new TextPart(String.valueOf(0));
		rewardData = new Countdown(false, true);
		for (int index = 0; index < levelSlots.length; index++) {
			levelSlots[index] = new NumberRoller(itemIds[index], slotLayout);
		}
	}

	/**
	 * Copies the main player's stamina, luck and fortune into the three text parts. It runs only
	 * after those values change, not on every frame.
	 */
	private void refreshCounters() {
		Actor actor = Actor.getMainPlayer();

		firstCounter.setText(String.valueOf(actor.stamina));
		secondCounter.setText(String.valueOf(actor.luck));
		thirdCounter.setText(String.valueOf(actor.fortune));
	}

	/**
	 * Button 0 always gets the unlocked look. Buttons 1 to 3 get frame index+4 of image 3370 plus
	 * background frame 1 when unlocked; when locked they get frame index and keep the background
	 * frame 2 that onShow set. For example, button 2 gets frame 6 when unlocked and frame 2 when
	 * locked.
	 */
	private void layoutIconButtons() {
		iconButtons[0].setHoverPressImages(3370, 4, 5282, 0);
		iconButtons[0].setImages(5282, 1, -1, -1);
		if (secondUnlocked) {
			iconButtons[1].setHoverPressImages(3370, 5, 5282, 0);
			iconButtons[1].setImages(5282, 1, -1, -1);
		} else {
			iconButtons[1].setHoverPressImages(3370, 1, 5282, 0);
		}
		if (thirdUnlocked) {
			iconButtons[2].setHoverPressImages(3370, 6, 5282, 0);
			iconButtons[2].setImages(5282, 1, -1, -1);
		} else {
			iconButtons[2].setHoverPressImages(3370, 2, 5282, 0);
		}
		if (fourthUnlocked) {
			iconButtons[3].setHoverPressImages(3370, 7, 5282, 0);
			iconButtons[3].setImages(5282, 1, -1, -1);
		} else {
			iconButtons[3].setHoverPressImages(3370, 3, 5282, 0);
		}
	}

	/**
	 * Reads in a fixed order: a success flag, three longs for the rollers, a count byte, then that
	 * many (type byte, count long) pairs. On failure it reads one string and shows it as a toast.
	 * Reading out of this order would misread the rest of the message.
	 */
	private void parseRewardPacket(ProtocolMessage message) {
		if (message.readBoolean()) {
			long first = message.readLong();
			long second = message.readLong();
			long third = message.readLong();
			byte count = message.readByte();
			RewardEntry[] entries = new RewardEntry[count];
			for (int index = 0; index < count; index++) {
				RewardEntry entry = new RewardEntry();
				entries[index] = entry;
				entry.itemType = message.readByte();
				entry.itemCount = message.readLong();
			}
			// With zero entries, no spending toast is shown.
			if (entries != null && entries.length > 0) {
				StringBuilder builder = new StringBuilder(32);
				HtmlBuilder.appendFont(builder, "消耗了");
				for (int index = 0; index < entries.length; index++) {
					RewardEntry entry = entries[index];
					// Each entry adds its name from quaternaryStrings keyed by type, then ':', the
					// count and a space; for example, type 1 with count 50 adds the name for 1
					// followed by ":50 ".
					builder.append(PacketHandler.quaternaryStrings.get(entry.itemType)).append(':').append(entry.itemCount).append(' ');
				}
				FloatingToast.show(builder.toString());
			}
			// Each long is narrowed to int by the cast, so a value outside int range wraps.
			levelSlots[0].setValue((int) first);
			levelSlots[1].setValue((int) second);
			levelSlots[2].setValue((int) third);
			// Starting the rollers and clearing rewardsClaimed hands the result over to drawSelf,
			// which reports the gains once every roller is idle.
			for (int index = 0; index < levelSlots.length; index++) {
				levelSlots[index].start();
			}
			rewardsClaimed = false;
		} else {
			FloatingToast.show(message.readString());
		}
	}

	/**
	 * Countdown callback. It shows the claim tip again only if the state still allows a claim.
	 */
	@Override
	public void onFinished(Countdown countdown) {
		if (rewardState == 1) {
			claimButton.showTip(1, "点击领取酒魂");
		}
	}

	/**
	 * On success, reads three unlock flags and three longs into the main player's totals. It then
	 * passes the same message to removeChildListener, so the packet must continue with the state
	 * byte and the cooldown millis. Counters and icon looks are refreshed afterwards.
	 */
	public void addChildListener(ProtocolMessage message) {
		if (message.readBoolean()) {
			secondUnlocked = message.readBoolean();
			thirdUnlocked = message.readBoolean();
			fourthUnlocked = message.readBoolean();
			Actor actor = Actor.getMainPlayer();

			actor.stamina = message.readLong();
			actor.luck = message.readLong();
			actor.fortune = message.readLong();

			this.removeChildListener(message);
			refreshCounters();
			layoutIconButtons();
		} else {
			FloatingToast.show(message.readString());
		}
	}

	/**
	 * Claim presses are handled whatever rewardsClaimed is. State 0 means nothing is left today.
	 * State 1 with a finished countdown requests the claim, and any other case asks the player to
	 * wait.
	 */
	@Override
	public void onPress(Widget widget, TouchEvent event) {
		if (claimButton == widget) {
			claimButton.setHighlight(false);
			if (rewardState != 0) {
				if (rewardState == 1 && rewardData.isFinished()) {
					ZoneHandler.instance.requestBattle();
				} else {
					FloatingToast.show("耐心等待过冷却时间过后操作！");
				}
			} else {
				FloatingToast.show("今天的奖励已经领完，请明日再来光临吧 →_→");
			}
		} else if (rewardsClaimed) {
			if (closeButton.equals(widget)) {
				this.setShown(false);
			} else if (iconButtons[0] == widget) {
				// Each icon button sends its own request id together with the main player's id.
				PacketHandler.INSTANCE.sendLongRequest8705(Actor.getMainPlayer().id);
			} else if (iconButtons[1] == widget) {
				PacketHandler.INSTANCE.sendLongRequest8706(Actor.getMainPlayer().id);
			} else if (iconButtons[2] == widget) {
				PacketHandler.INSTANCE.sendLongRequest8707(Actor.getMainPlayer().id);
			} else if (iconButtons[3] == widget) {
				PacketHandler.INSTANCE.sendLongRequest8708(Actor.getMainPlayer().id);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics graphics, int x, int y, int extra) {
		super.drawSelf(graphics, x, y, extra);

		Sprite sprite = ResourceManager.getInstance().getSlot(4791);
		if (sprite != null) {
			sprite.drawAligned(graphics, x, y, 0);
		}

		// Polled on every frame. The first frame in which all rollers are idle reports the gains
		// once, because rewardsClaimed flips back to true.
		if (!rewardsClaimed) {
			boolean allReady = true;
			for (int index = 0; index < levelSlots.length; index++) {
				allReady &= levelSlots[index].isIdle();
			}
			if (allReady) {
				rewardsClaimed = true;
				int firstValue = levelSlots[0].getValue();
				int secondValue = levelSlots[1].getValue();
				int thirdValue = levelSlots[2].getValue();
				// Only positive amounts appear, each in its own color, and the second and third
				// are each preceded by a line break. With 0, 5 and 2 the text starts with a line
				// break, then the second line, then a break and the third line.
				if (firstValue > 0 || secondValue > 0 || thirdValue > 0) {
					StringBuilder builder = new StringBuilder(64);
					if (firstValue > 0) {
						HtmlBuilder.appendNamedColorFont(builder, "蓝色酒魂 +" + firstValue, "26a7c6");
					}
					if (secondValue > 0) {
						HtmlBuilder.appendLineBreak(builder);
						HtmlBuilder.appendNamedColorFont(builder, "紫色酒魂 +" + secondValue, "8021b3");
					}
					if (thirdValue > 0) {
						HtmlBuilder.appendLineBreak(builder);
						HtmlBuilder.appendNamedColorFont(builder, "金色酒魂 +" + thirdValue, "f5ed0c");
					}
					FloatingToast.show(builder.toString());
				}
				refreshCounters();
			}
		}

		graphics.setFont(TextMetrics.getDefault());
		// Three player stats along the bottom edge at x offsets 68, 218 and 368, labelled with
		// quaternaryStrings keys 1, 3 and 2.
		GameMain.drawOutlinedText(graphics, PacketHandler.quaternaryStrings.get(1) + ":" + CommonUtils.formatCompact(Game.playerInfo.strength), x + 68, y + 422, 0, 0, -1);
		GameMain.drawOutlinedText(graphics, PacketHandler.quaternaryStrings.get(3) + ":" + CommonUtils.formatCompact(Game.playerInfo.spirit), x + 68 + 150, y + 422, 0, 0, -1);
		GameMain.drawOutlinedText(graphics, PacketHandler.quaternaryStrings.get(2) + ":" + CommonUtils.formatCompact(Game.playerInfo.intellect), x + 68 + 300, y + 422, 0, 0, -1);
		// The remaining cooldown is drawn only while a claim is pending and not yet available.
		if (rewardState == 1 && !rewardData.isFinished()) {
			GameMain.drawOutlinedText(graphics, rewardData.toString(), x + 68 + 485, y + 422, 0, 0, -1);
		}
	}

	@Override
	public void onShow() {
		// On first show only: sizes the panel to sprite 4791, which is fetched with the forcing
		// flag and used without a null check, then creates and places all children.
		if (needsInit) {
			Sprite sprite = ResourceManager.getInstance().getSlot(4791, true);

			this.setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
			closeButton.setSize(80, 80);
			closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
			this.addChild(closeButton);

			this.addChild(firstCounter);
			this.addChild(secondCounter);
			this.addChild(thirdCounter);
			firstCounter.setPosition(270, 42);
			firstCounter.textColor = PacketHandler.integerValues.get(1).intValue();
			secondCounter.setPosition(395, 42);
			secondCounter.textColor = PacketHandler.integerValues.get(2).intValue();
			thirdCounter.setPosition(520, 42);
			thirdCounter.textColor = PacketHandler.integerValues.get(3).intValue();

			claimButton.setSize(85, claimButton.getHeight());
			claimButton.setPosition(628, 417);
			this.addChild(claimButton);

			// Icon buttons are created here, which is why iconButtons holds nulls before the first
			// show.
			for (int index = 0; index < iconButtons.length; index++) {
				this.addChild((iconButtons[index] = new IconButton()));
			}

			for (int index = 0; index < levelSlots.length; index++) {
				NumberRoller roller = levelSlots[index];
				roller.setPosition(index * 140 + 210, 118);
				roller.configure(1, 1, 1, index + 1);
				roller.setReversed(false);
				this.addChild(roller);
			}
			needsInit = false;
		}

		// the main panel is hidden while this panel covers the whole screen
		if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
			GameController.mainPanel.setActive(false);
		}
		this.center();

		// Every show resets all icon buttons to the locked-style frames; addChildListener later
		// restores the unlocked looks. setImages must run before the position line, because it
		// sets the width used there. Buttons 80 wide, for example, land at x 50, 155, 260 and 365.
		for (int index = 0; index < iconButtons.length; index++) {
			IconButton iconButton = iconButtons[index];
			iconButton.setImages(5282, 2, 5282, 2);
			iconButton.setHoverPressImages(3370, index, 3370, index);
			iconButton.setPosition((iconButton.getWidth() + 25) * index + 50, 257);
		}

		// Rollers return to 0 and the claim button stays disabled until a state packet arrives.
		// Setting rewardsClaimed to true keeps drawSelf from doing its idle check until a result
		// starts the rollers.
		for (int index = 0; index < levelSlots.length; index++) {
			NumberRoller roller = levelSlots[index];
			roller.setValue(0);
			roller.reset();
		}
		claimButton.setEnabled(false);
		rewardsClaimed = true;
		PacketHandler.INSTANCE.sendLongRequest8704(Actor.getMainPlayer().id);
	}

	/**
	 * Reads the state byte and the cooldown millis. A millis of zero or less leaves the countdown
	 * as it was.
	 */
	public void removeChildListener(ProtocolMessage message) {
		rewardState = message.readByte();
		long millis = message.readLong();

		if (millis > 0L) {
			rewardData.startMillisWithCallback(millis, this);
		}

		if (rewardState == -1) {
			claimButton.setEnabled(false);
		} else {
			claimButton.setEnabled(true);
			// State 1 with an unfinished countdown leaves the caption and tip unchanged;
			// onFinished shows the tip later.
			if (rewardState == 0) {
				claimButton.setCaption("已领取");
				claimButton.setHighlight(false);
			} else if (rewardState == 1 && rewardData.isFinished()) {
				claimButton.setCaption("领取酒魂");
				claimButton.showTip(1, "点击领取酒魂");
			}
		}
	}

	/**
	 * Enabling is refused with a toast until GuideManager reports 509 completed. Disabling always
	 * goes through.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled && !GuideManager.instance.isCompleted((short) 509)) {
			FloatingToast.show("请升级或做任务开启系统！");
		} else {
			super.setEnabled(enabled);
		}
	}

	/**
	 * onWineResult, onBonusResult, readData and onSealResult share one packet layout, and all of
	 * them parse it with parseRewardPacket.
	 */
	public void onWineResult(ProtocolMessage message) {
		parseRewardPacket(message);
	}

	/**
	 * Releases this panel's sprite ids and reactivates the main panel that onShow may have
	 * deactivated.
	 */
	@Override
	public void hide() {
		ResourceManager.getInstance().unload(4791);
		ResourceManager.getInstance().unload(3370);
		ResourceManager.getInstance().unload(5407);
		ResourceManager.getInstance().unload(2677);
		ResourceManager.getInstance().unload(5357);
		ResourceManager.getInstance().unload(2238);
		GameController.mainPanel.setActive(true);
	}

	public void onBonusResult(ProtocolMessage message) {
		parseRewardPacket(message);
	}

	public void readData(ProtocolMessage message) {
		parseRewardPacket(message);
	}

	public void onSealResult(ProtocolMessage message) {
		parseRewardPacket(message);
	}

	/**
	 * Buff slot 3 shows either the ready text in color 65280 or the remaining time from the
	 * countdown's toString. The slot is cleared when 509 is not completed or the state is not 1.
	 */
	public void refreshRewardHint() {
		if (GuideManager.instance.isCompleted((short) 509) && rewardState == 1) {
			Countdown rewardData = this.rewardData;
			if (rewardData.isFinished()) {
				GameController.mainPanel.buffList.setBuff(3, true, "可领取酒魂", 65280);
			} else {
				GameController.mainPanel.buffList.setBuff(3, true, "领取酒魂：" + rewardData, -1);
			}
		} else {
			GameController.mainPanel.buffList.setBuff(3, false, null, -1);
		}
	}

	/**
	 * On success with an empty string, reads a flag and millis, and a false flag marks today's
	 * claim as used (state 0). A non-empty string is shown as a toast after the countdown
	 * restarts. In both cases the countdown restarts with the given millis, even 0, unlike in
	 * removeChildListener.
	 */
	public void onClaimPacket(ProtocolMessage message) {
		if (message.readBoolean()) {
			String text = message.readString();
			if (text.length() == 0) {
				boolean claimed = message.readBoolean();
				long millis = message.readLong();
				if (!claimed) {
					rewardState = 0;
					claimButton.setCaption("已领取");
					claimButton.setHighlight(false);
				}
				rewardData.startMillisWithCallback(millis, this);
			} else {
				long millis = message.readLong();
				rewardData.startMillisWithCallback(millis, this);
				FloatingToast.show(text);
			}
			refreshCounters();
		} else {
			FloatingToast.show(message.readString());
		}
	}

	/**
	 * Reads the same state layout that closes addChildListener's packet.
	 */
	public void onStatePacket(ProtocolMessage message) {
		removeChildListener(message);
	}

}

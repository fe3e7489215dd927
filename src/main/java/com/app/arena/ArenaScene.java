/*
 * Runs the 800x480 arena screen: it asks for the arena state when shown, fills its widgets from
 * server replies, and routes taps to battles, claims, confirmations and replays. onShow builds the
 * buttons on first use, opens the tip layer, sends request 1904 and switches the hero walker's
 * animation to group 4; hide restores that group, unloads sprite slots 3932 and 2017 and drops the
 * records. Each handleNNNN method reads its fields from a DataReader in a fixed order. handle1904
 * fills nearly everything, calls handle1606 for the rank cards and closes the tip layer. Drawing,
 * touch handling and the handlers share the records array, reward slots and rank cards.
 */
package com.app.arena;

import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import static com.a.net.handler.PacketHandler.integerValues;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.Grade;
import com.cyvolia.color.Colors;
import com.game.session.MessageBox;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.l.systemevent.GuideManager;
import com.a.ui.IconButton;
import com.a.ui.LabelButton;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.io.DataReader;
import com.cyvolia.common.HtmlBuilder;

public class ArenaScene extends SceneView {
	/**
	 * Animation group of the hero walker, saved in onShow and put back by hide.
	 */
	private int savedCounter;
	int winStreak;
	int rank;
	int challengeCount;
	String message;
	/**
	 * Number of reward slots handle1904 fills; it is read as a signed byte, and at most three
	 * slots are filled whatever its value.
	 */
	int opponentCount;
	private HeroRankPanel challengeList;
	private RankRewardPanel rewardList;
	private ReplayPanel replayPanel;
	String enemyName;
	int score;
	int reward;
	ButtonGroup rankCardList;
	ShellWidget rankCardScroll;
	/**
	 * onPress starts a rank-card battle only once this timer is finished; handle1911 resets it.
	 */
	Countdown rewardTimer;
	/**
	 * 1 makes the claim button send request 1913 and 0 makes it open the reward list; a finished
	 * cooldownTimer forces 1 on the next press.
	 */
	byte claimState;
	Countdown cooldownTimer;
	/**
	 * Index 0 holds the attacker/target record built by handle1904; indices from 1 hold records
	 * built by parseEnemy.
	 */
	RecordEntry[] enemyRecords;
	RankCard[] rankCards;
	/**
	 * Index 0 is drawn centred at the top, 1 on the left and 2 on the right, so the tap handlers
	 * map column 0 to slot 1 and column 1 to slot 0.
	 */
	RewardSlot[] rewardSlots;
	RichText infoLabel;
	RichText titleLabel;
	ShellWidget enemyPanel;
	MessageBox dialog;
	final String viewLabel;
	/**
	 * Public because ReplayPanel takes it as its own child and positions it.
	 */
	public GridScrollPanel battleList;
	private LabelButton refreshButton;
	private LabelButton addTimesButton;
	private IconButton resultPanel;
	private LabelButton claimButton;
	private ConfirmDialog messageBox;
	private ConfirmListener messageListener;
	/**
	 * Read by MessageDialogListener on confirm: 0 sends request 1910, 1 runs action 504.
	 */
	byte messageType;
	/**
	 * Screen offset of the centred 800x480 area, set in onShow; a 1024x600 screen gives 112 and
	 * 60.
	 */
	int offsetX;
	int offsetY;

	public ArenaScene() {
		rewardTimer = new Countdown(false, true);
		cooldownTimer = new Countdown(false, true);
		// Starts with four slots. After hide sets it to null, handle1907 and handle1904
		// recreate it with six.
		enemyRecords = new RecordEntry[4];
		rankCards = new RankCard[6];
		rewardSlots = new RewardSlot[3];
		infoLabel = null;
		titleLabel = null;
		enemyPanel = null;
		dialog = new MessageBox();
		viewLabel = "[查看]";
		refreshButton = new LabelButton("刷新对手");
		addTimesButton = new LabelButton("增加次数");
		resultPanel = null;
		claimButton = new LabelButton("领取奖励");
		battleList = new GridScrollPanel();
		messageBox = new ConfirmDialog();
		messageType = 0;
		messageListener = new MessageDialogListener(this);
		setSize(800, 480);
		center();
		challengeList = new HeroRankPanel();
		rewardList = new RankRewardPanel();

		for (int i = 0; i < rewardSlots.length; ++i) {
			rewardSlots[i] = new RewardSlot(this);
		}

		rewardSlots[0].setPosition(406, 23);
		rewardSlots[1].setPosition(165, 32);
		rewardSlots[2].setPosition(655, 32);
		rankCardList = new ButtonGroup();
		rankCardScroll = new ShellWidget();
		rankCardScroll.setId(500);
		addChild(rankCardScroll);
		infoLabel = new RichText();
		addChild(infoLabel);
		infoLabel.setPosition(40, 85);
		enemyPanel = new ShellWidget();
		enemyPanel.setVisible(true);
		enemyPanel.setPosition(165, 385);
		enemyPanel.setSize(473, 78);
		addChild(enemyPanel);
		// ReplayPanel's constructor adds battleList as its child, so battleList has to exist
		// before this line.
		replayPanel = new ReplayPanel(this);
	}

	public RankRewardPanel getListView() {
		if (rewardList == null) {
			rewardList = new RankRewardPanel();
		}

		return rewardList;
	}

	public HeroRankPanel getDetailView() {
		if (challengeList == null) {
			challengeList = new HeroRankPanel();
		}

		return challengeList;
	}

	@Override
	public void setShown(boolean shown) {
		// Showing is refused with a toast until guide step 109 is completed; hiding always goes
		// through to the superclass.
		if (shown && !GuideManager.instance.isCompleted((short) 109)) {
			FloatingToast.show("请升级或做任务开启系统！");
		} else {
			super.setShown(shown);
		}

	}

	/**
	 * This is the same test handle1907 uses to decide whether to apply its update.
	 */
	public boolean isShowing() {
		return isEnabled();
	}

	void showHelp() {
		// The request carries no fields; onShow calls this to ask for the arena state.
		ReplyMessage packet = PacketHandler.newPacket(1904);
		ServerConnection.instance.sendGamePacket(packet);
	}

	@Override
	protected void drawSelf(Graphics graphics, int x, int y, int alpha) {
		super.drawSelf(graphics, x, y, alpha);
		Sprite ui = ResourceStore.loadSlot(2017);
		ui.drawAligned(graphics, x, y, 0);
		GameController.heroWalker.animation.draw(graphics, x + 110, y + 344);
		graphics.setDrawColor(Colors.WHITE);
		graphics.drawText("战斗录像", GameEngine.getViewportX(), y + 383, 1);
		graphics.drawLine(
				GameEngine.getViewportX() - 2 * graphics.getFont().getHeight(),
				y + 383 + graphics.getFont().getHeight(),
				GameEngine.getViewportX() + 2 * graphics.getFont().getHeight(),
				y + 383 + graphics.getFont().getHeight());
		if (enemyRecords != null) {
			// Only indices 0 and 1 are drawn, one font height apart; the array may be null after
			// hide or a close tap.
			for (int i = 0; i < 2; ++i) {
				if (i < enemyRecords.length && enemyRecords[i] != null) {
					enemyRecords[i].render(graphics, x + 167, y + 409 + graphics
							.getFont().getHeight() * i, alpha);
				}
			}
		}
		// Everything below needs slot 3932, which handle1904 requests and hide unloads.
		Sprite ui2 = ResourceStore.loadSlot(3932);
		if (ui2 != null) {
			if (enemyName != null) {
				GameMain.drawOutlinedText(graphics, enemyName, x + 500, y + 80,
						0, 0, -1);
			}
			// While the cooldown runs, a positive getHours value is shown as an hour count;
			// otherwise the timer's own text is shown.
			if (!this.cooldownTimer.isFinished()) {
				int hours = this.cooldownTimer.getHours();
				GameMain.drawOutlinedText(graphics, "领奖倒计时", x + 500, y + 110, 0,
						0, -1);
				if (hours > 0) {
					GameMain.drawOutlinedText(graphics, hours + "小时", x + 600,
							y + 110, 0, 0, -1);
				} else {
					GameMain.drawOutlinedText(graphics,
							this.cooldownTimer.toString(), x + 600, y + 110, 0,
							0, -1);
				}
			} else {
				GameMain.drawOutlinedText(graphics, "马上领取", x + 550, y + 439,
						1, 0, -1);
			}

			graphics.setDrawColor(Colors.WHITE);
			graphics.drawText("挑战次数：" + this.challengeCount, x + 662, y + 382,
					0);
			graphics.setDrawColor(16117004);

			for (int i = 0; i < this.rewardSlots.length; ++i) {
				this.rewardSlots[i].draw(graphics, x, y);
			}
		}

	}

	@Override
	public void onShow() {
		// The buttons are built and added only on the first show; later shows reuse them.
		if (resultPanel == null) {
			resultPanel = new IconButton();
			resultPanel.setDefaultImages(5124, 2831);
			resultPanel.setHoverPressImages(2311, 1, 2311, 0);
			resultPanel.setPosition(width / 2 - resultPanel.getWidth() / 2, 108
					- resultPanel.getHeight() / 2);
			// The claim button sits 20 pixels from the right edge with its bottom at y 139;
			// refresh and add-times sit in the bottom corners with 30-pixel side margins.
			claimButton.setPosition(width - 20 - claimButton.getWidth(), 139 - claimButton
					.getHeight());
			refreshButton.setImageIds(4523, 5104);
			addTimesButton.setImageIds(4523, 5104);
			refreshButton.setPosition(30, height - 20 - refreshButton.getHeight());
			addTimesButton.setPosition(width - 30 - addTimesButton.getWidth(),
					height - 20 - addTimesButton.getHeight());
			this.addChild(claimButton);
			this.addChild(resultPanel);
			this.addChild(refreshButton);
			this.addChild(addTimesButton);
		}

		offsetX = (GameHost.getScreenWidth() - 800) / 2;
		offsetY = (GameHost.getScreenHeight() - 480) / 2;
		// The layer stays up until a disableLayer call, like the ones at the end of
		// handle1904, handle1910 and handle1911.
		TipWindow.enableLayer();
		showHelp();
		// The group is saved so hide can restore it. If onShow never ran, hide restores 0.
		savedCounter = GameController.heroWalker.animation.getGroup();
		GameController.heroWalker.animation.setGroup(4);
	}

	@Override
	public void hide() {
		GameController.heroWalker.animation.setGroup(savedCounter);
		ResourceStore.unloadSlot(3932);
		ResourceStore.unloadSlot(2017);
		// The lists and the rank-card group are emptied here; handle1904 rebuilds them.
		battleList.removeAllChildren();
		rankCardScroll.removeAllChildren();

		if (enemyRecords != null) {
			for (int i = 0; i < enemyRecords.length; ++i) {
				enemyRecords[i] = null;
			}
		}

		// drawSelf and onPress check for null; handle1907 and handle1904 rebuild the array.
		enemyRecords = null;
		rankCardList.clear();
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		// A tap on the close target hides the scene and drops the records.
		if (super.isTapOnTarget(event)) {
			setShown(false);
			enemyRecords = null;
		} else {
			int localX;
			int localY;
			if (widget instanceof RankCard) {
				RankCard card = (RankCard) widget;
				// hovered is set while drawing when the pointer is over the card's lower name
				// area, and a tap there opens the player dialog. A tap elsewhere on a card with a
				// nonzero id starts battle mode 5 once rewardTimer is finished.
				if (card.hovered) {
					GameController.playerActionDialog.show(card.rankId, card.name);
				} else if (card.rankId != 0L && this.rewardTimer.isFinished()) {
					GameController.arenaManager.enterBattleMode((byte) 5, card.rankId);
				}
			} else if (widget == addTimesButton) {
				// Asks for confirmation with type 0, so confirming sends request 1910.
				this.showMessage("使用1张竞技令增加3次挑战次数，是否继续？",
						(byte) 0);
			} else if (widget == resultPanel) {
				challengeList.showCentered();
				challengeList.returnToMainMenu();
			} else if (widget == claimButton) {
				// A finished cooldown switches to claiming; otherwise the state left by the last
				// handler decides between sending the claim and showing the reward list.
				if (cooldownTimer.isFinished()) {
					claimState = 1;
				}

				if (claimState == 1) {
					TipWindow.enableLayer();
					ServerConnection.instance
							.sendGamePacket(PacketHandler.newPacket(1913));
				} else if (claimState == 0) {
					rewardList.showCentered();
					rewardList.returnToMainMenu();
				}
			} else if (widget.getId() >= 200 && widget.getId() < 210) {
				if (!this.rewardTimer.isFinished()) {
					FloatingToast.show("请等待冷却时间完成!");
				}
			} else if (refreshButton == widget) {
				// Asks for new opponents; handle1606 rebuilds the cards from the reply.
				ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(1606));
			} else if (widget == enemyPanel) {
				// Converts the tap to coordinates inside enemyPanel by subtracting the scene's and
				// the panel's positions.
				localX = (int) (event.getX() - getX() - enemyPanel.getX());
				localY = (int) (event.getY() - getY() - enemyPanel.getY());
				// rows are 25 pixels high; the first row opens the replay panel
				int row = localY / 25;
				if (row == 0) {
					this.replayPanel.setShown(true);
				} else {
					// Row 1 maps to enemyRecords[0]; a local y of 60 gives row 2 and index 1.
					int recordIndex = row - 1;
					if (enemyRecords != null && recordIndex >= 0
							&& recordIndex < enemyRecords.length
							&& enemyRecords[recordIndex] != null) {
						enemyRecords[recordIndex].onRecordTap(localX, localY);
					}
				}
			} else if (GameEngine.getScene().getPointerY() < 150) {
				int column;
				for (column = 0; column < rewardSlots.length; ++column) {
					rewardSlots[column].selected = false;
				}

				// A local x of 300 gives column 1 and slot 0; 500 gives column 2 and slot 2.
				column = (int) ((event.getX() - getX() - 60.0F) / 220.0F);
				if (column >= 0 && column <= 2) {
					// the left column shows slot 1, the middle one slot 0
					int slot = 0;
					if (column != 1) {
						if (column == 0) {
							slot = 1;
						} else {
							slot = column;
						}
					}

					// The slot's text is null when handle1904 filled fewer slots.
					GameController.playerActionDialog.show(rewardSlots[slot].slotId,
							rewardSlots[slot].text);
				}
			}

		}
	}

	@Override
	public void onRelease(Widget widget, TouchEvent event) {
		super.onRelease(widget, event);

		int column;
		// Every slot is cleared first, so at most one stays selected.
		for (column = 0; column < rewardSlots.length; ++column) {
			rewardSlots[column].selected = false;
		}

		// Only releases within 70 pixels of the scene top select a slot, using the same
		// column-to-slot mapping as onPress.
		if (GameEngine.getScene().getPointerY() < this.getY() + 70) {
			column = (int) ((event.getX() - getX() - 60.0F) / 220.0F);
			if (column >= 0 && column <= 2) {
				byte slot = 0;
				if (column != 1) {
					if (column == 0) {
						slot = 1;
					} else {
						slot = (byte) column;
					}
				}

				rewardSlots[slot].selected = true;
			}
		}

	}

	/**
	 * Moves entries 1 to length-2 one place right and drops the last one, so index 1 can take a
	 * new record; with count 1 nothing moves. With six places, indices 1-4 move to 2-5.
	 */
	void shiftRecords(int count) {
		if (count != 1) {
			System.arraycopy(enemyRecords, 1, enemyRecords, 2,
					enemyRecords.length - 2);
		}

	}

	public void handle1907(DataReader reader) {
		// The update is ignored while the scene is disabled. It reads charm, win streak and rank,
		// then one record that goes to index 1.
		if (isEnabled()) {
			Actor.getMainPlayer().charm = reader.readInt();
			winStreak = reader.readInt();
			rank = reader.readShort();
			refreshView();
			if (enemyRecords == null) {
				enemyRecords = new RecordEntry[6];
			}

			shiftRecords(enemyRecords.length - 1);
			RecordEntry entry = parseEnemy(reader, new RecordEntry(this));
			enemyRecords[1] = entry;
			// Keeps only the list's first child and then re-adds the entries from index 1, so the
			// list order follows the array.
			if (battleList.getChildCount() > 0) {
				Widget first = battleList.getChild(0);
				battleList.removeAllChildren();
				battleList.addChild(first);
			}

			for (int i = 1; i < enemyRecords.length; ++i) {
				if (enemyRecords[i] != null) {
					battleList.addChild(enemyRecords[i]);
				}
			}

			battleList.setLayoutMode(1);
			battleList.layoutItems(100, 1, 5, 5);
			battleList.setSize(battleList.getContentWidth(), 200);
		}
	}

	public void refreshView() {
		// The player's name is coloured by the grade found for mapIndex, looked up in
		// integerValues by the grade's flags; rank, streak and charm follow on the next line.
		Grade grade = Grade.findByIndex(Actor.getMainPlayer().mapIndex);
		int color = integerValues.get(grade.flags).intValue();
		String markup = HtmlBuilder.colorFont(Actor.getMainPlayer().name, color)
				+ HtmlBuilder.lineBreak()
				+ HtmlBuilder.colorFont("排名", Colors.WHITE)
				+ HtmlBuilder.font(rank + "      ")
				+ HtmlBuilder.colorFont("连胜", Colors.WHITE)
				+ HtmlBuilder.font(winStreak + "      ")
				+ HtmlBuilder.colorFont("积分", Colors.WHITE)
				+ HtmlBuilder.font("" + Actor.getMainPlayer().charm);
		infoLabel.setMarkupText(markup);
	}

	// Replaces the first occurrence of target and returns where it was, or 0 if it is absent
	static int replaceFirst(StringBuilder builder, String target, String replacement) {
		// On "A beat @name" with target "@name" and replacement "Bo", the builder becomes "A beat
		// Bo" and 7 is returned.
		for (int start = 0; start < builder.length(); start++) {
			int matched = 0;
			for (int i = 0; i < target.length() && start + i < builder.length()
					&& builder.charAt(start + i) == target.charAt(i); i++) {
				matched++;
			}
			if (matched == target.length()) {
				builder.delete(start, start + matched);
				builder.insert(start, replacement);
				return start;
			}
		}
		return 0;
	}

	RecordEntry parseEnemy(DataReader reader, RecordEntry entry) {
		// Reads the text, name, player id and record id, in that order.
		StringBuilder text = new StringBuilder(reader.readString());
		String name = reader.readString();
		long playerId = reader.readLong();
		long recordId = reader.readLong();
		RecordEntry record = new RecordEntry(this);
		record.replayFile = name;
		record.replayTime = playerId;
		// Before layout, replayX is the name's character index and replayWidth its pixel width;
		// the loop below swaps in the pixel position and width of the laid-out name part when one
		// matches.
		record.replayX = ArenaScene.replaceFirst(text, "@name", name);
		record.replayWidth = TextMetrics.getDefault().measureString(name);
		record.recordId = recordId;
		// Lays the markup out 400 pixels wide; the record then gets width 470 and the height the
		// layout produced.
		record.setMarkup(TextMetrics.getDefault(), text.toString(), 400);
		record.setSize(470, record.getHeight());

		for (int i = 0; i < record.getChildCount(); ++i) {
			Widget child = record.getChild(i);
			// Children of type 24 are treated as TextPart, and the first whose text equals the
			// name is used.
			if (child.getType() == 24) {
				TextPart part = (TextPart) child;
				if (part.getText().equals(name)) {
					record.replayX = part.getX();
					record.replayWidth = part.getWidth();
					break;
				}
			}
		}

		return record;
	}

	public void handle1606(DataReader reader) {
		rankCardList.clear();
		rankCardScroll.removeAllChildren();
		// Each card entry is a long id, a name, an int level, a short icon, a short level and an
		// int grade index; a negative count reads no cards.
		byte count = reader.readByte();

		for (int i = 0; i < count; ++i) {
			// Entries beyond the six cards are read and dropped so that the fields after the list,
			// such as handle1904's score, stay in step.
			if (i >= rankCards.length) {
				reader.readLong();
				reader.readString();
				reader.readInt();
				reader.readShort();
				reader.readShort();
				reader.readInt();
				continue;
			}
			RankCard card = rankCards[i];
			if (card == null) {
				card = rankCards[i] = new RankCard(this, i);
			}

			card.setId(i + 200);
			card.rankId = reader.readLong();
			card.name = reader.readString();
			card.nameWidth = 0;
			card.levelText = "Lv " + reader.readInt();
			card.levelTextWidth = 0;
			card.icon = reader.readShort();
			card.level = reader.readShort();
			Grade grade = Grade.findByIndex(reader.readInt());
			card.color = integerValues.get(grade.flags).intValue();
			rankCardList.addButton(card);
			rankCardScroll.addChild(card);
		}

		rankCardScroll.setSize(468, 230);
		rankCardScroll.setPosition(322, 150);
	}

	private void showMessage(String text, byte type) {
		messageType = type;
		messageBox.showConfirm("温馨提示", text, messageListener);
	}

	public void handle1914(DataReader reader) {
		// With claimState 0, the claim button opens the reward list until the new cooldown ends.
		claimState = 0;
		cooldownTimer.start(reader.readInt());
	}

	/**
	 * This differs from handle1914 only in setting claimState to 1, which makes the claim
	 * button send the request.
	 */
	public void handle1915(DataReader reader) {
		claimState = 1;
		cooldownTimer.start(reader.readInt());
	}

	/**
	 * Reads, in order: claim flag, cooldown, enemy name, charm, win streak, rank, reward slots, an
	 * optional attacker/target record, further records, challenge count, rank cards through
	 * handle1606, and score. Every field must be read so that later ones line up.
	 */
	public void handle1904(DataReader reader) {
		// A false flag leaves the previous claimState.
		if (reader.readBoolean()) {
			claimState = 1;
		}

		cooldownTimer.start(reader.readInt());
		battleList.removeAllChildren();
		rankCardList.clear();
		rankCardScroll.removeAllChildren();
		ResourceManager.getInstance().getSlot(3932);
		if (enemyRecords == null) {
			enemyRecords = new RecordEntry[6];
		}

		enemyName = reader.readString();
		Actor.getMainPlayer().charm = reader.readInt();
		winStreak = reader.readInt();
		rank = reader.readShort();
		refreshView();
		opponentCount = reader.readByte();

		// All three slots are reset, and only the first opponentCount get a name, id and grade
		// colour.
		for (int slot = 0; slot < 3; ++slot) {
			rewardSlots[slot].selected = false;
			rewardSlots[slot].text = null;
			rewardSlots[slot].textWidth = 0;
			if (slot < opponentCount) {
				String name = reader.readString();
				rewardSlots[slot].text = name;
				rewardSlots[slot].slotId = reader.readLong();
				Grade grade = Grade.findByIndex(reader.readInt());
				rewardSlots[slot].color = integerValues.get(grade.flags)
						.intValue();
			}
		}

		// A positive byte means a header record follows; it is stored at index 0, with @atk and
		// @target replaced by the two names.
		if (reader.readByte() > 0) {
			String attackerName = reader.readString();
			long attackerId = reader.readLong();
			String targetName = reader.readString();
			long targetId = reader.readLong();
			StringBuilder text = new StringBuilder(reader.readString());
			long recordId = reader.readLong();
			RecordEntry entry = null;

			try {
				entry = enemyRecords[0];
			} catch (Exception ignored) {
			}

			if (entry == null) {
				entry = new RecordEntry(this);
				enemyRecords[0] = entry;
			}

			battleList.addChild(entry);
			entry.replayFile = attackerName;
			entry.replayTime = attackerId;
			entry.replayX = ArenaScene.replaceFirst(text, "@atk", attackerName);
			entry.replayToken = targetName;
			entry.replayId = targetId;
			entry.replayX2 = ArenaScene.replaceFirst(text, "@target", targetName);
			entry.recordId = recordId;
			// Text starting with '<' is added as it is; other text is laid out with a width limit
			// of Integer.MAX_VALUE.
			if (text.charAt(0) == '<') {
				entry.addPlainText(text.toString());
			} else {
				entry.layoutText(TextMetrics.getDefault(), text.toString(), Integer.MAX_VALUE, 4);
			}

			// Replaces the character offsets with the pixel position and width of each laid-out
			// name; the scan stops at the target name.
			for (int child = 0; child < entry.getChildCount(); ++child) {
				Widget childWidget = entry.getChild(child);
				if (childWidget.getType() == 24) {
					TextPart part = (TextPart) childWidget;
					if (part.getText().equals(attackerName)) {
						entry.replayX = part.getX();
						entry.replayWidth = part.getWidth();
					} else if (part.getText().equals(targetName)) {
						entry.replayX2 = part.getX();
						entry.replayWidth2 = part.getWidth();
						break;
					}
				}
			}

			entry.setSize(470, 25);
		}

		byte count = reader.readByte();

		// Records go to indices 1 to count and push the existing ones right; those past the
		// array's end are still parsed to keep the reader in step. Starting from [h, A, B, -, -,
		// -], P and then Q give [h, P, Q, A, B, -].
		for (int index = 1; index < count + 1; ++index) {
			RecordEntry parsed = parseEnemy(reader, new RecordEntry(this));
			if (index >= enemyRecords.length) {
				continue;
			}
			if (enemyRecords[index] == null) {
				enemyRecords[index] = parsed;
			} else {
				System.arraycopy(enemyRecords, index, enemyRecords, index + 1,
						enemyRecords.length - index - 1);
				enemyRecords[index] = parsed;
			}
		}

		for (int index = 1; index < enemyRecords.length; ++index) {
			if (enemyRecords[index] != null) {
				battleList.addChild(enemyRecords[index]);
			}
		}

		battleList.setLayoutMode(1);
		battleList.layoutItems(100, 1, 5, 20);
		battleList.setSize(475, 200);
		// The challenge count comes before the card list, which handle1606 reads from the same
		// reader, and the score comes after it.
		challengeCount = reader.readShort();
		this.handle1606(reader);
		score = reader.readShort();
		TipWindow.disableLayer();
	}

	public void handle1910(DataReader reader) {
		challengeCount = reader.readShort();
		message = reader.readString();
		score = reader.readShort();
		TipWindow.disableLayer();
		FloatingToast.show(message);
	}

	public void handle1911(DataReader reader) {
		message = reader.readString();
		reward = reader.readShort();
		TipWindow.disableLayer();
		// onPress starts rank-card battles only when rewardTimer reports finished.
		rewardTimer.reset();
		FloatingToast.show(message);
	}

	public void handle1913(DataReader reader) {
		// On success, claimState becomes 0, the text is shown with ListCloseCallback and the
		// cooldown restarts from the int after the text. On failure, the text is shown with
		// ListRefreshCallback.
		TipWindow.dismissAll();
		if (reader.readBoolean()) {
			claimState = 0;
			String text = reader.readString();
			dialog.showDialog(text, new ListCloseCallback(this));
			cooldownTimer.start(reader.readInt());
		} else {
			String text = reader.readString();
			dialog.showDialog(text, new ListRefreshCallback(this));
		}
	}
}

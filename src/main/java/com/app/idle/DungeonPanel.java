/*
 * Dungeon screen that exchanges packets with the game server and keeps the state its info panel
 * draws. sendCopyRequest asks for data (1841); handle1841 parses the reply, rebuilds the
 * difficulty buttons, picks which of enter and reset to show, and shows the view. Taps go through
 * onPress: difficulty buttons change selectedIndex, enter leaves the current map and sends 1842,
 * and reset opens a dialog whose listener sends 1844. handle1844 shows the server's text and
 * requests fresh data, and handle1845 appends loot lines. bindScene and enterTargetMap act around
 * the map change.
 */
package com.app.idle;

import com.app.LoadingScreen;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.account.dispatch.PacketUtil;
import com.a.game.Actor;
import com.a.trade.ItemGrid;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.app.actor.SceneObjectManager;
import com.a.ui.CaptionButton;
import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonPair;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.input.touch.Scene;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class DungeonPanel extends SceneView {

	/**
	 * Entries allowed and used, from handle1841; drawn as used/max and tested when choosing the
	 * enter and reset buttons.
	 */
	int maxEnterCount;
	int enterCount;
	private DungeonInfoPanel infoPanel;
	private ComingSoonPanel comingSoonPanel;
	private boolean allCleared;
	RichText introView, progressView;
	/**
	 * Rebuilt by each handle1841 and set to null by hide.
	 */
	DungeonButton groupButtons[];
	String monsterNames[];
	int iconIds[];
	int currentMapId = 0;
	private int startMapId = 0;
	LabelButton resetButton = new LabelButton();
	private LabelButton comingSoonButton = new LabelButton();
	LabelButton enterButton = new LabelButton();

	public int selectedIndex = 0;
	/**
	 * handle1841 rewrites index 0 according to how many difficulties arrive; index 1 keeps its
	 * initial value.
	 */
	private String levelNames[] = { "一般", "王者" };
	String difficultyName = "";
	String descriptionText = "";
	List<ItemFactory> recentMessages = new ArrayList();
	// 副本进度
	private int progress = 0, totalProgress = 0, killCount = 0, killMax = 0;
	// 怪物组ID
	private int monsterGroupId = 0;
	/**
	 * Switches the info panel between difficulty selection and progress display.
	 */
	boolean inProgress = false;
	private boolean canReset = false;

	private final PageContainer rootLayer;
	private boolean visible3;
	private CaptionButton soloCopyButton, multiCopyButton;
	private boolean initialized;
	/**
	 * =0 单人副本 =1 多人副本
	 */
	int copyId = 0;

	/**
	 * ui弹框内容
	 */
	private String confirmText = null;
	int panelX;
	int panelY;
	int iconY, iconX;
	/**
	 * Enter type from the last sendEnter, -1 until one is sent; enterTargetMap uses it to choose
	 * the next map.
	 */
	public byte mode3;

	/**
	 * Parallel to iconIds; entry i is the item shown when reward icon i is tapped.
	 */
	private int[] rewardIds;

	/**
	 * Filled only when monsterGroupId is neither 0 nor -1; bindScene reads it under the same test.
	 */
	private int[] hiddenMonsterIds;

	ConfirmDialog dialog;

	private ConfirmListener dialogListener;
	/**
	 * enterTargetMap treats startMapId + rangeOffset - 1 as the last map: with 100 and 3, that is
	 * 102.
	 */
	int rangeOffset;
	int messageLimit;

	private String introText = "", rewardText = "";

	public DungeonPanel() {

		rootLayer = new PageContainer<>((byte) 1);
		visible3 = true;

		soloCopyButton = new CaptionButton("单人副本");
		multiCopyButton = new CaptionButton("多人副本");
		initialized = false;
		copyId = 0;
		confirmText = null;
		panelX = 200;
		panelY = 90;
		iconY = 0;
		iconX = 0;
		mode3 = -1;
		dialog = new ConfirmDialog();
		dialogListener = new DungeonListener(this);
		rangeOffset = 3;
		messageLimit = 4;
		introText = "";
		rewardText = "";

		// The panel takes the background sprite's size, the same slot drawSelf draws and hide
		// unloads.
		Sprite sprite = ResourceStore.loadSlot(3532);
		setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
	}

	private void showTip(String text) {
		dialog.showConfirm("温馨提示", text, dialogListener);
	}

	/**
	 * Type 0 also sends selectedIndex as the difficulty, while types 1 and 2 omit it. Any other
	 * type still sets mode3 but sends nothing.
	 */
	public void sendEnter(byte enterType, int mapId) {
		ReplyMessage reply = PacketUtil.createPacket(1842);
		reply.writeByte(enterType);
		this.mode3 = enterType;
		if (enterType == 0) {
			reply.writeInt(mapId);
			reply.writeInt(selectedIndex);
			reply.writeInt(GameController.getSavedSlot());
			ServerConnection.instance.sendGamePacket(reply);
		} else if (enterType == 1 || enterType == 2) {
			reply.writeInt(mapId);
			reply.writeInt(GameController.getSavedSlot());
			ServerConnection.instance.sendGamePacket(reply);
		}
	}

	public void handle1841(ProtocolMessage msg) {
		// The info panel is reused across packets; clearing its children lets the buttons be
		// re-added for the new state.
		if (infoPanel == null)
			infoPanel = new DungeonInfoPanel(this);
		else
			infoPanel.removeAllChildren();
		// Reads must follow the server's field order exactly; the hidden-monster list is present
		// only when monsterGroupId is neither 0 nor -1.
		currentMapId = msg.readShort();
		descriptionText = msg.readString();
		int num = msg.readShort();
		monsterNames = new String[num];
		iconIds = new int[num];
		rewardIds = new int[num];
		// Each monster entry is a reward id followed by an icon id.
		for (int i = 0; i < num; i++) {
			rewardIds[i] = msg.readShort();
			iconIds[i] = msg.readShort();
		}

		int num2 = msg.readShort();
		// Allocated while null or when the count differs, so the array always holds num2 entries
		// for the loop below to read into.
		if (groupButtons == null || groupButtons.length != num2)
			groupButtons = new DungeonButton[num2];
		if (num2 == 1)
			levelNames[0] = "英雄";
		else
			levelNames[0] = "普通";
		// Buttons stack 49 px apart from panelY: with 90 they sit at 90 and 139. Each starts
		// locked until the flags read below arrive.
		for (int i = 0; i < groupButtons.length; i++) {
			groupButtons[i] = new DungeonButton(this, levelNames[i]);
			groupButtons[i].setPosition(440, panelY + i * 49);
			groupButtons[i].index = i;
			groupButtons[i].setUnlocked(false);
		}
		enterCount = msg.readShort();
		maxEnterCount = msg.readShort();
		totalProgress = msg.readShort();
		progress = msg.readShort();
		allCleared = msg.readBoolean();
		for (int i = 0; i < num2; i++) {
			groupButtons[i].starCount = msg.readShort();
			groupButtons[i].unlocked = msg.readBoolean();
		}
		selectedIndex = msg.readShort();
		monsterGroupId = msg.readShort();
		System.out.println("------------monsterGroupID =" + monsterGroupId);
		if (monsterGroupId != -1 && monsterGroupId != 0) {
			difficultyName = levelNames[selectedIndex];
			int sizes = msg.readShort();

			hiddenMonsterIds = new int[sizes];
			System.out.println("------------sizes =" + sizes);
			for (int j = 0; j < sizes; j++) {
				hiddenMonsterIds[j] = msg.readShort();
				System.out.println("------------monsterGrouided[j] =" + hiddenMonsterIds[j]);
			}
		}
		confirmText = msg.readString();
		killCount = msg.readShort();
		killMax = msg.readShort();
		inProgress = msg.readBoolean();
		canReset = msg.readBoolean();
		introText = msg.readString();
		if (introView == null)
			introView = new RichText();
		introView.removeAllChildren();
		introView.addPlainText(introText);
		rewardText = msg.readString();
		if (progressView == null)
			progressView = new RichText();
		progressView.removeAllChildren();
		progressView.addPlainText(rewardText);
		// Outside a run, the difficulty buttons and enter are shown and reset is dropped. During a
		// run the difficulty buttons go, leaving room for the progress text from onPaint.
		if (!inProgress) {
			if (num2 > 1)
				infoPanel.addChild(groupButtons[1]);
			infoPanel.addChild(groupButtons[0]);
			infoPanel.layoutEnterButton();
			if (resetButton.getParent() != null)
				infoPanel.removeChild(resetButton);
		} else {
			if (num2 > 1)
				infoPanel.removeChild(groupButtons[1]);
			infoPanel.removeChild(groupButtons[0]);
		}
		// Choose which of the enter/reset buttons to show for the current run state
		if (inProgress) {
			difficultyName = levelNames[selectedIndex];
			// Reset alone when not all is cleared, entries remain, and progress reached its total
			// or all kills are done, e.g. progress 5/5 with 1 of 3 entries used.
			if (!allCleared && ((progress == totalProgress && enterCount < maxEnterCount)
					|| (enterCount < maxEnterCount && killCount == killMax))) {
				infoPanel.layoutResetButton();
			} else if (!allCleared && (progress < 0 || enterCount >= maxEnterCount
					|| progress >= totalProgress || killCount >= killMax)) {
				// Enter stays only while both progress and kills are short of their totals; in
				// every path of this branch reset is removed.
				if (progress >= 0 && progress < totalProgress && killCount < killMax) {
					infoPanel.layoutEnterButton();
					if (resetButton.getParent() != null)
						infoPanel.removeChild(resetButton);
				} else if (resetButton.getParent() != null) {
					infoPanel.removeChild(resetButton);
				}
			} else {
				// Remaining cases show both buttons and then trim them when all is cleared. All
				// kills done leaves only reset; if no entries are also left, both go.
				infoPanel.layoutResetButton();
				infoPanel.layoutEnterButton();
				if (allCleared && killCount == killMax) {
					infoPanel.layoutResetButton();
					if (enterButton.getParent() != null)
						infoPanel.removeChild(enterButton);
				}
				if (allCleared && progress >= 0 && enterCount == maxEnterCount && killCount == killMax) {
					if (enterButton.getParent() != null)
						infoPanel.removeChild(enterButton);
					if (resetButton.getParent() != null)
						infoPanel.removeChild(resetButton);
				}
			}
		}
		// Tip windows are dismissed before the parsed panel is shown.
		TipWindow.dismissAll();
		setShown(true);
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {

		// A tap on the close target hides the panel and ends handling.
		if (this.isTapOnTarget(event)) {
			this.setShown(false);
			return;
		}

		if (this.soloCopyButton == widget) {
			copyId = 0;
		} else if (this.multiCopyButton == widget) {
			// The multi-player tab is not open. It keeps the solo tab highlighted, shows a toast
			// and returns, keeping copyId at 0.
			this.soloCopyButton.setSelected(true);
			FloatingToast.show("多人副本尚未开放，敬请期待...");
			copyId = 0;
			return;
		}

		// Reward icons are hit-tested at x 37, 124, 211 and 298 (87 apart) on y 305. They use the
		// first icon's size less 5 px of width, so at most four rewards respond.
		if (this.rewardIds != null && this.rewardIds.length > 0) {
			Sprite sprite = ResourceStore.loadSlot(this.iconIds[0]);

			if (rewardIds.length > 0 && MathUtils.inRect((int) event.getX(), (int) event.getY(), 37,
					305, sprite.getSourceWidth() - 5, sprite.getSourceHeight())) {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardIds[0], 0L);
			} else if (rewardIds.length > 1 && MathUtils.inRect((int) event.getX(),
					(int) event.getY(), 124, 305, sprite.getSourceWidth() - 5, sprite.getSourceHeight())) {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardIds[1], 0L);
			} else if (rewardIds.length > 2 && MathUtils.inRect((int) event.getX(),
					(int) event.getY(), 211, 305, sprite.getSourceWidth() - 5, sprite.getSourceHeight())) {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardIds[2], 0L);
			} else if (rewardIds.length > 3 && MathUtils.inRect((int) event.getX(),
					(int) event.getY(), 298, 305, sprite.getSourceWidth() - 5, sprite.getSourceHeight())) {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardIds[3], 0L);
			}

		}

		// Only unlocked buttons change selectedIndex; with two buttons the selection flag moves so
		// one stays selected.
		if (widget instanceof DungeonButton) {
			DungeonButton btn = (DungeonButton) widget;
			if (btn.unlocked) {
				selectedIndex = btn.index;// 显示当前的选中难度
				if (groupButtons.length > 1) {
					if (selectedIndex == 0) {
						groupButtons[0].setSelected(true);
						groupButtons[1].setSelected(false);// 王者
					} else {
						groupButtons[1].setSelected(true);// 王者
						groupButtons[0].setSelected(false);
					}
				} else {
					btn.setSelected(true);
				}
			} else {
				FloatingToast.show("一般难度尚未通关！");
			}
		}
		// The coming-soon button returns before the enter and reset checks.
		if (this.comingSoonButton == widget) {
			FloatingToast.show("该功能即将开启！");
			return;
		}

		// enterCopy leaves the current map before sending the enter packet; the main panel is then
		// refreshed.
		if (this.enterButton == widget) {
			enterCopy();
			GameController.mainPanel.refresh();

		} else if (this.resetButton == widget) {
			// Server-supplied text is used when reset is allowed and a fixed prompt otherwise;
			// both confirm through DungeonListener, which sends 1844.
			if (canReset) {
				showTip(confirmText);
			} else {
				showTip("是否重置副本？重置后，进度清0重新计算，每天允许重置");
			}
		}

	}

	/**
	 * After a scene loads, if progress was recorded and has is true, each listed type-3 sprite is
	 * hidden. The hero moves to the last listed monster, if that sprite is found.
	 */
	public void bindScene(Scene scene, boolean has) {
		if (progress > 0 && has) {
			if (monsterGroupId != 0 && monsterGroupId != -1) {
				int total = hiddenMonsterIds.length;

				for (int i = 0; i < total; i++) {
					SceneObject sprite = scene.getSprite((byte) 3, (long) hiddenMonsterIds[i]);
					if (sprite != null) {
						sprite.setVisible(false);
						if (i == total - 1) {
							GameController.heroWalker.setPosition(sprite.getX(), sprite.getY());
						}
					}
				}
				System.out.println("-----副本隐藏怪物成功！！！！ ");
			}

		}

		// Cleared on every path, so later calls do nothing until handle1841 sets these again.
		progress = 0;
		monsterGroupId = 0;

	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int paramInt3) {

		Sprite sprite = ResourceStore.loadSlot(3532);

		if (sprite != null) {

			// The background is centred on the viewport point, ignoring the x and y passed in.
			sprite.drawAligned(g, GameEngine.getViewportX() - sprite.getSourceWidth() / 2,
					GameEngine.getViewportY() - sprite.getSourceHeight() / 2, 0);

		}

	}

	@Override
	public void setShown(boolean shown) {
		super.setShown(shown);
	}

	@Override
	public void onShow() {
		// Sub-panels are created on demand, since handle1841 may not have run yet. The tab layout
		// is built once under initialized, but rootLayer is re-added on every show.
		if (infoPanel == null)
			infoPanel = new DungeonInfoPanel(this);
		if (comingSoonPanel == null)
			comingSoonPanel = new ComingSoonPanel(this);
		panelX = 200;
		panelY = 90;
		if (!initialized) {

			// With panelX 200, the tab row origin is x 50, y 20.
			rootLayer.setOrigin(panelX - 147 - 3, 20);

			this.soloCopyButton.setIconIds(3584, 2824);
			int i = this.soloCopyButton.getWidth();
			int j = this.soloCopyButton.getHeight();
			this.soloCopyButton.setSize(i, j);
			this.infoPanel.setSize(this.width, this.height);
			this.infoPanel.setPosition(0, 83);
			this.soloCopyButton.setSelected(true);
			// Both tabs pair with the same info panel.
			ButtonPair buttons = new ButtonPair<>(this.soloCopyButton, this.infoPanel);
			this.rootLayer.placeSlotAtOwnPosition(buttons);

			this.multiCopyButton.setIconIds(3584, 2824);
			int k = this.multiCopyButton.getWidth();
			int m = this.multiCopyButton.getHeight();
			this.multiCopyButton.setSize(k, m);

			this.comingSoonPanel.setPosition(this.getWidth() / 3,
					(this.getHeight() - this.comingSoonPanel.getHeight()) / 2);
			this.comingSoonPanel.setSize(this.width, this.height - 100);

			buttons = new ButtonPair<>(this.multiCopyButton, this.infoPanel);
			this.rootLayer.placeSlotAtOwnPosition(buttons);
			initialized = true;
		}
		this.addChild(this.rootLayer);
	}

	public void handle1845(ProtocolMessage message) {
		String monsterName = message.readString();
		String itemName = message.readString();
		int count = message.readShort();
		// At most five lines are kept: with five stored, the oldest is dropped, leaving four, then
		// one is added.
		if (recentMessages.size() > 4) {
			recentMessages.remove(0);
		}
		ItemFactory itemfactory = new ItemFactory();
		StringBuilder sb = new StringBuilder(HtmlBuilder.namedColorFont(monsterName, "ffaa2f"));
		sb.append(HtmlBuilder.namedColorFont("  获得：", "ffaa2f"));
		// Monster name and label are orange, while item and count use the default font; a count of
		// 3 gives x3.
		itemfactory.setMarkupText(sb.append(HtmlBuilder.font(itemName)).append(HtmlBuilder.font("x" + count)).toString());
		recentMessages.add(itemfactory);

	}

	@Override
	public void hide() {
		// Unloads the sprites drawn here and drops the difficulty buttons; the next handle1841
		// rebuilds them.
		removeChild(this.rootLayer);
		this.removeAllChildren();
		difficultyName = "";
		ResourceStore.unloadSlot(2104);
		ResourceStore.unloadSlot(4157);
		ResourceStore.unloadSlot(3278);
		ResourceStore.unloadSlot(3617);
		ResourceStore.unloadSlot(3532);
		ResourceStore.unloadSlot(2935);
		for (int i = 0; i < groupButtons.length; i++)
			groupButtons[i] = null;

		groupButtons = null;

	}

	public void setStartMapId(int startMapId) {
		this.startMapId = startMapId;
	}

	/**
	 * Sent when the reset dialog is confirmed; the packet carries only the map id.
	 */
	public void sendChallenge(int mapID) {
		TipWindow.enableLayer();
		ReplyMessage reply = PacketUtil.createPacket(1844);
		reply.writeInt(mapID);
		ServerConnection.instance.sendGamePacket(reply);
	}

	/**
	 * exitDungeon must run first: it saves the slot that sendEnter writes and hides the panel.
	 */
	public void enterCopy() {
		exitDungeon();
		sendEnter((byte) 0, currentMapId);
	}

	public void sendCopyRequest() {

		// copyId is always 0 here, since onPress resets it on both tabs.
		TipWindow.enableLayer();
		ReplyMessage reply = PacketUtil.createPacket(1841);
		reply.writeInt(copyId);
		ServerConnection.instance.sendGamePacket(reply);

	}

	public void exitDungeon() {

		// Auto-pathing stops only when the dungeon map differs from the start map.
		if (startMapId != currentMapId) {
			GameController.autoPathWalker.stop();
		}
		GameController.mapScene.setActive(false);

		// sendEnter writes this saved id, so it must be set before the enter packet.
		GameController.setSavedSlot(GameController.getServerId());

		setShown(false);
		// The loading message and refresh flag are set only when the target map differs from the
		// current server id.
		if (currentMapId != GameController.getServerId()) {
			LoadingScreen.INSTANCE.setMessage("进入副本地图...");
			SceneObjectManager.needsRefresh = true;

		}

	}

	public void enterTargetMap() {

		LoadingScreen.INSTANCE.setMessage("正在进入...");
		int entity = GameController.getServerId();
		// Type 0 goes to the next id and type 1 keeps it. Type 2 steps forward and back from the
		// last map: with start 100 and offset 3, ids 100 and 101 go up and 102 goes to 101.
		if (mode3 == 0) {
			entity++;
		} else if (mode3 == 2) {
			if (entity < startMapId + rangeOffset - 1) {// 如果不在最后一个地图上,当前的地图ID++
				entity++;// 往下一个地图走
			} else if (entity >= startMapId + rangeOffset - 1) {
				entity--;
			}
		}

		System.out.println("----------tagerMapID : " + entity);
		PacketHandler.sendPlayerRest(entity);

	}

	public void handle1844(ProtocolMessage message) {
		String str = message.readString();
		// A non-empty first string is toasted alone. An empty one is stored as difficultyName, and
		// a second string is read and shown; either way fresh data is requested.
		if (str.length() > 0) {
			FloatingToast.show(str);

		} else {
			difficultyName = str;
			str = message.readString();
			FloatingToast.show(str);
		}
		TipWindow.dismissAll();
		sendCopyRequest();
	}

}

/*
 * Runs the screens shown before a game session, using the int state as a state machine: startup
 * loading, the server-list reply and its version and resource checks, a logo countdown, and then
 * the login, registration, password, server and character panels. The constructor leaves state at
 * -1, and run() in that state loads resources, then calls restartConnection, which sets state -4.
 * onServerListReply then either starts a resource download (-6) or moves to -7. The run() step for
 * -7 starts the countdown that drawState (state -2) ends with loadAndEnter and showLogin. Each
 * show* method calls resetButtons, attaches one panel, sets state and menuId and enables input.
 * dispatchEvent sends a touched child's id to the handler for the current state.
 */
package com.a.login;

import android.graphics.Bitmap;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.account.dispatch.ServerMessages;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.a.game.Countdown;
import com.a.ui.CommonUtils;
import com.a.ui.PhaseCounter;
import com.a.ui.LabelButton;
import com.cyvolia.Preloader;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.common.ChannelId;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.PromptDialog;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.file.IndexedLabel;
import com.cyvolia.download.file.PageCache;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

/**
 * Also runs as a Runnable passed to GameEngine.runOrPost. Each call to run() performs the loading
 * step for the current negative state.
 */
public class LoginScreen extends SceneView implements Runnable {
	/**
	 * Replaced by the server-list reply. Characters 1 and 3 are read as major and minor digits and
	 * compared with GameConfig.versionName.
	 */
	public static String serverVersion = "V1.1";
	/**
	 * Lowest resource page index the server accepts. When ResourceStore.getPageIndex() is below
	 * it, onServerListReply tries a resource update first.
	 */
	public static int minResourceVersion = 0;
	public static String defaultUrl = "http://login.example";
	/**
	 * These four URLs stay null until a successful server-list reply fills them.
	 */
	public static String updateUrl = null;
	public static String downloadUrl = null;
	public static String resourceUrl = null;
	public static String noticeUrl = null;
	public static boolean debugMode = false;
	/**
	 * Set at the end of the state -1 startup in run() and never cleared in this class. After that
	 * point, every onResume call reloads the asset slots.
	 */
	private static boolean loadPending = false;
	/**
	 * Negative values are loading phases and only run() and drawState act on them. dispatchEvent
	 * ignores events while state is negative. State 14 is the channel login, and 66 is the full
	 * server list.
	 */
	int state;
	/**
	 * The one panel attached for the current state. resetButtons detaches it before the next show*
	 * method replaces it.
	 */
	Widget currentPanel;
	AvatarButton avatarButton;
	ClassIconButton leftButton;
	ClassIconButton rightButton;
	LabelButton serverListLabel;
	LabelButton switchAccountLabel;
	/**
	 * Frame of the header sprite drawn by drawHeaderIcons. A value of -1 means no header is drawn.
	 */
	int menuId;
	boolean waiting;
	public int selection;
	private ServerEntry serverEntry;
	/**
	 * Saved by showCharSelect and showMessageDialog before they switch. handleSelectClick uses it
	 * to choose the back target: 7 returns to character select, and any other value returns to the
	 * full server list.
	 */
	int previousState;
	/**
	 * Security question index sent with a password reset. It stays -1 until setQuestionIndex is
	 * called.
	 */
	byte questionIndex;
	LabelButton protectLabel;
	/**
	 * Its advance(10) result is used as the draw colour for the pulsing sprite in states 14 and 6.
	 */
	private PhaseCounter phase;
	/**
	 * Time in milliseconds of the last server-list refresh request. At 0, the first refresh always
	 * passes the 60-second check.
	 */
	long lastRefreshTime;
	int retryCount;
	/**
	 * Started with 2 when the -7 step runs. drawState polls it in state -2 to decide when to enter
	 * login.
	 */
	Countdown countdown;
	float elapsed;
	int retryDelay;
	float panelY;
	float moveOffset;
	SpriteAnimator animator;
	PromptDialog retryDialog;
	PromptDialog packageDialog;
	private int counter;
	/**
	 * Created in the -1 startup and registered as the PageCache listener. drawState casts that
	 * listener back to LoadingScreen.
	 */
	LoadingScreen loadingScreen;
	private Bitmap logoBitmap;
	int timerA;
	int timerB;
	
	public LoginScreen() {
		state = 0;
		currentPanel = null;
		avatarButton = null;
		leftButton = null;
		rightButton = null;
		serverListLabel = null;
		switchAccountLabel = null;
		counter = 0;
		menuId = 6;
		waiting = false;
		selection = -1;
		serverEntry = null;
		previousState = 0;
		questionIndex = -1;
		loadingScreen = null;
		logoBitmap = null;
		protectLabel = new LabelButton();
		timerA = 0;
		timerB = 0;
		phase = new PhaseCounter();
		lastRefreshTime = 0L;
		retryCount = 15;
		countdown = new Countdown();
		elapsed = 0.0F;
		retryDelay = 10;
		panelY = 630F;
		moveOffset = 0.0F;
		animator = null;
		retryDialog = new ConfirmCreateDialog(this, "温馨提示", "当前没有可用的SD卡\n请保证有可用的SD卡再进行游戏。", "再次检测", "退出游戏");
		packageDialog = new ConfirmQuitDialog(this, "温馨提示", "游戏包异常，请重新下载游戏包!", "下载", "退出游戏");
		fullScreen = true;
		enabled2 = false;
		setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
		// The ids 200 to 206 given to these fixed buttons are the ids the state handlers compare
		// against. For example, 202 (rightButton) is treated as "back" in most states.
		avatarButton = new AvatarButton(0);
		avatarButton.setId(200);
		leftButton = new ClassIconButton(0);
		leftButton.faceLeft();
		leftButton.setId(201);
		rightButton = new ClassIconButton(0);
		rightButton.faceRight();
		rightButton.setId(202);
		serverEntry = new ServerEntry(false);
		serverEntry.setId(203);
		serverListLabel = new LabelButton("服务器列表");
		serverListLabel.setId(205);
		switchAccountLabel = new LabelButton("切换帐号");
		switchAccountLabel.setId(206);
		// Every fixed control starts disabled. State -1 also blocks dispatchEvent until a show*
		// method runs.
		serverEntry.setEnabled(false);
		avatarButton.setEnabled(false);
		rightButton.setEnabled(false);
		leftButton.setEnabled(false);
		serverListLabel.setEnabled(false);
		switchAccountLabel.setEnabled(false);
		addChild(avatarButton);
		addChild(leftButton);
		addChild(rightButton);
		addChild(serverEntry);
		addChild(serverListLabel);
		addChild(switchAccountLabel);
		state = -1;
	}
	
	/**
	 * Called first by every show* method so only one panel is attached at a time. It hides all
	 * button frames, clears menuId (no header) and disables the server entry and both label
	 * buttons. Each show* then re-enables only what its own state needs.
	 */
	private void resetButtons() {
		leftButton.setFrame(-1);
		rightButton.setFrame(-1);
		avatarButton.setFrame(-1);
		menuId = -1;
		waiting = false;
		if (currentPanel != null)
			removeChild(currentPanel);
		if (serverEntry != null)
			serverEntry.setEnabled(false);
		serverListLabel.setEnabled(false);
		switchAccountLabel.setEnabled(false);
	}
	
	/**
	 * Sends message 7005 with no payload, then calls TipWindow.enableLayer. onErrorMessage turns
	 * that layer off again.
	 */
	private void sendCheckAndHideTip() {
		ServerConnection.sendPacket(ServerMessages.createPacket(7005));
		TipWindow.enableLayer();
	}
	
	/**
	 * The first byte chooses the layout. A value of 1 means an error: a code and a message follow,
	 * and code 1 adds an update URL. Any other value means a server list followed by config
	 * strings. The reads must follow the server's field order exactly, because skipped fields are
	 * still read and thrown away to keep the message position aligned.
	 */
	public void onServerListReply(ProtocolMessage msg) {
		if (msg.readByte() == 1) {
			int code = msg.readInt();
			String s7 = msg.readString();
			if (code == 1) {
				String s8 = msg.readString();
				Game.loadingScreen.setShown(false);
				// When the download check handles the update URL, no dialog is shown. Otherwise
				// the error message is shown with only a quit button.
				if (checkResourceVersion(s8, s7))
					return;
			}
			GameHost.showDialog(new InfoDialogA(this, "温馨提示", s7, "退出游戏"));
		} else {
			minResourceVersion = msg.readInt();
			msg.readString();
			msg.readInt();
			int serverCount = msg.readInt();
			// With a count of zero or less, no list is stored and none of the trailing config
			// fields are read.
			if (serverCount <= 0) {
				GameHost.showDialog(new InfoDialogB(this, "温馨提示", "获取游戏服务器列表失败，请稍后再试!", "退出游戏"));
			} else {
				Game.servers.clear();
				for (int i3 = 0; i3 < serverCount; i3++) {
					ServerEntry entry1 = new ServerEntry(true);
					Game.servers.add(entry1);
					entry1.readData(msg);
				}
				// When the full server list (state 66) is already open, it is rebuilt straight
				// away from the new entries.
				if (state == 66) {
					Game.serverListPanel.setShown(true);
					fillServerList();
					serverEntry.refresh();
				}
				debugMode = msg.readBoolean();
				serverVersion = msg.readString();
				updateUrl = msg.readString();
				downloadUrl = msg.readString();
				resourceUrl = msg.readString();
				noticeUrl = msg.readString();
				msg.readString();
				String s3 = msg.readString();
				String versionHint = "检测到有资源需要更新，建议使用WIFI进行下载";
				// The last string may be missing. A failed read keeps the built-in hint text
				// instead of failing the reply.
				try {
					versionHint = msg.readString();
				} catch (Exception ex) {
				}
				Game.paused = true;
				if (Game.loadingScreen != null)
					Game.loadingScreen.setShown(false);
				// The version and resource checks run only during startup (state -4). A reply to a
				// later refresh request only updates the list and the config fields.
				if (state == -4) {
					try {
						// versions look like "V1.1": compare major and minor digits
						int i2 = Integer.parseInt("" + GameConfig.versionName.charAt(1)) * 10;
						i2 += Integer.parseInt("" + GameConfig.versionName.charAt(3));
						int i3 = Integer.parseInt("" + serverVersion.charAt(1)) * 10;
						i3 += Integer.parseInt("" + serverVersion.charAt(3));
						if (i2 < i3 && checkResourceVersion(updateUrl, s3))
							return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The check is short-circuited. If the local page index is already at least
					// minResourceVersion, no download check happens and startup moves straight to
					// -7. It also moves on when checkResourceVersion returns false for an unknown
					// result code.
					if ((ResourceStore.getPageIndex() >= minResourceVersion)
							|| !checkResourceVersion(resourceUrl, versionHint)) {
						setState(-7);
						GameEngine.runOrPost(this);
					}
				}
			}
		}
	}
	
	/**
	 * Draws frame slotId of sprite 1868 centred on viewport X at y 30, with sprite 4939 to its
	 * left and 3373 to its right, each 10 px away. For example, with viewport X 480 and a frame
	 * width of 200, the frame starts at 380. A left sprite 40 px wide then starts at 330, and the
	 * right sprite starts at 590.
	 */
	public static void drawHeaderIcons(Graphics g, int slotId) {
		Sprite s = ResourceStore.loadSlot(1868);
		if (s != null) {
			s.drawFrame(g, GameEngine.getViewportX() - s.getWidth() / 2, 30, slotId, 0);
			Sprite left = ResourceStore.loadSlot(4939);
			if (left != null) {
				left.drawAligned(g, GameEngine.getViewportX() - s.getWidth() / 2 - left.getWidth() - 10, 30, 0);
			}
			Sprite right = ResourceStore.loadSlot(3373);
			if (right != null) {
				int centerX = GameEngine.getViewportX();
				right.drawAligned(g, s.getWidth() / 2 + centerX + 10, 30, 0);
			}
		}
	}
	
	/**
	 * Puts the screen back into the startup phase that waits for a server-list reply (-4). It does
	 * this before dropping every server connection.
	 */
	public void restartConnection() {
		resetButtons();
		setState(-4);
		ServerConnection.disconnectAll();
	}
	
	public void setQuestionIndex(byte questionIndex) {
		this.questionIndex = questionIndex;
	}
	
	public void onErrorMessage(ProtocolMessage msg) {
		Game.messageBox.showSimple(msg.readString());
		TipWindow.disableLayer();
	}
	
	/**
	 * State 14 is set first. When GameConfig.forceLandscape is true, the login is handed to the
	 * channel SDK and the screen stays in 14. There, drawSelf draws the channel background, and
	 * any touch calls showLogin again.
	 */
	public void showLogin() {
		resetButtons();
		state = 14;
		if (GameConfig.forceLandscape) {
			ChannelSdk.INSTANCE.notifyChannel("gologin");
		} else {
			state = 0;
			PartContainer container = ResourceStore.getLayer(27);
			container.trimToBase();
			currentPanel = container;
			currentPanel.setPosition((GameEngine.getViewportX()) - (currentPanel.getWidth()
					/ 2), GameEngine.getViewportY());
			addChild(currentPanel);
			leftButton.setFrame(0);
			rightButton.setFrame(5);
			// Fields 5 and 6 are prefilled from the saved profile when one exists. This lets the
			// avatar button (frame 8) log in without typing.
			if (Game.profile.hasAccount()) {
				avatarButton.setFrame(8);
				((TextInput) currentPanel.getChildById(5)).setTextRaw(Game.profile.account);
				((TextInput) currentPanel.getChildById(6)).setTextRaw(Game.profile.password);
				((TextInput) currentPanel.getChildById(5)).setFocus(true);
			} else {
				avatarButton.setFrame(7);
				((TextInput) currentPanel.getChildById(5)).setTextRaw("");
				((TextInput) currentPanel.getChildById(6)).setTextRaw("");
				((TextInput) currentPanel.getChildById(5)).setFocus(true);
			}
			avatarButton.activate();
			GameMain.playMusic(0);
			setEnabled(true);
		}
	}
	
	public void showRegister() {
		resetButtons();
		state = 1;
		currentPanel = ResourceStore.getLayer(3);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 3;
		addChild(currentPanel);
		rightButton.setFrame(2);
		setEnabled(true);
	}
	
	/**
	 * Uses the same field ids (21, 23, 24, 28) as handleChangePassword, so it only works when that
	 * panel is current.
	 */
	public void clearLoginFields() {
		TextInput input1 = (TextInput) currentPanel.getChildById(21);
		TextInput input2 = (TextInput) currentPanel.getChildById(23);
		TextInput input3 = (TextInput) currentPanel.getChildById(24);
		TextInput input4 = (TextInput) currentPanel.getChildById(28);
		input4.setTextRaw("");
		input1.setTextRaw("");
		input2.setTextRaw("");
		input3.setTextRaw("");
	}
	
	/**
	 * Uses the same field ids (15, 1, 24, 9) as handleRegisterInput, and also resets the hint text
	 * in TextPart 10.
	 */
	public void clearAccountFields() {
		TextInput input1 = (TextInput) currentPanel.getChildById(15);
		TextInput input2 = (TextInput) currentPanel.getChildById(1);
		TextInput input3 = (TextInput) currentPanel.getChildById(24);
		TextInput input4 = (TextInput) currentPanel.getChildById(9);
		input1.setTextRaw("");
		input2.setTextRaw("");
		input3.setTextRaw("");
		input4.setTextRaw("");
		setHintText("输入账号后获取");
	}
	
	/**
	 * Handler for state 11 (layer 30). Id 16 is the protectLabel button added by showProtectSetup
	 * and requests the security question for the typed account. Id 200 sends a reset with the
	 * current questionIndex, but only after three checks: the fields are not empty, the two
	 * passwords match, and validateInput accepts both.
	 */
	public void handleRegisterInput(int id) {
		TextInput input1 = (TextInput) currentPanel.getChildById(15);
		TextInput input2 = (TextInput) currentPanel.getChildById(1);
		TextInput input3 = (TextInput) currentPanel.getChildById(24);
		TextInput input4 = (TextInput) currentPanel.getChildById(9);
		switch (id) {
		case 16: {
			String s1 = input1.getText();
			if ((s1 == null) || (s1.length() < 1)) {
				FloatingToast.show("请输入账号");
			} else
				ServerMessages.sendSecurityCheck(s1);
			break;
		}
		case 200: {
			String s1 = input1.getText();
			String s4 = input4.getText();
			String s2 = input2.getText();
			String s3 = input3.getText();
			if ((s1.length() < 1) || (s4.length() < 1) || (s2.length() < 1)) {
				FloatingToast.show("答案或者密码错误");
			} else if (!s2.equals(s3)) {
				FloatingToast.show("两次输入的密码不一致");
			} else if (validateInput(s2, "重置密码", 6, 12, 1, 8)
					&& validateInput(s3, "重置密码", 6, 12, 1, 8))
				ServerMessages.sendPasswordReset(s1, questionIndex, s4, s2);
			break;
		}
		case 202: {
			input1.setTextRaw("");
			input2.setTextRaw("");
			input3.setTextRaw("");
			input4.setTextRaw("");
			setHintText("输入账号后获取");
			showPasswordReset();
			break;
		}
		}
	}
	
	public void showForgotPassword() {
		resetButtons();
		state = 2;
		waiting = true;
		currentPanel = ResourceStore.getLayer(33);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 3;
		addChild(currentPanel);
		avatarButton.deactivate();
		avatarButton.setFrame(2);
		rightButton.setFrame(2);
		((TextInput) currentPanel.getChildById(12)).setTextRaw("");
		((TextInput) currentPanel.getChildById(13)).setTextRaw("");
		((TextInput) currentPanel.getChildById(15)).setTextRaw("");
		setEnabled(true);
	}
	
	public void showFullServerList() {
		resetButtons();
		state = 66;
		menuId = 2;
		waiting = true;
		rightButton.setFrame(2);
		leftButton.setFrame(3);
		currentPanel = Game.serverListPanel;
		addChild(currentPanel);
		Game.serverListPanel.setShown(true);
		fillServerList();
		serverEntry.refresh();
		serverEntry.setEnabled(true);
		setEnabled(true);
	}
	
	/**
	 * Requires Game.servers to be non-empty, because the last fallback reads index 0. The
	 * profile's saved server is used (kind 2) only if it exists and is open. Otherwise the saved
	 * server is cleared and the first open server is bound (kind 1), or the first server when none
	 * is open.
	 */
	void fillServerList() {
		if (Game.profile.serverId != 0) {
			ServerEntry entry1 = Game.findServerById(Game.profile.serverId);
			if ((entry1 != null) && (entry1.isOpen())) {
				entry1.bindTo(serverEntry);
				serverEntry.kind = 2;
				return;
			}
			Game.profile.clearServer();
		}
		ServerEntry entry2 = null;
		for (int i1 = 0; i1 < Game.servers.size(); i1++) {
			ServerEntry candidate = Game.servers.get(i1);
			if (candidate.isOpen()) {
				entry2 = candidate;
				break;
			}
		}
		if (entry2 == null)
			entry2 = Game.servers.get(0);
		entry2.bindTo(serverEntry);
		serverEntry.kind = 1;
	}
	
	/**
	 * An empty list shows a maintenance message instead. This is the only show* method that checks
	 * for an empty list before fillServerList.
	 */
	public void showServerList() {
		if (Game.servers.size() < 1) {
			Game.messageBox.showWithCallback("获取服务器列表失败，服务器正在维护中，请稍后再尝试登陆!", "退出游戏", new CancelListener(this));
		} else {
			resetButtons();
			state = 6;
			fillServerList();
			Game.serverListPanel.setShown(true);
			serverEntry.prepare();
			serverEntry.setEnabled(true);
			// Both labels sit 10 px above the bottom edge, one at the left margin and one at the
			// right. The account label's height offset reuses serverListLabel's height.
			serverListLabel.setImageIds(3484, 3484);
			serverListLabel.setPosition(10, (GameEngine.getScreenHeight()) - serverListLabel.getHeight() - 10);
			serverListLabel.setEnabled(true);
			switchAccountLabel.setImageIds(3484, 3484);
			switchAccountLabel.setPosition((GameEngine.getScreenWidth()) - 10 - switchAccountLabel.getWidth(), (GameEngine.getScreenHeight())
					- serverListLabel.getHeight() - 10);
			switchAccountLabel.setEnabled(true);
			GameMain.playMusic(0);
			setEnabled(true);
		}
	}
	
	/**
	 * previousState is stored before resetButtons so handleSelectClick can return here.
	 */
	public void showCharSelect() {
		previousState = state;
		resetButtons();
		state = 7;
		menuId = 0;
		rightButton.setFrame(2);
		avatarButton.setFrame(0);
		currentPanel = Game.charListScreen;
		Game.charListScreen.refresh();
		addChild(currentPanel);
		setEnabled(true);
	}
	
	public void showPasswordReset() {
		resetButtons();
		state = 9;
		currentPanel = ResourceStore.getLayer(3);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 8;
		addChild(currentPanel);
		rightButton.setFrame(2);
		setEnabled(true);
	}
	
	public void showAccountRecovery() {
		resetButtons();
		state = 10;
		currentPanel = ResourceStore.getLayer(11);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 4;
		addChild(currentPanel);
		rightButton.setFrame(2);
		avatarButton.deactivate();
		avatarButton.setFrame(1);
		setEnabled(true);
	}
	
	/**
	 * Resets elapsed along with state. Code that only changes the state, like the show* methods,
	 * assigns state directly and leaves elapsed alone.
	 */
	void setState(int newState) {
		elapsed = 0.0F;
		state = newState;
	}
	
	/**
	 * Null or empty text is ignored, so the previous hint stays visible.
	 */
	public void setHintText(String text) {
		TextPart part = (TextPart) currentPanel.getChildById(10);
		if ((text != null) && (text.length() > 0)) {
			part.setText(text);
		}
	}
	
	public void showProtectSetup() {
		resetButtons();
		state = 11;
		currentPanel = ResourceStore.getLayer(30);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 6;
		addChild(currentPanel);
		currentPanel.removeChild(protectLabel);
		protectLabel.setImageIds(3704, 2142);
		protectLabel.setText("获取密保");
		protectLabel.setId(16);
		protectLabel.setPosition(((currentPanel.getWidth()) - (protectLabel.getWidth())) - 25, 32);
		currentPanel.addChild(protectLabel);
		rightButton.setFrame(2);
		avatarButton.deactivate();
		avatarButton.setFrame(1);
		setEnabled(true);
	}
	
	public void showCreateAccount() {
		resetButtons();
		state = 5;
		waiting = true;
		currentPanel = ResourceStore.getLayer(11);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 4;
		addChild(currentPanel);
		avatarButton.setFrame(4);
		avatarButton.deactivate();
		rightButton.setFrame(2);
		setEnabled(true);
	}
	
	public void showCharCreate() {
		resetButtons();
		state = 12;
		currentPanel = ResourceStore.getLayer(22);
		currentPanel.setPosition(((GameEngine.getViewportX()) - (currentPanel.getWidth() / 2)), (GameEngine.getViewportY())
				- (currentPanel.getHeight() / 2));
		menuId = 7;
		addChild(currentPanel);
		rightButton.setFrame(2);
		avatarButton.deactivate();
		avatarButton.setFrame(1);
		// Fills TextParts with ids 8 to 13 from Game.promptCache entries 0 to 5. k advances in the
		// loop header and i advances in the body, so both move together.
		TextPart[] arrayPart = new TextPart[6];
		int k = 8;
		for (int i = 0; i < 6; k++) {
			arrayPart[i] = ((TextPart) currentPanel.getChildById(k));
			arrayPart[i].setText(Game.promptCache.get(i));
			i++;
		}
		setEnabled(true);
	}
	
	/**
	 * Clears fields 21 to 23 and selects sprite widget 2, the first of the six options read by
	 * handleResetPassword.
	 */
	public void resetInputs() {
		TextInput input1 = (TextInput) currentPanel.getChildById(21);
		TextInput input2 = (TextInput) currentPanel.getChildById(22);
		TextInput input3 = (TextInput) currentPanel.getChildById(23);
		input1.setTextRaw("");
		input2.setTextRaw("");
		input3.setTextRaw("");
		((SpriteWidget) currentPanel.getChildById(2)).setSelected(true);
	}
	
	/**
	 * Copies the login panel's fields 5 and 6 into Game.userName and Game.password so the account
	 * check can send them.
	 */
	void saveCredentials() {
		Game.userName = ((TextInput) currentPanel.getChildById(5)).getText();
		Game.password = ((TextInput) currentPanel.getChildById(6)).getText();
	}
	
	public void showMessageDialog() {
		previousState = state;
		resetButtons();
		state = 8;
		menuId = 1;
		rightButton.setFrame(2);
		avatarButton.deactivate();
		avatarButton.setFrame(6);
		currentPanel = Game.charSelectScreen;
		Game.charSelectScreen.reset();
		addChild(currentPanel);
		setEnabled(true);
	}
	
	/**
	 * Handler for state 0. Id 3 sends an account check with the typed credentials. Id 200 (avatar)
	 * has three paths. With a fully loaded saved profile, it reconnects to the saved server. If
	 * that server is gone, it clears the saved server and shows the server list. With no saved
	 * account, it starts a version check.
	 */
	void handleLoginAction(int id) {
		if (id == 3) {
			saveCredentials();
			Game.loadingScreen.setShown(true);
			Game.quickLogin = false;
			ServerMessages.sendAccountCheck(Game.userName, Game.password);
		} else if (id == 201) {
			showForgotPassword();
		} else if (id == 202) {
			showPasswordReset();
		} else if (id == 200) {
			if (Game.profile.hasAccount()) {
				Game.autoLogin = true;
				if (Game.profile.isFullyLoaded()) {
					Game.selectedServer = Game.findServerById(Game.profile.serverId);
					if (Game.selectedServer == null) {
						Game.profile.clearServer();
						Game.loginScreen.showServerList();
					} else {
						Game.loadingScreen.setShown(true);
						ServerConnection.instance.reconnect();
					}
				} else {
					Game.loginScreen.showServerList();
				}
			} else {
				Game.loadingScreen.setShown(true);
				ServerMessages.sendVersionCheck();
			}
		}
	}
	
	void handleServerListAction(int id) {
		if (id == 2)
			showForgotPassword();
		else if (id == 4)
			showCreateAccount();
		else if (id == 202)
			showDisconnectConfirm(1);
	}
	
	void handleLoginInput(int id) {
		if (id == 202)
			showLogin();
		else if (id == 200) {
			// Fields 12, 13 and 15 are checked in order, and the first failure shows its message
			// and stops. All three must be 6 to 12 characters long.
			String s = ((TextInput) currentPanel.getChildById(12)).getText();
			if (validateInput(s, "账号", 6, 12, 1, 8)) {
				String s2 = ((TextInput) currentPanel.getChildById(13)).getText();
				if (validateInput(s2, "密码", 6, 12, 1, 8)) {
					String s3 = ((TextInput) currentPanel.getChildById(15)).getText();
					if (validateInput(s3, "重复密码", 6, 12, 1, 8)) {
						if (!s2.equals(s3))
							Game.messageBox.showSimple("两次输入的密码不相同!");
						else {
							Game.loadingScreen.setShown(true);
							Game.userName = s;
							Game.password = s2;
							// An empty or null device status text is replaced by the fixed marker
							// before registration is sent.
							String s4 = GameHost.getStatusText();
							if ((s4 == null) || (s4.equals("")))
								s4 = "IMEI_NULL";
							ServerMessages.sendRegister(s, s2, 0, s4,
									GameConfig.channelId.code);
						}
					}
				}
			}
		}
	}
	
	void handleServerBack(int id) {
		if (id == 202)
			showRegister();
	}
	
	void handleCharBack(int id) {
		if (id == 202)
			showRegister();
	}
	
	void handleRegisterCallback(int id) {
		if (id == 202)
			showRegister();
	}
	
	void handleSelectClick(int id, TouchEvent te) {
		if (id == 202) {
			if (previousState == 7)
				showCharSelect();
			else
				showFullServerList();
		} else
			Game.charSelectScreen.handleEvent(id, te);
	}
	
	void handleMenuKey(int id) {
		switch (id) {
		case 2:
			sendCheckAndHideTip();
			break;
		
		case 3:
			showCharCreate();
			break;
		
		case 4:
			showAccountRecovery();
			break;
		
		case 5:
			showProtectSetup();
			break;
		
		case 202:
			showLogin();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Handler for state 6. Id 206 hands a "changeuser" login to the channel and goes back to
	 * login. Id 205 opens the full server list. Any other id, including -1 when no child is
	 * active, clicks the bound server entry.
	 */
	void handleMenuAction(int id, TouchEvent te) {
		if (id == 206) {
			ChannelManager.login("changeuser");
			showLogin();
		} else if (id == 205) {
			showFullServerList();
		} else
			serverEntry.onClick();
	}
	
	void onButtonClick(Widget widget, int id, TouchEvent te) {
		if (id == 202)
			showFullServerList();
		else
			Game.charListScreen.onSlotClick(widget, id, te);
	}
	
	/**
	 * Only the loading states (-9, -7, -6, -4, -3) break out of the switch to draw the game and
	 * resource version lines. Every other state returns early. State -2 also polls the countdown,
	 * so loadAndEnter runs from inside a draw call.
	 */
	void drawState(Graphics g, int electricScroll, int electricPan, int z) {
		switch (state) {
		case -9:
			drawBackground(g, false);
			break;
		
		case -7:
		case -6:
		case -4:
		case -3:
			((LoadingScreen) PageCache.getListener()).draw(g);
			break;
		
		case -2:
			ChannelSdk.INSTANCE.invokeChannel(g, electricScroll, electricPan, z, new Object[] { "Logo" });
			if (countdown.isFinished())
				loadAndEnter();
			return;
		
		case -1:
			if (PageCache.getListener() != null) {
				((LoadingScreen) PageCache.getListener()).draw(g);
			}
			return;
		
		default:
			drawBackground(g, false);
			return;
		}
		// The two lines are stacked from the bottom: the game version sits two text heights up and
		// the resource index one height up. The caller's font is restored afterwards.
		TextMetrics defaultMetrics = g.getFont();
		TextMetrics metrics2 = TextMetrics.forSize(16);
		g.setFont(metrics2);
		GameMain.drawOutlinedText(g, "游戏版本："
				+ GameConfig.versionName, 10, (GameEngine.getScreenHeight())
				- metrics2.getHeight() * 2, 0, 0, Colors.WHITE);
		GameMain.drawOutlinedText(g, "资源版本："
				+ ResourceStore.getPageIndex(), 10, (GameEngine.getScreenHeight())
				- metrics2.getHeight(), 0, 0, Colors.WHITE);
		g.setFont(defaultMetrics);
	}
	
	@Override
	protected void drawSelf(Graphics g, int electricScroll, int electricPan, int z) {
		if (state == 14) {
			drawBackground(g, true);
			ChannelSdk.INSTANCE.invokeChannel(g, electricScroll, electricPan, z, new Object[] { "loginbg" });
			int savedAlpha = g.getAlpha();
			g.setDrawColor(phase.advance(10));
			Sprite tempSprite = ResourceStore.loadSlot(5250);
			tempSprite.drawAligned(g, (GameEngine.getViewportX()) - (tempSprite.getWidth() / 2), (GameEngine.getViewportY()), 0);
			g.setDrawColor(savedAlpha);
			System.err.println("devlog STATE_LOGIN_CHANNEL");
		} else if (state == 6) {
			drawBackground(g, false);
			int savedAlpha = g.getAlpha();
			g.setDrawColor(phase.advance(10));
			Sprite tempSprite = ResourceStore.loadSlot(5250);
			tempSprite.drawAligned(g, (GameEngine.getViewportX()) - (tempSprite.getWidth() / 2), (GameEngine.getScreenHeight())
					- 100, 0);
			g.setDrawColor(savedAlpha);
			GameMain.drawOutlinedText(g, "抵制不良游戏，拒绝盗版游戏。注意自我保护，预防受骗上当。",
					(GameEngine.getViewportX()), 10, 1, 0, Colors.WHITE);
			GameMain.drawOutlinedText(g, "适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。",
					(GameEngine.getViewportX()), 30, 1, 0, Colors.WHITE);
		} else {
			drawState(g, electricScroll, electricPan, z);
			if (state > -1) {
				if (state != 0) {
					// dim the background behind the open panel
					g.setAlpha(180);
					g.setDrawColor(0);
					g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
					g.setAlpha(255);
				}
				if (menuId != -1)
					drawHeaderIcons(g, menuId);
			}
		}
	}
	
	/**
	 * On one channel, a non-zero result from the SDK's "serverbg" call means the SDK drew the
	 * background, and nothing else is drawn. The logo bitmap and animator are created lazily, so
	 * they are rebuilt after tick or hide drop them.
	 */
	void drawBackground(Graphics g, boolean showgif) {
		if (GameConfig.channelId == ChannelId.CHANNEL_ID_C1wan) {
			int ret = ChannelSdk.INSTANCE.invokeChannel(g, 0, 0, 0, new Object[] { "serverbg" });
			if (ret != 0) {
				return;
			}
		}
		if (logoBitmap == null) {
			logoBitmap = GameHost.loadBitmap("loginui_LOGO.png");
		}
		Sprite s1 = null;
		if (animator == null) {
			animator = new SpriteAnimator(316);
			animator.lock();
		}
		// Screens wider than 960 px use the larger slot. It is anchored at the bottom-right
		// corner.
		if (GameEngine.getScreenWidth() > 960) {
			s1 = ResourceStore.loadSlot(5343, true);
		} else {
			s1 = ResourceStore.loadSlot(4149, true);
		}
		g.setColor(0);
		g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine
				.getScreenHeight());
		if (s1 != null) {
			s1.drawAligned(g, GameEngine.getScreenWidth() - s1.getWidth(),
					GameEngine.getScreenHeight() - s1.getHeight(), 0);
		}
		if (showgif) {
			if (animator != null) {
				animator.setGroup(0);
				animator.draw(g, (GameEngine.getViewportX()) / 3,
						(GameEngine.getViewportY()));
			}
			if (logoBitmap != null) {
				g.drawBitmapAnchored(logoBitmap, GameEngine.getViewportX() -
						(logoBitmap.getWidth() / 2), 50, 0);
			}
		} else {
			// Centres the logo in the right half when viewport X is half the screen width. For
			// example, with X = 480 and a logo 200 px wide, the logo starts at 480 + 140 = 620 and
			// is centred on 720. Only this branch advances the animation.
			if (logoBitmap != null) {
				g.drawBitmapAnchored(logoBitmap, GameEngine.getViewportX() + ((GameEngine
						.getViewportX()) - (logoBitmap.getWidth())) / 2, 50,
						0);
			}
			if (animator != null) {
				animator.draw(g, (GameEngine.getViewportX()) / 2,
						(GameEngine.getViewportY()));
				animator.advance();
			}
		}
	}
	
	@Override
	public boolean dispatchEvent(TouchEvent te) {
		if (state >= 0 && super.dispatchEvent(te) && te.getAction() == 1) {
			Widget widget = getActiveChild();
			int id = -1;
			if (widget != null)
				id = widget.getId();
			switch (state) {
			case 0:
				handleLoginAction(id);
				break;
			
			case 1:
				handleServerListAction(id);
				break;
			
			case 2:
				handleLoginInput(id);
				break;
			
			case 3:
				handleServerBack(id);
				break;
			
			case 4:
				handleCharBack(id);
				break;
			
			case 5:
				handleRegisterCallback(id);
				break;
			
			case 6:
				handleMenuAction(id, te);
				break;
			
			case 7:
				onButtonClick(widget, id, te);
				break;
			
			case 8:
				handleSelectClick(id, te);
				break;
			
			case 9:
				handleMenuKey(id);
				break;
			
			case 10:
				handleChangePassword(id);
				break;
			
			case 11:
				handleRegisterInput(id);
				break;
			
			case 12:
				handleResetPassword(id);
				break;
			
			case 14:
				showLogin();
				break;
			
			case 66:
				handleSettingsAction(id);
				break;
			
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Handler for state 66. Id 201 refreshes the server list at most once per 60000 ms. For
	 * example, a press 30 s after the last accepted one only shows a toast and leaves
	 * lastRefreshTime unchanged, so the next refresh is allowed 60 s after the accepted one.
	 */
	void handleSettingsAction(int id) {
		if (id == 202)
			showDisconnectConfirm(1);
		else if (id == 201) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastRefreshTime < 60000L) {
				FloatingToast.show("刷新太频繁，请1分钟后再刷新");
			} else {
				lastRefreshTime = curTime;
				Game.loadingScreen.setShown(true);
				ServerMessages.sendLogin();
			}
		} else if (id == 203)
			serverEntry.onClick();
	}
	
	/**
	 * Without a game connection it goes straight to the server list. Otherwise it asks for
	 * confirmation, showing the selected server's name in red.
	 */
	public void showDisconnectConfirm(int id) {
		if (!ServerConnection.instance.isGameConnected()) {
			showServerList();
		} else {
			String s = HtmlBuilder.namedColorFont("你确定要断开与 ", "ffffff")
					+ HtmlBuilder
							.namedColorFont(Game.selectedServer.serverName, "ff0000")
					+ HtmlBuilder.namedColorFont(" 服务器的连接返回到主界面吗？", "ffffff");
			Game.messageBox.showWithCancel(s, new ConfirmEnterListener(this));
		}
	}
	
	/**
	 * Handler for state 10 (layer 11). All four fields must be non-empty and fields 23 and 24 must
	 * match. The request is sent as field 28, then field 21, then the new password from field 23.
	 */
	void handleChangePassword(int id) {
		TextInput input1 = (TextInput) currentPanel.getChildById(21);
		TextInput input2 = (TextInput) currentPanel.getChildById(23);
		TextInput input3 = (TextInput) currentPanel.getChildById(24);
		TextInput input4 = (TextInput) currentPanel.getChildById(28);
		switch (id) {
		case 202: {
			input1.setTextRaw("");
			input2.setTextRaw("");
			input3.setTextRaw("");
			input4.setTextRaw("");
			showPasswordReset();
			break;
		}
		case 200: {
			String s1 = input1.getText();
			String s2 = input2.getText();
			String s3 = input3.getText();
			String s4 = input4.getText();
			if ((s1 == null) || (s1.length() < 1) || (s2 == null)
					|| (s2.length() < 1) || (s3 == null) || (s3.length() < 1)
					|| (s4 == null) || (s4.length() < 1)) {
				FloatingToast.show("输入有误");
			} else if (!s2.equals(s3)) {
				FloatingToast.show("两次输入的密码不一致");
			} else if (validateInput(s2, "修改密码", 6, 12, 1, 8)
					&& validateInput(s3, "修改密码", 6, 12, 1, 8)) {
				ServerMessages.sendChangePassword(s4, s1, s2);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Handler for state 12. Sprite widgets 2 to 7 form a six-way choice. The index of the first
	 * selected one is sent as a byte, or -1 when none is selected.
	 */
	void handleResetPassword(int id) {
		TextInput input1 = (TextInput) currentPanel.getChildById(21);
		TextInput input2 = (TextInput) currentPanel.getChildById(22);
		TextInput input3 = (TextInput) currentPanel.getChildById(23);
		SpriteWidget[] widjetSprites = new SpriteWidget[6];
		int k = 2;
		int j = 0;
		while (j < 6) {
			widjetSprites[j] = (SpriteWidget) currentPanel.getChildById(k);
			j++;
			k++;
		}
		if (id == 202) {
			input1.setTextRaw("");
			input2.setTextRaw("");
			input3.setTextRaw("");
			widjetSprites[0].setSelected(true);
			showPasswordReset();
		} else if (id == 200) {
			String s1 = input1.getText();
			String s2 = input2.getText();
			String s3 = input3.getText();
			int n2 = -1;
			for (j = 0; j < widjetSprites.length; j++) {
				if (widjetSprites[j].isSelected()) {
					n2 = j;
					break;
				}
			}
			if ((s1 == null) || (s1.length() < 1) || (s2 == null)
					|| (s2.length() < 1) || (s3 == null) || (s3.length() < 1)) {
				FloatingToast.show("输入有误");
			} else {
				ServerMessages.sendPasswordProtect(s1, s2, (byte) n2, s3);
			}
		}
	}
	
	/**
	 * Returns true only if every check passes. Checks run in this order: empty, length within
	 * minLen to maxLen, then the two character classes. The first failure shows one message and
	 * stops. Passing -1 for either class skips that check. For example, "abc" with minLen 6 gets
	 * the length message.
	 */
	boolean validateInput(String s, String fieldName, int minLen, int maxLen,
			int badChar1, int badChar2) {
		boolean bool = false;
		if ((s == null) || (s.length() < 1))
			Game.messageBox.showSimple(fieldName + "不能为空!");
		else if ((s.length() < minLen) || (s.length() > maxLen))
			Game.messageBox.showSimple(fieldName + "长度有误!");
		else if ((badChar1 != -1) && (CommonUtils.containsCharType(s, badChar1)))
			Game.messageBox.showSimple(fieldName + "包含了非法字符!");
		else if ((badChar2 != -1) && (CommonUtils.containsCharType(s, badChar2)))
			Game.messageBox.showSimple(fieldName + "包含了非法字符!");
		else
			bool = true;
		return bool;
	}
	
	/**
	 * Starts a PageCache load request for the URL. Result code 0 shows an update prompt made of
	 * the hint and the returned text. Code -1 does nothing. Code 1 switches to state -6 and
	 * schedules run(). Any other code returns false so the caller can continue without updating.
	 */
	boolean checkResourceVersion(String url, String hint) {
		boolean ok = true;
		IndexedLabel dl = PageCache.requestLoad(url);
		if (dl.code == 0)
			Game.messageBox.showWithTwoButtons(hint + dl.text, "马上更新",
					"退出游戏", new ConfirmStartListener(this));
		else if (dl.code == -1)
			;
		else if (dl.code == 1) {
			setState(-6);
			GameEngine.runOrPost(this);
		} else
			ok = false;
		return ok;
	}
	
	public void onResume() {
		if (loadPending) {
			loadAssets();
		}
	}
	
	/**
	 * Reached from drawState when the -2 countdown ends. It reloads the asset slots before the
	 * login panel needs them.
	 */
	public void loadAndEnter() {
		loadAssets();
		showLogin();
		Game.initSession();
	}
	
	@Override
	public void run() {
		switch (state) {
		case -7:
			// The -7 step loads head images, then starts the two-unit logo countdown drawn in
			// state -2. The animator is locked while that state is active.
			PageCache.loadHeadImages();
			setState(-2);
			countdown.start(2);
			if (animator == null) {
				animator = new SpriteAnimator(316);
			}
			animator.lock();
			break;
		
		case -6:
			// Processes download tasks and then runs the -7 step right away through the recursive
			// call.
			PageCache.processTasks(1);
			setState(-7);
			run();
			break;
		
		case -1:
			// Initial startup. It registers the loading screen as the PageCache listener before
			// the first task pass. It then preloads and loads assets, initialises the game and
			// servers, and ends in state -4 through restartConnection, waiting for the server-list
			// reply.
			logoBitmap = GameHost.loadBitmap("loginui_LOGO.png");
			loadingScreen = new LoadingScreen();
			PageCache.setListener(loadingScreen);
			loadingScreen.loadImages();
			PageCache.processTasks(0);
			loadingScreen.setMessage("正在读取数据");
			Preloader.preload();
			loadAssets();
			if (GameEngine.getScreenWidth() > 960) {
				ResourceStore.loadSlot(5343, true);
			} else {
				ResourceStore.loadSlot(4149, true);
			}
			ResourceStore.loadSlot(5022, true);
			ResourceStore.loadSlot(5331, true);
			loadingScreen.setMessage("正在连接服务器");
			Game.init();
			ServerConnection.initServers();
			restartConnection();
			LoginScreen.loadPending = true;
			break;
		
		default:
			break;
		}
	}
	
	public void release() {
	}
	
	@Override
	public void tick() {
		ResourceStore.unloadSlot(5250);
		logoBitmap = null;
		ResourceStore.unloadSlot(2030);
		ResourceStore.unloadSlot(5396);
		ResourceStore.unloadSlot(2831);
		ResourceStore.unloadSlot(5124);
		ResourceStore.unloadSlot(2965);
		ResourceStore.unloadSlot(3255);
		ResourceStore.unloadSlot(2800);
		ResourceStore.unloadSlot(5091);
		ResourceStore.unloadSlot(4610);
		ResourceStore.unloadSlot(4176);
		ResourceStore.unloadSlot(2117);
		ResourceStore.unloadSlot(2233);
		ResourceStore.unloadSlot(2598);
		ResourceStore.unloadSlot(1868);
		ResourceStore.unloadSlot(4440);
		ResourceStore.unloadSlot(2139);
		ResourceStore.unloadSlot(2293);
		ResourceStore.unloadSlot(4259);
		ResourceStore.unloadSlot(1977);
		ResourceStore.unloadSlot(5396);
		ResourceStore.unloadSlot(4751);
		ResourceStore.unloadSlot(4939);
		ResourceStore.unloadSlot(3373);
		ResourceStore.unloadSlot(2753);
		ResourceStore.unloadSlot(5310);
		ResourceStore.unloadSlot(4939);
		System.gc();
	}
	
	/**
	 * Loads, with the same true flag throughout, the slots that the login screens draw, plus the
	 * background chosen by screen width. onResume and loadAndEnter call it again after tick has
	 * unloaded the slots.
	 */
	public void loadAssets() {
		ResourceStore.loadSlot(5396, true);
		ResourceStore.loadSlot(2831, true);
		ResourceStore.loadSlot(5124, true);
		ResourceStore.loadSlot(2965, true);
		ResourceStore.loadSlot(3255, true);
		ResourceStore.loadSlot(2800, true);
		ResourceStore.loadSlot(5091, true);
		ResourceStore.loadSlot(4610, true);
		ResourceStore.loadSlot(4176, true);
		ResourceStore.loadSlot(2117, true);
		ResourceStore.loadSlot(2233, true);
		ResourceStore.loadSlot(2598, true);
		ResourceStore.loadSlot(1868, true);
		ResourceStore.loadSlot(4440, true);
		ResourceStore.loadSlot(2139, true);
		ResourceStore.loadSlot(2293, true);
		ResourceStore.loadSlot(4259, true);
		ResourceStore.loadSlot(1977, true);
		ResourceStore.loadSlot(5396, true);
		ResourceStore.loadSlot(4751, true);
		ResourceStore.loadSlot(2030, true);
		ResourceStore.loadSlot(5022, true);
		if (GameEngine.getScreenWidth() > 960) {
			ResourceStore.loadSlot(5343, true);
		} else {
			ResourceStore.loadSlot(4149, true);
		}
	}
	
	/**
	 * Tells the channel SDK to handle "loginbg", then unlocks and drops the animator.
	 * drawBackground or the -7 step creates a new one.
	 */
	public void hide() {
		ChannelSdk.INSTANCE.forwardToChannel("loginbg");
		if (animator != null) {
			animator.unlock();
		}
		animator = null;
	}
}

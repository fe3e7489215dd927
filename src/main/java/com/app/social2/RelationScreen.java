/*
 * Main relations screen with three tabs. Its widgets come from layer 24 on the first onShow:
 * friends and blacklist share one RelationListPanel, while the mentor tab swaps in a MentorPanel
 * and a recommend button. Tab presses, showing the screen and select all end in selectTab, which
 * records a reselect code and calls showTab to swap panels and request data. The add button either
 * asks MentorPanel to create a relation or passes the typed name to FriendController with the
 * current tab type. panel, inputField and tabs are only filled in onShow, and select does nothing
 * while tabs is empty.
 */
package com.app.social2;

import com.a.net.GameController;
import com.a.net.handler.FriendController;
import com.a.ui.CommonUtils;
import com.a.ui.LabelButton;
import com.app.FloatingToast;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

import java.util.ArrayList;

/**
 * 好友列表主界面
 */
public class RelationScreen extends SceneView {

	// 好友、师徒、黑名单
	static final byte[] tabTypes = {1, 3, 2};
	/**
	 * Last text copied from inputField; deleteChar sets it to null when it removes the only
	 * character.
	 */
	String inputText;
	TextInput inputField;
	SpriteWidget confirmButton;
	SpriteWidget cancelButton;
	/**
	 * Set by findTab, selectTabType and select; the add button reads its type to choose between
	 * mentor handling and friend handling.
	 */
	RelationTab selectedTab;

	/**
	 * 170 stands for the first tab and 180 for the second. select uses it to reselect.
	 */
	public int selectedTabCode;

	/**
	 * Null until the first onShow loads layer 24; once set, later shows refresh it instead of
	 * loading it again.
	 */
	PartContainer panel = null;
	LabelButton addButton = new LabelButton();
	LabelButton recommendButton = new LabelButton();
	ButtonGroup secondaryPanel = new ButtonGroup();
	/**
	 * layoutTabs fills this in tabTypes order, so index 0 holds type 1, index 1 type 3 (mentor)
	 * and index 2 type 2.
	 */
	ArrayList<RelationTab> tabs = new ArrayList(3);
	public RelationListPanel relationPanel = new RelationListPanel();
	public FriendListPanel infoPanel = new FriendListPanel();
	public PlayerMenu playerMenu = new PlayerMenu();
	public FriendRequestLauncher historyPanel = new FriendRequestLauncher();
	public RecommendManager recommendManager = new RecommendManager();

	public MentorPanel mentorPanel;

	public RelationScreen() {
		// Both list panels get the same position and size, so swapping one for the other in
		// showTab keeps the layout.
		relationPanel.setPosition(60, 175);
		relationPanel.setSize(674, 250);

		mentorPanel = new MentorPanel();
		mentorPanel.setSize(674, 250);
		mentorPanel.setPosition(60, 175);

	}

	/**
	 * Selecting the third tab leaves selectedTabCode unchanged, so select returns to the first
	 * or second tab.
	 */
	private void selectTab(RelationTab tab) {
		if (tab != null) {
			if (tab == tabs.get(0)) {
				selectedTabCode = 170;
			} else if (tab == tabs.get(1)) {
				selectedTabCode = 180;
			}
			tab.getLabel().setSelected(true);
			showTab(tab.getType());
		}
	}

	private void showTab(byte tabType) {
		// 师徒
		if (tabType == 3) {
			// Mentor tab: the relation list is swapped for mentorPanel and the recommend button is
			// added; the text field is left as it is.
			panel.removeChild(relationPanel);
			panel.addChild(mentorPanel);
			initRecommendButton();
			mentorPanel.tryRefreshList();
		} else {
			// Friend or blacklist tab: the input is cleared, mentor-only widgets are removed, and
			// open is forced to rebuild the rows.
			inputField.setTextRaw("");
			panel.removeChild(recommendButton);
			panel.removeChild(mentorPanel);
			panel.addChild(relationPanel);
			relationPanel.open(tabType, true);
		}
	}

	/**
	 * Trims the last character of inputText and copies the result into inputField. Example: "ab"
	 * becomes "a", and "a" becomes null with an empty field.
	 */
	private void deleteChar() {
		if (CommonUtils.isEmptyString(inputText)) {
			FloatingToast.show("你没有输入文字");
		} else {
			if (inputText.length() == 1) {
				inputText = null;
				inputField.setTextRaw("");
				return;
			}

			inputText = inputText.substring(0, inputText.length() - 1);
			inputField.setTextRaw(inputText);
		}

	}

	private void submitName() {
		if (CommonUtils.isEmptyString(inputText)) {
			FloatingToast.show("你还没有输入名字!");
		} else {
			FriendController.INSTANCE.setTarget(selectedTab.getType(), inputText);
		}
	}

	/**
	 * Returns true when the widget is one of the tab labels, after selecting that tab; onPress
	 * treats false as a cue to check the other buttons.
	 */
	private boolean findTab(Widget clicked) {
		boolean found = false;
		for (int i = 0; i < tabs.size(); i++) {
			RelationTab tab = tabs.get(i);
			if (clicked == tab.getLabel()) {
				selectedTab = tab;
				selectTab(selectedTab);
				found = true;
				break;
			}
		}
		return found;
	}

	private void layoutTabs() {
		for (int i = 0; i < tabTypes.length; i++) {
			RelationTab tab;
			// 尚未创建的选项卡在此创建并加入 tabs
			if (i < tabs.size()) {
				tab = tabs.get(i);
			} else {
				tab = new RelationTab();
				tab.setType(tabTypes[i]);
				tabs.add(tab);
			}

			PartButton label = tab.getLabel();
			// Example: with 100-pixel-wide labels the tabs sit at x 150, 280 and 410.
			label.setPosition((i * (label.getWidth() + 30)) + 150, 15);
			if (i >= secondaryPanel.getCount()) {
				label.setGroup(secondaryPanel);
			}
			// The index check lets onShow run again without adding the label to the panel twice.
			if (panel.indexOfChild(label) == -1) {
				panel.addChild(label);
			}
		}
	}

	private void initAddButton() {

		addButton.setImageIds(3704, 2142);
		addButton.setText("添加");
		addButton.setPosition(450, 100);

		panel.addChild(addButton);

	}

	private void initRecommendButton() {
		recommendButton.setImageIds(3704, 2142);
		recommendButton.setText("系统推荐");
		// The recommend button goes 50 pixels right of the add button, so the add button's width
		// must already be set; a 100-wide add button puts it at x 600.
		recommendButton.setPosition(450 + addButton.getWidth() + 50, 100);

		panel.addChild(recommendButton);

	}

	/**
	 * Selects the first tab whose type matches; an unknown type leaves the selection unchanged.
	 */
	public void selectTabType(byte tabType) {
		for (int i = 0; i < tabs.size(); i++) {
			RelationTab tab = tabs.get(i);
			if (tab.getType() == tabType) {
				selectedTab = tab;
				selectTab(tab);
				break;
			}
		}
	}

	/**
	 * 监听鼠标点击事件
	 */
	@Override
	public void onPress(Widget wnd, TouchEvent event) {

		if (!findTab(wnd)) {
			if (wnd == inputField) {

			} else if (wnd == cancelButton) {
				setShown(false);
			} else if (wnd == confirmButton) {
				// The confirm button removes the last character from the field's current text.
				inputText = inputField.getText();
				deleteChar();
			} else if (wnd == addButton) {
				// On the mentor tab, either prompt text counts as no input and gets the same toast
				// as a blank field.
				if (selectedTab.getType() == 3) {
					String inputValue = inputField.getText();
					if ((inputValue.equals("请输入师傅的名字:"))
							|| (inputValue.equals("请输入徒弟的名字:"))) {
						FloatingToast.show("你还没有输入名字!");
					} else {
						inputText = inputField.getText();
						if ((inputText != null) && (inputText.length() > 0)) {
							mentorPanel.requestCreateRelation(inputText);
						} else {
							FloatingToast.show("你还没有输入名字!");
						}
					}
				} else {
					inputText = inputField.getText();
					submitName();
				}
			} else if (wnd == recommendButton) {
				mentorPanel.requestRecommend();
			} else if (wnd == mentorPanel.removeButton) {
				// An entry id of -1L means no mentor entry has been pressed.
				if (GameController.relationScreen.mentorPanel.getPressedEntryId() == -1L) {
					FloatingToast.show("你还没有选择要与谁解除关系");
				} else {
					String selectedName = GameController.relationScreen.mentorPanel.getSelectedName();
					if ((selectedName != null) && (selectedName.length() > 0)) {

						// Dissolving goes through recommendManager's confirmation instead of a
						// direct request; the message names the selected partner.
						recommendManager
						.requestConfirm("您确定要与'"
								+ selectedName
								+ "'解除关系吗?"
								+ "建立师徒关系后，师傅每天可收到徒弟贡献的体力和获得师德，徒弟可获得升级经验，加速升级。双方解除师徒关系需在24小时后才能建立新的师徒关系");
					}
				}
			}
		}
	}

	/**
	 * 松开输入框时清空其内容
	 */
	@Override
	public void onRelease(Widget wnd, TouchEvent event) {

		if (wnd == inputField) {
			inputField.setTextRaw("");
		}
	}

	public void setInput(String message) {
		inputField.setTextRaw(message);
	}

	@Override
	public void setShown(boolean show) {
		// Showing always re-runs select with the remembered code, which restores the last first-
		// or second-tab choice and requests its data again.
		super.setShown(show);
		if (show == true) {
			select(selectedTabCode);
		}
	}

	@Override
	public void onShow() {
		// Layer 24 supplies the input field (child 20), the confirm widget (21) and the cancel
		// widget (3); they are looked up once and only refreshed on later shows.
		setSize(800, 480);
		if (panel == null) {
			panel = ResourceManager.getInstance().getLayer(24);
			inputField = (TextInput) panel.getChildById(20);
			confirmButton = (SpriteWidget) panel.getChildById(21);
			confirmButton.setSize(30, 30);
			cancelButton = (SpriteWidget) panel.getChildById(3);
			cancelButton.setSize(80, 80);
		} else {
			panel.refreshAll();
		}
		// The panel is attached, placed and centred only the first time.
		if (indexOfChild(panel) == -1) {
			addChild(panel);
			panel.setPosition(0, 0);
			center();
		}
		layoutTabs();
		if (panel.indexOfChild(addButton) == -1) {
			initAddButton();
		}

		// When the screen covers the whole display, the main panel is deactivated; hide
		// reactivates it.
		if ((GameEngine.getScreenWidth() <= getWidth())
				&& (GameEngine.getScreenHeight() <= getHeight())) {
			GameController.mainPanel.setActive(false);
		}
	}

	@Override
	public void hide() {
		ResourceManager.getInstance().unload(3330);
		ResourceManager.getInstance().unload(4702);
		ResourceManager.getInstance().unload(5344);
		ResourceManager.getInstance().unload(2528);

		GameController.mainPanel.setActive(true);
		GameController.instance.setVisible(true);
	}

	/**
	 * 还原选中标签
	 * 
	 * @param tabCode
	 */
	public void select(int tabCode) {
		// Calls the superclass setShown directly, because this class's setShown calls select and
		// would recurse.
		super.setShown(true);
		if (!CommonUtils.isListEmpty(tabs)) {
			selectedTabCode = tabCode;
			// While the screen is disabled only the code is stored. Otherwise any code other than
			// 170 or 180 falls back to the first tab.
			if (enabled) {
				switch (selectedTabCode) {
				case 170:
					selectedTab = tabs.get(0);
					break;
				case 180:
					selectedTab = tabs.get(1);
					break;
				default:
					selectedTab = tabs.get(0);
				}
				selectTab(selectedTab);
			}
		}
	}
}

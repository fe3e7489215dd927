/*
 * Main legion window, an 800 by 480 scene with four tabs: legion list, legion info, members and
 * temple. onShow builds the close icon and the tabs, then loads the panels. Tab presses go through
 * ListItemListener to switchPanel. switchPanel swaps the one current panel, removes every bottom
 * button and re-adds only those that panel needs. The button listeners and dialogs share state
 * through this object's package fields. Opening is blocked until guide step 144 is completed, and
 * hiding resets paging and unloads the screen's sprites.
 */
package com.a.legion;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.client.legion.dialog.CreateCorpsDialog;
import com.client.legion.dialog.MemberMenu;
import com.client.legion.dialog.PageJumpDialog;
import com.client.legion.list.ApplicationPage;
import com.client.legion.list.ApplicationPanel;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.CaptionButton;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;

/**
 * 军团界面.
 */
public class LegionScreen extends SceneView
{
	// 不同的id对应于不同的tab标签
	public static final byte[] emblemBytes = { 0, 1, 2, 3 };

	/**
	 * Indexed in step with emblemBytes; each tab gets id byte + 100, so 100 to 103, which
	 * ListItemListener maps back to the four panels.
	 */
	public static final String[] panelNames = { "军团列表", "军团信息", "成员信息",
			"神庙" };

	// 标签组
	public ButtonGroup tabGroup = null;

	/**
	 * The four panels below are created lazily in loadResources, except mapPanel, which exists
	 * from construction.
	 */
	LegionCardBrowserPanel legionListPanel = null;

	LegionBuildPanel legionInfoPanel = null;

	//成员列表
	MemberListScreen memberPanel = null;

	LegionInfoScreen legionInfoScreen = null;

	final WorshipPanel mapPanel = new WorshipPanel();

	// 当前面板
	Widget currentPanel = null;

	// 创建军团按钮
	LabelButton createButton = null;
	/**
	 * This button and the other bottom buttons are created once and then removed and re-added by
	 * switchPanel, so listeners are never attached twice.
	 */
	LabelButton exitButton = null;
	// 申请团长按钮
	LabelButton applyLeaderButton = null;

	// 关闭按钮
	SpriteWidget closeButton = null;

	// 成员列表的滚动面板
	public GridScrollPanel contentGroup = null;

	// 分页控制:查找 上一页 下一页
	LabelButton searchButton = null;

	LabelButton prevPageButton = null;

	LabelButton nextPageButton = null;

	/**
	 * The tab currently shown; ListItemListener ignores a second press on it, and resetPaging sets
	 * it back to null.
	 */
	PartButton selectedItem = null;

	/**
	 * Makes the first successful opening always land on the info panel.
	 */
	boolean firstOpen = true;
	// 创建军团逻辑
	private PointerAdapter createListener = new CreateLegionListener(this);

	private PointerAdapter exitListener = new ExitLegionListener(this);

	/**
	 * 申请为某军团的团长
	 */
	private PointerAdapter applyListener = new ApplyLeaderListener(this);

	/**
	 * 打开查找对话框
	 */
	private final PointerAdapter searchListener = new SearchListener(this);

	// 对话框
	public PageJumpDialog popup = new PageJumpDialog();

	/**
	 * These dialogs are built with the screen and shared with the listeners, which show them on
	 * demand.
	 */
	public CreateCorpsDialog createPanel = new CreateCorpsDialog();

	public MemberMenu memberMenu = new MemberMenu();

	public ApplicationPanel applicationRoot = new ApplicationPanel(false);

	public LegionScreen()
	{
		// contentGroup is shared: MemberListScreen puts its rows in it and attaches it to itself.
		contentGroup = new GridScrollPanel();
		tabGroup = new ButtonGroup();
	}

	// 加载资源
	private void loadResources()
	{
		// 加载军团列表
		if (legionListPanel == null)
		{
			legionListPanel = new LegionCardBrowserPanel();
		}
		// The layout step runs on every call, even when the panel already exists.
		legionListPanel.resizeToView();

		if (legionInfoPanel == null)
		{
			legionInfoPanel = new LegionBuildPanel();
		}
		legionInfoPanel.buildLayout();

		// 加载成员列表
		if (memberPanel == null)
		{
			memberPanel = new MemberListScreen();
		}
		memberPanel.initLayout();

		if (legionInfoScreen == null)
		{
			legionInfoScreen = new LegionInfoScreen();
		}
		legionInfoScreen.initLayout();
	}

	/**
	 * 移除所有按钮
	 */
	private void removeButtons()
	{
		// Only detaches the buttons; the objects are kept, so the add methods reuse them.
		if (prevPageButton != null)
		{
			removeChild(prevPageButton);
		}
		if (nextPageButton != null)
		{
			removeChild(nextPageButton);
		}
		if (applyLeaderButton != null)
		{
			removeChild(applyLeaderButton);
		}
		if (createButton != null)
		{
			removeChild(createButton);
		}
		if (exitButton != null)
		{
			removeChild(exitButton);
		}
		if (searchButton != null)
		{
			removeChild(searchButton);
		}
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		// Forwards every press to the temple panel, and to the info panel once it exists.
		mapPanel.onComponentClick(srcPart, pointerEvent);
		if (legionInfoPanel != null)
		{
			legionInfoPanel.onSignInClicked(srcPart, pointerEvent);
		}
	}

	@Override
	public void drawSelf(Graphics screen, int offsetX, int offsetY, int drawOptions)
	{
		super.drawSelf(screen, offsetX, offsetY, drawOptions);

		// Slot 4334 is drawn without a null check.
		ResourceManager.getInstance().getSlot(4334).drawAligned(screen, offsetX, offsetY, 0);

		AnimMath.drawLabel(screen, "军团", offsetX + 20, offsetY + 15, 0);

		screen.setDrawColor(65280);
		if (currentPanel != memberPanel)
		{
			if (currentPanel == legionInfoScreen)
			{
				String echo = "获得据点的公会,每日上线将获得征收资格,占领的城市越多,税收越多";
				int colored = screen.getFont().measureString(echo);

				// Centres the hint horizontally; with an 800-pixel width and text 600 pixels wide
				// it starts 100 pixels in.
				int cx = (width - colored) / 2;

				screen.drawText(echo, cx + offsetX, offsetY + 445, 0);
			}
			else if (currentPanel == legionListPanel)
			{
				// Shows 0 as the current page when there are no pages, so the counter reads 0/0.
				int currentPage = (legionListPanel.pageCount == 0) ? 0 : (legionListPanel.currentPage);

				// The counter is centred between the right edge of the previous-page button and
				// the left edge of the next-page button, so both buttons must already exist, as
				// switchPanel ensures for the list panel.
				int minX = offsetX + prevPageButton.getX() + prevPageButton.getWidth();
				int minY = offsetY + prevPageButton.getY()
						+ (prevPageButton.getHeight() - screen.getFont().getHeight()) / 2;

				String text = currentPage + "/" + legionListPanel.pageCount;
				screen.drawText(text, minX + ((nextPageButton.getX() + offsetX - minX)
						- TextMetrics.getDefault().measureString(text)) / 2, minY, 0);
			}
		}
	}

	/**
	 * 设置搜索文本
	 */
	public void setSearchText(String string)
	{
		searchButton.setText(string);
	}

	@Override
	public void setShown(boolean value)
	{
		// Before guide step 144 is completed, only a toast is shown and the shown state is left
		// unchanged.
		if (!GuideManager.instance.isCompleted((short) 144))
		{
			FloatingToast.show("你还没有开启军团");
		}
		else
		{
			super.setShown(value);
			if (value)
			{
				// The first opening lands on the info panel. Later openings outside a legion go
				// to the list through legionScreen.
				if (firstOpen)
				{
					switchPanel(legionInfoPanel);
					firstOpen = false;
				}
				else
				{
					if (!GameController.inLegion)
					{
						// Goes through the shared GameController.legionScreen rather than this.
						GameController.legionScreen.switchPanel(legionListPanel);
					}
					else
					{
						switchPanel(legionInfoPanel);
					}
				}
			}
			else
			{
				// Hiding also drops the page buttons and returns the list to page 1.
				resetPaging();
			}
		}
	}

	// 打开时的操作
	@Override
	public void onShow()
	{

		// The close icon is an 80 by 80 area in the top-right corner, created on the first show
		// only.
		setTouchBlocking(true);
		setSize(800, 480);
		this.center();
		if (closeButton == null)
		{
			closeButton = new SpriteWidget();
			closeButton.setSize(80, 80);
			closeButton.setPosition(this.width - closeButton.getWidth(), 0);
			this.addChild(closeButton);
			closeButton.addInputListener(new CloseListener(this));
		}

		// 创建标签
		populateTabs();
		// 加载资源
		loadResources();
		// When the screen is no wider than this view, the main panel is deactivated; hide turns it
		// back on.
		if (GameEngine.getScreenWidth() <= width)
		{
			GameController.mainPanel.setActive(false);
		}
	}

	/**
	 * 显示当前的子面板.
	 */
	public void switchPanel(Widget panel)
	{
		// A null panel is ignored. Otherwise the old panel is detached, the new one is placed at
		// (20, 80), and every button is removed before only the new panel's buttons are added.
		if (panel != null)
		{
			if (currentPanel != null)
			{
				this.removeChild(currentPanel);
			}
			this.currentPanel = panel;
			this.addChild(currentPanel);

			panel.setPosition(20, 80);
			removeButtons();
			// 切换Button的selected
			if (panel == legionListPanel)
			{
				selectedItem = tabGroup.getButton(0);
				tabGroup.getButton(0).setSelected(true);
				if (!GameController.inLegion)
				{
					addCreateButton();
				}
				addPageButtons();
				addSearchButton();
				// Requests the current page's data each time the list tab opens.
				legionListPanel.getPageData(
						legionListPanel.currentPage).sendApplication();
			}
			else if (panel == legionInfoPanel)
			{
				selectedItem = tabGroup.getButton(1);
				tabGroup.getButton(1).setSelected(true);
				legionInfoPanel.refreshLegionList();
				// The modify button is only added when the main player's name equals the legion
				// info title.
				if (Actor.getMainPlayer().name.equals(
						legionInfoPanel.legionInfo.title))
				{
					legionInfoPanel.createModifyButton();
				}
				legionInfoPanel.claimReward();
			}
			else if (panel == memberPanel)
			{
				selectedItem = tabGroup.getButton(2);
				tabGroup.getButton(2).setSelected(true);
				addExitButton();
				if (GameController.soundEnabled)
				{
					GameController.legionScreen.addApplyButton();
				}
				// Rebuilds the member rows and may send a fresh request; see openIfAny.
				memberPanel.openIfAny();
			}
			else if (panel == mapPanel)
			{
				// 神庙页面
				selectedItem = tabGroup.getButton(3);
				tabGroup.getButton(3).setSelected(true);
				mapPanel.initLayout();
			}
		}
	}

	void resetPaging()
	{
		// legionListPanel must exist, so this can only run after loadResources.
		removeButtons();

		legionListPanel.currentPage = 1;
		selectedItem = null;
	}

	/*
	 * 添加分页按钮:上一页 下一页
	 */
	public void addPageButtons()
	{
		if (prevPageButton == null)
		{
			prevPageButton = new LabelButton();
			prevPageButton.setText("上一页");
			prevPageButton.setImageIds(3704, 2142);
			prevPageButton.setPosition(145, 425);
			prevPageButton.addInputListener(new PrevPageListener(this));
		}
		this.addChild(prevPageButton);
		if (nextPageButton == null)
		{
			nextPageButton = new LabelButton();
			nextPageButton.setText("下一页");
			nextPageButton.setImageIds(3704, 2142);
			nextPageButton.setPosition(350, 425);
			nextPageButton.addInputListener(new NextPageListener(this));
		}
		this.addChild(nextPageButton);
	}

	/*
	 * 添加创建军团按钮
	 */
	public void addCreateButton()
	{
		if (createButton == null)
		{
			createButton = new LabelButton();
			createButton.addInputListener(createListener);
			createButton.setImageIds(3704, 2142);
			createButton.setText("创建军团");
			createButton.setPosition(655, 425);
		}
		this.addChild(createButton);
	}

	/*
	 * 退出军团按钮
	 */
	public void addExitButton()
	{
		if (exitButton == null)
		{
			exitButton = new LabelButton();
			exitButton.addInputListener(exitListener);
			exitButton.setImageIds(3704, 2142);
			exitButton.setPosition(630, 425);
		}
		this.addChild(exitButton);
		exitButton.setText("退出军团");
		// The text is 4 characters long, so the width is always twice its measured width; 60
		// pixels of text give a 120-pixel button.
		int width = "退出军团".length() > 2 ? (TextMetrics.getDefault().measureString(
				"退出军团") << 1) : exitButton.getWidth();
		exitButton.setSize(width, exitButton.getHeight());
	}

	/**
	 * 申请为团长按钮
	 */
	public void addApplyButton()
	{
		if (applyLeaderButton == null)
		{
			applyLeaderButton = new LabelButton();
			applyLeaderButton.addInputListener(applyListener);
			applyLeaderButton.setText("申请团长");
			applyLeaderButton.setImageIds(3704, 2142);
			applyLeaderButton.setPosition(60, 425);
		}
		this.addChild(applyLeaderButton);
	}

	void addSearchButton()
	{
		if (searchButton == null)
		{
			searchButton = new LabelButton();
			searchButton.setImageIds(3704, 2142);
			searchButton.setPosition(35, 425);
			searchButton.setText("查找");
			searchButton.addInputListener(searchListener);
		}
		this.addChild(searchButton);
	}

	/**
	 * 根据id分组成不同的标签页
	 */
	public void populateTabs()
	{
		// Tabs are built only while the group is empty, so a later onShow does not add duplicates.
		if (tabGroup.getCount() <= 0)
		{
			tabGroup.clear();
		}
		else
		{
			return;
		}

		// 移除已有的子组件
		for (int index = 0; index < tabGroup.getCount(); index++)
		{
			this.removeChildAt(index);
		}

		int tabActivated = 0;

		for (int tabIndex = 0; tabIndex < emblemBytes.length; tabIndex++)
		{
			CaptionButton tab = new CaptionButton(panelNames[tabIndex]);

			tab.setId(emblemBytes[tabIndex] + 100);
			tabActivated++;
			// Tabs are spaced by their width plus 50, starting at x 150; with 100-pixel tabs they
			// sit at 150, 300, 450 and 600.
			tab.setPosition((tab.getWidth() + 50) * tabIndex + 150, 20);
			this.addChild(tab);
			tab.setGroup(tabGroup);

			ListItemListener listener = new ListItemListener(this);

			tab.addInputListener(listener);
		}
	}

	public LegionCardBrowserPanel getLegionListPanel()
	{
		return legionListPanel;
	}

	public WorshipPanel getMapPanel()
	{
		return mapPanel;
	}

	public LegionBuildPanel getLegionInfoPanel()
	{
		return legionInfoPanel;
	}

	public MemberListScreen getMemberPanel()
	{
		return memberPanel;
	}

	/**
	 * Despite its name, this returns the legion info screen.
	 */
	public LegionInfoScreen isSelected()
	{
		return legionInfoScreen;
	}

	/**
	 * After this the list holds no pages, so the counter drawn by drawSelf reads 0/0 until new
	 * data arrives.
	 */
	public void clearLegionList()
	{
		// 清除军团列表面板的所有组件
		this.legionListPanel.removeAllChildren();
		// 重置内部参数(当前页和总页数)
		for (int i = 0; i < this.legionListPanel.cardList.size(); i++)
		{
			ApplicationPage actPage = this.legionListPanel.cardList.get(i);
			if (actPage != null)
			{
				actPage.panels.clear();
			}
		}
		this.legionListPanel.cardList.clear();
		this.legionListPanel.pageCount = 0;
		this.legionListPanel.currentPage = 1;
	}

	@Override
	public void hide()
	{
		// These unloads free the screen's sprites, including 4334 and 2606, which drawSelf and
		// MemberListScreen fetch; they load again on use.
		ResourceStore.unloadSlot(4334);
		ResourceStore.unloadSlot(1884);
		ResourceStore.unloadSlot(4967);
		ResourceStore.unloadSlot(2028);
		ResourceStore.unloadSlot(2606);
		ResourceStore.unloadSlot(3291);
		ResourceStore.unloadSlot(5002);
		ResourceStore.unloadSlot(3720);
		ResourceStore.unloadSlot(2457);
		ResourceStore.unloadSlot(5378);
		ResourceStore.unloadSlot(3496);
		ResourceStore.unloadSlot(3352);
		ResourceStore.unloadSlot(3996);
		ResourceStore.unloadSlot(2541);
		// Undoes the setActive(false) from onShow.
		GameController.mainPanel.setActive(true);
	}
}

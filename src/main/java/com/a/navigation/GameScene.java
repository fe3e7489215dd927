/*
 * Owns the HUD widgets and passes tick, draw and touch to them while active. The order of widgets
 * is both the draw order and the touch order, so earlier entries draw first and are offered
 * touches first. At most one of childList and cityPanel is in the list at a time; showFieldPanel
 * and showCityPanel swap them, and that swap also drives the return button's active state. As a
 * DataListener, the scene clears all panels on load and unload, and init sizes the widgets only
 * once.
 */
package com.a.navigation;

import com.game.mount.ui.TipPanel;
import com.a.l.systemevent.SystemEventView;
import com.a.net.GameController;
import com.game.session.DataListener;
import com.game.session.Game;
import com.app.ui.widget.Widget;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;

import java.util.ArrayList;

public class GameScene implements DataListener {
	/**
	 * Together with inputLocked decides isIdle; setTouchEnabled sets only inputLocked.
	 */
	public static boolean inputBlocked = false;
	public static boolean inputLocked = false;
	public SlideController returnPanel;
	public CityReturnPanel fieldPanel;
	public RouteDialog routeDialog;

	public MessageBox messageBox;
	public TrainingPanel trainingPanel;
	public BadgePanel statusPanel;
	public BuffList buffList;
	public NoticeList noticeList;
	/**
	 * Wobble state for drawMessage: the offset cycles through 0, 5 and -5, one step every 20
	 * calls.
	 */
	int shakeOffset, shakeTick;

	private boolean active = false;

	public ArrayList<Widget> widgets = new ArrayList<>(50);
	public ItemGrid itemGrid = new ItemGrid(20);

	public ChildPanel cityPanel = new ChildPanel(7);
	public ChildList childList = new ChildList(3);

	public ComponentList componentList = new ComponentList(3);

	public TipPanel tipPanel = new TipPanel();
	public FunctionPanel functionPanel = new FunctionPanel();
	public SystemEventView systemEventView = new SystemEventView();
	/**
	 * The long that closes the data tables message; stored as read.
	 */
	public long guideProgress;

	public GameScene() {
		// Registers with Game, so onLoad and onUnload reach this scene.
		Game.addListener(this);
		initPanels();
		tipPanel.setEnabled(true);
		tipPanel.setBarSize(75, 75);
	}

	// 设置物品栏和菜单面板的显示状态
	private void setPanelsActive(boolean active) {
		itemGrid.setVisible(active);
		routeDialog.setVisible(active);
	}

	public static boolean isIdle() {
		return !(inputBlocked || inputLocked);
	}

	// 初始化所有面板
	private final void initPanels() {
		// The order of adds here is the draw and touch order; returnPanel and itemGrid come last,
		// so they draw on top but are offered touches last.
		this.fieldPanel = new CityReturnPanel((short) 176);
		widgets.add(this.fieldPanel);
		this.statusPanel = new BadgePanel((short) 174);

		widgets.add(this.statusPanel);
		this.trainingPanel = new TrainingPanel((short) 173);
		widgets.add(this.trainingPanel);

		this.messageBox = new MessageBox((short) 172);
		widgets.add(this.messageBox);
		this.buffList = new BuffList();
		widgets.add(this.buffList);
		this.noticeList = new NoticeList();
		widgets.add(this.noticeList);
		this.routeDialog = new RouteDialog((short) 177);
		widgets.add(this.routeDialog);

		widgets.add(this.componentList);

		this.returnPanel = new SlideController((short) 175);
		widgets.add(this.returnPanel);
		widgets.add(itemGrid);
	}

	private void resetPanels() {
		// Also empties the widget list, so tick, draw and touch do nothing until widgets are added
		// again.
		itemGrid.clearAll();
		cityPanel.clear();
		childList.clearItems();
		componentList.clearAll();
		widgets.clear();
	}

	boolean initialized = false;

	/**
	 * Calls resetSize on each listed widget, and on cityPanel and childList, which initPanels does
	 * not add, then shows the field list; the initialized flag turns later calls into no-ops.
	 */
	public void init() {
		if(!initialized) {
			for (int i = 0; i < widgets.size(); i++) {
				widgets.get(i).resetSize();
			}
			cityPanel.resetSize();
			childList.resetSize();
			showFieldPanel();
			initialized = true;
		}
	}

	public void setState(byte option) {
		if(!GameController.mainPanel.componentList.isOverflowing()) {
		}
		// Options 1, 2 and 3 hide the item grid and route dialog and set return mode 2, and option
		// 1 then shows the route dialog again. Option 5 hides them but keeps mode 1. Every other
		// value shows them with mode 1.
		switch (option) {
		case 0:
			setPanelsActive(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		case 1:
			setPanelsActive(false);
			// 显示菜单
			this.routeDialog.setVisible(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 2);
				this.fieldPanel.updatePosition();
			}
			break;
		case 2:
			setPanelsActive(false);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 2);
				this.fieldPanel.updatePosition();
			}
			break;
		case 3:
			setPanelsActive(false);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 2);
				this.fieldPanel.updatePosition();
			}
			break;
		case 4:
			setPanelsActive(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		case 5:
			setPanelsActive(false);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		case 6:
			setPanelsActive(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		case 7:
		case 8:
			setPanelsActive(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		default:
			setPanelsActive(true);
			if (this.fieldPanel != null) {
				this.fieldPanel.setReturnMode((byte) 1);
				this.fieldPanel.updatePosition();
			}
			break;
		}
	}

	// 处理游戏面板逻辑
	public void tick(int frame) {
		if (this.active) {
			// 遍历所有游戏面板
			for (int i = 0; i < widgets.size(); i++) {
				Widget p = widgets.get(i);
				if (p.isVisible()) {
					p.onTick(frame);
				}
			}
			// Runs after the widgets tick, so the return button reflects any state they just
			// changed.
			refreshReturnButton();
		}

	}

	// 绘制游戏面板
	public void draw(Graphics g, int frame) {

		// 绘制游戏面板
		if (this.active) {

			// 绘制游戏面板
			for (int i = 0; i < widgets.size(); i++) {
				Widget p = widgets.get(i);
				if (p.isVisible()) {
					p.render(g, frame);
				}
			}
			// Rendered again after the loop, without a visibility check, so it sits above all
			// other widget bodies.
			if (this.returnPanel != null) {
				this.returnPanel.render(g, frame);
			}

			// Labels are drawn in a second pass, so text lies above every widget body.
			for (int i = 0; i < widgets.size(); i++) {
				Widget p = widgets.get(i);
				if (p.isVisible()) {
					p.drawLabel(g,frame);
				}
			}
		}
	}

	// 绘制提示气泡，位置按方向周期性晃动
	public void drawMessage(Graphics g, int bgId, String text, int type, int x, int y) {
		// Every 20 calls the offset steps from 0 to 5, from 5 to -5, then from -5 back to 0.
		shakeTick++;
		if (shakeTick >= 20) {
			shakeOffset = (shakeOffset == 0 ? 5 : shakeOffset == 5 ? -5 : 0);
			shakeTick = 0;
		}

		// Depending on type, the bubble shifts along one axis and its icon shifts the opposite way
		// by the same amount. For example, type 0 with offset 5 moves the bubble 5 right and the
		// icon 5 left of where it is after show. Other types skip show, so the previous tipPanel
		// state is drawn.
		if (type == 0) {

			tipPanel.show(type, x + shakeOffset, y, text);
			tipPanel.icon.setPosition(tipPanel.icon.getX() - shakeOffset, tipPanel.icon.getY());

		} else if (type == 1) {
			tipPanel.show(type, x - shakeOffset, y, text);
			tipPanel.icon.setPosition(tipPanel.icon.getX() + shakeOffset, tipPanel.icon.getY());
		} else if (type == 2 || type == 4) {
			tipPanel.show(type, x, y + shakeOffset, text);
			tipPanel.icon.setPosition(tipPanel.icon.getX(), tipPanel.icon.getY() - shakeOffset);
		} else if (type == 5 || type == 3) {
			tipPanel.show(type, x, y - shakeOffset, text);
			tipPanel.icon.setPosition(tipPanel.icon.getX(), tipPanel.icon.getY() + shakeOffset);
		}

		tipPanel.drawSelf(g, tipPanel.getX(), tipPanel.getY(), GameHost.getFrameNumber());
	}

	public void setActive(boolean u) {
		this.active = u;
	}

	/**
	 * True once init has sized the panels.
	 */
	public boolean isReady() {
		return initialized;
	}

	public void refresh() {
		refreshReturnButton();
	}

	public void refresh(boolean active) {
		setActive(active);
		refresh();
	}

	public void setTouchEnabled(boolean enabled) {
		inputLocked = !enabled;
	}

	// 处理触摸事件
	public boolean handleTouch(TouchEvent t) {
		if (this.active) {
			// 遍历所有游戏面板
			for (int i = 0; i < widgets.size(); i++) {
				// Hidden widgets are still offered the touch here; the first widget that returns
				// true ends the search.
				if (widgets.get(i).handleTouch(t))
					return true;
			}
		}
		return false;
	}

	public void showFieldPanel() {
		// Adds childList only if it is absent, so repeated calls do not duplicate it; it goes to
		// the end, drawn last and offered touches last.
		childList.init();
		if (widgets.indexOf(childList) == -1) {
			widgets.add(childList);
		}

		if (widgets.indexOf(cityPanel) != -1) {
			widgets.remove(cityPanel);
		}
	}

	public void drawMessageBox(Graphics g, int frame) {
		messageBox.onTick(frame);
		this.messageBox.render(g, frame);
	}

	public boolean handleMessageTouch(TouchEvent touch) {
		return messageBox.handleTouch(touch);
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public void onLoad() {
		resetPanels();
	}

	@Override
	public void onUnload() {
		resetPanels();
	}

	public void showCityPanel() {
		if (widgets.indexOf(childList) != -1) {
			widgets.remove(childList);
		}
		if (widgets.indexOf(cityPanel) == -1) {
			widgets.add(cityPanel);
		}
	}

	public boolean isFieldShown() {
		return widgets.indexOf(childList) != -1;
	}

	void refreshReturnButton() {
		if (!isFieldShown()) {
			// While cityPanel is shown, the return button is turned off. Otherwise it is set
			// active when any child of the three lists is active; this branch only ever sets it
			// true, so it stays on until a tick with the city panel shown.
			returnPanel.setActive(false);
		} else {

			for (Widget w : childList.items) {
				boolean c = w.isActive();
				if (c) {
					returnPanel.setActive(c);
				}
			}
			for (Widget w : cityPanel.children) {
				boolean c = w.isActive();
				if (c) {
					returnPanel.setActive(c);
				}
			}
			for (Widget w : componentList.items) {
				boolean c = w.isActive();
				if (c) {
					returnPanel.setActive(c);
				}
			}
		}
	}

	public void tryShowCity() {
		// Acts only when the city panel is in the list, componentList reports visible and the city
		// slide is at its target; hidePanel then starts the slide out, after which
		// ChildPanel.onTick restores the field list.
		if(!isFieldShown()&&componentList.isVisible2()&&cityPanel.isLayoutVisible()) {
			cityPanel.hidePanel();
			componentList.hideAll();
		}
	}
}

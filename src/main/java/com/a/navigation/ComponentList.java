/*
 * Holds a column of widgets, one per type, sorted and 75 pixels apart, that slides in at the
 * screen's right edge through a SlideAnimator. showAll and hideAll set the slide's start and end,
 * onTick advances it, and drawContent copies its current point into the list's own position before
 * stacking the items below it. Each add and remove resets the height to 75 times the item count.
 * showAll and relayout compute the shown target from that height, so the target reflects only the
 * items present when they are called.
 */
package com.a.navigation;

import com.a.net.GameController;
import com.a.ui.SlideAnimator;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ComponentList extends Widget {
	public final List<Widget> items;
	public final SlideAnimator scrollPanel;
	/**
	 * Maps each type to its widget, so addItem can refuse a second widget of the same type and
	 * removeById can find one without a scan.
	 */
	private final HashMap<Short, Widget> idMap;

	public ComponentList(final int capacity) {
		this.items = new ArrayList<Widget>(capacity);
		this.scrollPanel = new SlideAnimator();
		this.idMap = new HashMap<Short, Widget>(capacity);
	}

	// --------------------------------------------------------------------------------
	/** 移除一个组件<br>
	 * @param type
	 * @return */
	public Widget removeById(final short type) {
		Widget e;
		// An unknown type returns null and leaves the list and its size untouched.
		if (!this.idMap.containsKey(type)) {
			e = null;
		} else {
			e = this.idMap.remove(type);
			this.items.remove(e);
			this.setSize(75, this.items.size() * 75);
		}
		return e;
	}

	// --------------------------------------------------------------------------------
	public void clearAll() {
		this.items.clear();
		this.idMap.clear();
		this.setSize(75, this.items.size() * 75);
	}

	// --------------------------------------------------------------------------------
	@Override
	public void onTick(final int tick) {
		if (!this.visible) {
			return;
		}
		this.scrollPanel.animate(20, 2);
	}

	// --------------------------------------------------------------------------------
	/** 添加一个组件
	 * 
	 * @param item */
	public void addItem(final Widget item) {
		// A widget whose type is already present is ignored, even if it is a different object.
		// Collections.sort needs the widgets to be mutually comparable, and it runs after every
		// add, so drawing order always follows that ordering.
		if (!this.idMap.containsKey(item.getType())) {
			this.idMap.put(item.getType(), item);
			this.items.add(item);
			// sort
			Collections.sort(this.items);
			this.setSize(75, this.items.size() * 75);
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	public void drawContent(final Graphics g, final int tick) {
		this.setPosition(this.scrollPanel.getX(), this.scrollPanel.getY());
		// 从上到下排列
		for (int i = 0; i < this.items.size(); i++) {
			final Widget item = this.items.get(i);
			// Item i sits at posY + height * i, and a pressed item is lifted 5 pixels above its
			// slot.
			if (item.isPressed()) {
				item.setPosition(this.posX, this.posY - 5 + item.getHeight() * i);
			} else {
				item.setPosition(this.posX, this.posY + item.getHeight() * i);
			}
			// Items whose top falls within the last 75 pixels of the screen, or below it, are
			// positioned but not drawn.
			if (item.getY() < GameEngine.getScreenHeight() - 75) {
				item.render(g, tick);
			}
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		// Items are switched before the list itself.
		for (int i = 0; i < this.items.size(); i++) {
			this.items.get(i).setVisible(visible);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleTouch(final TouchEvent event) {
		if (!this.visible) {
			return false;
		}
		// Touches are refused while the slide is still moving and whenever isOverflowing is false.
		// Otherwise, the first item that handles the event ends the search.
		if (!this.scrollPanel.isAtTarget()) {
			return false;
		}
		if (!this.isOverflowing()) {
			return false;
		}
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).handleTouch(event)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void resetSize() {
		// Parks the list at (screen width, screen height) with the false flag, and nothing moves
		// until showAll or relayout sets a new target.
		this.scrollPanel.setPosition(false, GameEngine.getScreenWidth(), GameEngine.getScreenWidth(), GameEngine.getScreenHeight(),
				GameEngine.getScreenHeight());
	}

	@Override
	public void drawLabel(final Graphics g, final int tick) {
		for (int i = 0; i < this.items.size(); i++) {
			final Widget item = this.items.get(i);
			if (item.isVisible() && item.hasText()) {
				item.drawLabel(g, tick);
			}
		}
	}

	public void showAll() {
		final int x = GameEngine.getScreenWidth() - 75;
		// Slides from the bottom edge up to where the list's bottom sits 75 pixels above the
		// screen bottom. For example, a 480-pixel-high screen and three items (height 225) give a
		// target y of 480 - 75 - 225 = 180. The battle menu is touched only when enabled, and
		// hideAll pairs pushScroll with popScroll.
		this.scrollPanel.setPosition(true, x, x, GameEngine.getScreenHeight(), GameEngine.getScreenHeight() - 75 - this.height);
		if (GameController.battleMenu.isEnabled()) {
			GameController.battleMenu.pushScroll();
		}
	}

	public void hideAll() {
		final int x = GameEngine.getScreenWidth() - 75;
		this.scrollPanel.setPosition(false, x, x, GameEngine.getScreenHeight() - 75 - this.height, GameEngine.getScreenHeight());
		if (GameController.battleMenu.isEnabled()) {
			GameController.battleMenu.popScroll();
		}
	}

	/**
	 * A shown list slides to the target that fits its current height; a hidden list stays put.
	 */
	public void relayout() {
		if (this.scrollPanel.isInstant()) {
			final int x = GameEngine.getScreenWidth() - 75;
			// Starts from the current y rather than the screen edge, so a height change after
			// adding or removing items moves the list on from where it already is.
			this.scrollPanel.setPosition(true, x, x, this.scrollPanel.getY(), GameEngine.getScreenHeight() - 75 - this.height);
		}
	}

	public boolean isVisible2() {
		return this.scrollPanel.isAtTarget();
	}

	public boolean isOverflowing() {
		return this.scrollPanel.isInstant();
	}
}

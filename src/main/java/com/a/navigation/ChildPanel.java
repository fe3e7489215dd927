/*
 * Draws a horizontal bar of 75-pixel buttons that slides in from the right edge, one row above the
 * bottom of the screen. Children are kept unique by type key and sorted, and the panel width
 * follows their count. showPanel and hidePanel set the SlideAnimator's endpoints, and onTick
 * advances it; once a hide slide reaches its target, onTick switches the main scene back to the
 * field list. Children receive touches only after a show slide has finished.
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

public class ChildPanel extends Widget {

	/**
	 * Set false by hidePanel and back to true by onTick, so showFieldPanel runs once per hide.
	 */
	private boolean returning = true;
	public final List<Widget> children;
	/**
	 * Guards against duplicate types; removal goes through this map, so a key that was never added
	 * removes nothing.
	 */
	private final HashMap<Short, Widget> childByKey;
	public final SlideAnimator layout;

	public ChildPanel(int cap) {
		children = new ArrayList<>(cap);
		layout = new SlideAnimator();

		childByKey = new HashMap<>(cap);
	}

	public Widget removeChild(short key) {
		Widget w = null;
		if (childByKey.containsKey(key)) {
			w = childByKey.remove(key);

			children.remove(w);
			// Width is 75 per child, so removing one of three children shrinks the panel from 225
			// to 150.
			setSize(children.size() * 75, 75);
		}
		return w;
	}

	public void clear() {
		children.clear();
		childByKey.clear();
	}

	@Override
	public void onTick(int t) {
		if (visible) {
			layout.animate(20,2);
			// Fires once per hidePanel call, when the slide is at its target and the animator does
			// not report instant.
			if(layout.isAtTarget()&&!layout.isInstant()&&!returning) {
				returning = true;
				GameController.mainPanel.showFieldPanel();
			}
		}

	}

	public void addChild(Widget child) {
		if (!childByKey.containsKey(child.getType())) {
			childByKey.put(child.getType(), child);
			children.add(child);
			// Sorting by Widget's natural ordering sets the left-to-right order used in
			// drawContent.
			Collections.sort(children);
			setSize(children.size() * 75, 75);
		}
	}

	@Override
	public void drawContent(Graphics g, int frame) {
		// Position is taken from the animator every frame; nothing else is drawn while the main
		// scene shows the field list.
		setPosition(layout.getX(), layout.getY());
		if(GameController.mainPanel.isFieldShown()) return;
		for (int i = 0; i < children.size(); i++) {
			Widget w = children.get(i);
			// Child i sits at posX plus i times its width; a pressed child is raised by 5 pixels.
			if(w.isPressed()) {
				w.setPosition(posX + w.getWidth()*i, posY-5);
			}else {
				w.setPosition(posX + w.getWidth()*i, posY);
			}
			
			// Children whose x is 75 pixels or less from the right edge, or beyond it, are not
			// rendered.
			if (w.getX() < GameEngine.getScreenWidth() - 75) {
				w.render(g, frame);
			}

		}
	}

	@Override
	public void setVisible(boolean v) {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).setVisible(v);
		}
		super.setVisible(v);
	}

	@Override
	public boolean handleTouch(TouchEvent t) {
		// Touches are ignored while hidden or sliding; the first child that consumes a touch ends
		// the loop.
		if (visible && layout.isAtTarget() && layout.isInstant()) {
			for (int i = 0; i < children.size(); i++) {
				Widget w = children.get(i);
				if (w.handleTouch(t)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void resetSize() {
		// Start and end are the same point, at the right and bottom screen edges, so the panel
		// rests off screen.
		layout.setPosition(false, GameEngine.getScreenWidth(), GameEngine.getScreenWidth(),
				GameEngine.getScreenHeight(), GameEngine.getScreenHeight());
	}

	@Override
	public void drawLabel(Graphics g,int frame) {
		for (int i = 0; i < children.size(); i++) {
			Widget w = children.get(i);
			if (w.isVisible() && w.hasText()) {
				w.drawLabel(g,frame);
			}
		}
	}

	public void showPanel() {

		GameController.mainPanel.showCityPanel();

		// Slides from the right edge to screenWidth - 75 - width, 75 pixels above the bottom. For
		// example, an 800-pixel screen with three children (width 225) gives x 500.
		layout.setPosition(true, GameEngine.getScreenWidth(), GameEngine.getScreenWidth() - 75 - width,
				GameEngine.getScreenHeight() - 75, GameEngine.getScreenHeight() - 75);
		GameController.mainPanel.messageBox.hideLayout();
		GameController.dailyGoalPanel.setEnabled(false);
	}

	public void hidePanel() {
		GameController.mainPanel.showCityPanel();
		// Cleared so that onTick restores the field list when this slide ends.
		returning = false;
		layout.setPosition(false, GameEngine.getScreenWidth() - 75 - width, GameEngine.getScreenWidth(),
				GameEngine.getScreenHeight() - 75, GameEngine.getScreenHeight() - 75);
		GameController.mainPanel.messageBox.updateLayout();
	}
	/**
	 * A shown panel slides to the x that fits its current width; a hidden panel stays put.
	 */
	public void relayout() {
		if (layout.isInstant()) {
			layout.setPosition(true, layout.getX(), GameEngine.getScreenWidth() - 75 - width,
					GameEngine.getScreenHeight() - 75, GameEngine.getScreenHeight() - 75);
		}
	}
	public boolean isLayoutVisible() {
		return layout.isAtTarget();
	}
	public boolean isLayoutReady() {
		return layout.isInstant();
	}
}

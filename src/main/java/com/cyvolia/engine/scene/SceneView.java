/*
 * A widget panel that joins the engine scene when shown and leaves it when hidden.
 * setEnabled(true) runs onShow and adds the panel as a sprite to GameEngine.getScene();
 * setEnabled(false) removes it and clears its children. attach and detach walk a subtree, adding
 * or removing this panel as input and child listener on each widget, and onAttached and onDetached
 * call them so the registration follows widgets as they come and go.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.AttachListener;
import com.cyvolia.scene.event.PointerListener;

public class SceneView extends Widget implements AttachListener, PointerListener {
	public boolean visible2 = false;
	protected boolean fullScreen = false;
	protected boolean dirty = false;
	protected boolean enabled2 = true;
	protected boolean touchBlocking = false;
	protected boolean hidden = false;
	private int index = 0;
	int scrollOffset = 0;
	
	/**
	 * enabled is set directly rather than through setEnabled, so construction adds nothing to the
	 * scene and the first setEnabled(true) sees a change and registers.
	 */
	public SceneView() {
		touchBlocking = true;
		enabled = false;
		attach(this);
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Integer halving of the leftover space: an 800x480 view on a 1280x720 screen lands at (240,
	 * 120), and a view bigger than the screen gets negative coordinates.
	 */
	public void center() {
		setPosition((GameEngine.getScreenWidth() - width) / 2, (GameEngine
				.getScreenHeight() - height) / 2);
	}

	@Override
	public void onPress(Widget caller, TouchEvent event) {}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int w) {
		// an 800x480 scene on a larger screen is drawn through the host screen
		if(width == 800 && height == 480 && (GameEngine.getScreenWidth() > 800 || GameEngine.getScreenHeight() > 480)) {
			((GameScreen) GameHost.getActivity()).drawScene(g, x, y, width, height);
		}
	}
	
	public void setShown(boolean shown) {
		setEnabled(shown);
	}
	
	public void onShow() {}
	
	@Override
	protected void onStateChange(int state) {
		
	}
	
	// registers this view as listener on the widget and all of its children
	public void attach(Widget widget) {
		widget.addInputListener(this);
		widget.addChildListener(this);
		// The recursion reaches every descendant, not only direct children.
		for(int i = 0; i < widget.getChildCount(); i++) {
			attach(widget.getChild(i));
		}
	}
	
	@Override
	public void onRelease(Widget caller, TouchEvent event) {}

	@Override
	public void onDrag(Widget caller, TouchEvent event) {}
	
	public void showCentered() {
		setPosition((GameEngine.getScreenWidth() - width) / 2,
				(GameEngine.getScreenHeight() - height) / 2);
		setShown(true);
	}
	
	public void hide() {
		removeAllChildren();
	}
	
	public void detach(Widget widget) {
		widget.removeInputListener(this);
		widget.removeChildListener(this);
		for(int i = 0; i < widget.getChildCount(); i++) {
			detach(widget.getChild(i));
		}
	}

	@Override
	public void onAttached(Widget caller) {
		attach(caller);
	}

	@Override
	public void onHover(Widget caller, TouchEvent event) {
		
	}
	
	/**
	 * Only ever sets the flag; nothing in this class sets it back to false.
	 */
	protected void checkFullScreen() {
		if(width >= GameEngine.getScreenWidth() && height >= GameEngine.getScreenHeight()) {
			this.fullScreen = true;
		}
	}

	@Override
	public void onDetached(Widget caller) {
		detach(caller);
	}

	@Override
	public void onCancel(Widget caller, TouchEvent event) {
		
	}
	
	// true when a release lands in the 50x50 area at the top right corner
	public boolean isTapOnTarget(TouchEvent event) {
		boolean tapped = false;
		if(event.getAction() == 1) {
			// All bounds are strict: with x=100 and width=400, px must lie in 451..499 and py in
			// y+1..y+49.
			int x2 = x + width;
			int px = (int)event.getX();
			int py = (int)event.getY();
			if(px > (x2 - 50) && px < x2 && py > y && py < (y + 50)) {
				tapped = true;
			}
		}
		return tapped;
	}

	public void setTouchBlocking(boolean blocking) {
		touchBlocking = blocking;
	}
	
	/**
	 * Flips enabled without calling onShow, touching the scene or clearing children.
	 */
	void setShownFlag(boolean shown) {
		enabled = shown;
	}
	
	public void setIndex(int index) {
		if (this.index != index)
			this.index = index;
	}

	public void tick() {

	}

	@Override
	public void setEnabled(boolean shown) {
		if (enabled != shown) {
			checkFullScreen();
			if (shown) {
				onShow();
				GameEngine.getScene().addSprite(this);
				enabled = true;
			} else {
				// The view leaves the scene and enabled is cleared before hide() removes the
				// children.
				GameEngine.getScene().removeSprite(this);
				enabled = false;
				hide();
			}
		}
	}
}

/*
 * Base dialog that draws a stretched frame (slot 2888) with a close icon (slot 3467) in its
 * top-right corner. It hides itself when isTapOnTarget accepts a tap, and it can optionally hide
 * on an outside click.
 */
package com.a.quiz;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;

public class BaseDialog extends SceneView {
	private boolean wasPressed;
	private final boolean closeOnOutsideClick;

	public BaseDialog() {
		this(true);
	}

	public BaseDialog(boolean closeOnOutsideClick) {
		this.closeOnOutsideClick = closeOnOutsideClick;
	}

	@Override
	protected void drawSelf(Graphics GR, int x, int y, int width) {
		ResourceStore.loadSlot(2888).drawFrameAt(GR, x, y, this.width, this.height);
		
		Sprite closeIcon = ResourceStore.loadSlot(3467);
		closeIcon.drawAligned(GR, this.width + x - closeIcon.getSourceWidth() - 2, y + 2, 0);
	}

	@Override
	public boolean dispatchEvent(TouchEvent touchevent) {
		boolean flag;
		if (isTapOnTarget(touchevent)) {
			setShown(false);
			flag = true;
		} else {
			flag = super.dispatchEvent(touchevent);
		}
		return flag;
	}

	@Override
	protected boolean onPointerDown(TouchEvent touchevent) {
		boolean flag = super.onPointerDown(touchevent);
		// Hiding takes two steps. A release that super.onPointerUp does not handle sets
		// wasPressed, and the next press that super.onPointerDown does not handle hides the
		// dialog. A handled release clears the flag.
		if (closeOnOutsideClick && wasPressed && !flag) {
			wasPressed = false;
			setShown(false);
		}
		return flag;
	}

	@Override
	protected boolean onPointerUp(TouchEvent touchevent) {
		boolean flag = super.onPointerUp(touchevent);
		if (closeOnOutsideClick) {
			if (!flag) {
				wasPressed = true;
			} else {
				wasPressed = false;
			}
		}
		return flag;
	}
}

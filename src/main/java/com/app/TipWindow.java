/*
 * Shows a single shared tip window with a title and a rich-text body; the window sizes itself in
 * onShow and closes on touch or after a frame countdown. show() reuses INSTANCE: if the window is
 * already enabled it clears the children and per-tip state, setContent re-adds header and body,
 * and then the window is shown. The static layer methods act on Game.loadingScreen rather than on
 * this window, and dismissAll hides both.
 */
package com.app;

import com.a.ui.LabelButton;
import com.game.session.Game;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;

public class TipWindow extends SceneView {

	private static TipWindow INSTANCE = new TipWindow(); 
	private static String tipTitle = "温馨提示";
	private TextPart header = null;
	private RichText body = null;

	protected LabelButton confirmButton = null;
	protected PointerListener confirmListener = null;
	protected LabelButton cancelButton = null;
	protected PointerListener cancelListener = null;

	protected SpriteAnimator icon = null;

	protected int padding = 10;

	int pendingCount = 0;

	/**
	 * Frames left before auto-close; drawSelf decrements it only on passes with fusion 0, and 0
	 * means no auto-close.
	 */
	int closeCountdown = 0;

	/**
	 * When set, touches never close the window, and if there is no confirm listener an animated
	 * icon is drawn at its bottom.
	 */
	boolean withDescription = false;

	public TipWindow() {
		visible = true;

		header = new TextPart();
		body = new RichText();

		confirmButton = new LabelButton();
		confirmButton.setId(100);
		cancelButton = new LabelButton();
		cancelButton.setId(200);

		setSize(300, 100);
		setIndex(1);
		focusable = true;
		// The window starts disabled, and show() tests isEnabled to decide whether to clear old
		// content and whether to call setShown.
		enabled = false;
	}

	public static void showMessage(String message) {
		Game.loadingScreen.setMessage(message);
	}

	public static void show(String title, String body) {

		if (INSTANCE.isEnabled()) {
			INSTANCE.removeAllChildren();
		}
		INSTANCE.setContent(title, body, false);

		if (!INSTANCE.isEnabled()) {
			INSTANCE.setShown(true);
		}
	}

	public static void enableLayer() {
		Game.loadingScreen.setShown(true);
	}

	public static boolean isEnable() {
		return Game.loadingScreen.isEnabled();
	}

	public static void dismiss() {
		if (INSTANCE != null && INSTANCE.isEnabled())
			INSTANCE.setShown(false);
	}

	public static void disableLayer() {
		Game.loadingScreen.setShown(false);
	}

	public static void dismissAll() {
		disableLayer();
		dismiss();
	}

	@Override
	public void drawSelf(Graphics g, int absX, int absY, int fusion) {
		Sprite background = ResourceStore.loadSlot(2888);
		if (background != null) {
			background.drawFrameAt(g, absX, absY, width, height);
		}

		// The divider is drawn 5 pixels above the point that lies padding below the header's
		// bottom edge.
		int y = header.getY() + absY + header.getHeight() + padding;

		Sprite div = ResourceStore.loadSlot(3066);
		if (div != null) {
			int x = (getWidth() - div.getSourceWidth()) / 2 + absX;
			y = y - 5;
			div.drawAligned(g, x, y, 0);
		}

		if (withDescription && confirmListener == null) {
			if (icon == null)
				icon = new SpriteAnimator(112);
			icon.advance();
			icon.draw(g, GameEngine.getViewportX(), getHeight() + absY - icon.getBottom() + 5);
		}

		// The countdown is checked after all drawing, so the last frame is still drawn before
		// setShown(false).
		if (closeCountdown > 0) {
			if (fusion == 0) {
				closeCountdown--;
				if (closeCountdown == 0) {
					setShown(false);
				}
			}
		}

	}

	void setContent(String tipp1, String megg1, boolean withDes) {
		header.setText(tipp1);
		addChild(header);
		// The body wraps at half the screen width and is sized to its laid-out content, which
		// onShow then uses. Each call adds header and body again, and show clears them first only
		// when the window is enabled.
		body.setMarkup(TextMetrics.getDefault(), megg1, GameEngine.getScreenWidth() / 2);
		body.setSize(body.getContentWidth(), body.getContentHeight());
		addChild(body);
		withDescription = withDes;
	}


    @Override
    public boolean dispatchEvent(TouchEvent e) {  
		// Returns true in every case, so the window consumes all touches. With buttons, it closes
		// once the parent dispatch handles the event and has an active child; without buttons,
		// action code 1 closes it.
		if (!withDescription) {
			if (confirmListener != null || cancelListener != null) {

				if (super.dispatchEvent(e) && super.getActiveChild() != null)
					setShown(false);
			} else {
				if (e.getAction() == 1) {
					setShown(false);
				}
			}
		}
		return true;
	}

	@Override
	public void onShow() {
		// Example with padding 10, header height 20, a 100x40 body, and no description or buttons:
		// w = max(120, 300) = 300, h = 10+20+20+40+10 = 100, and adding 10 gives 110; the body
		// then sits at y = 50.
		int w;
		int h;
		if (withDescription) {
			w = Math.max(body.getWidth() + padding * 2, 300);
			h = Math.max(padding + header.getHeight() + padding + body.getHeight() + padding + 30 + padding, 0);
		} else {
			w = Math.max(body.getWidth() + padding * 2, 300);
			h = Math.max(padding + header.getHeight() + padding * 2 + body.getHeight() + padding, 0);
		}

		if (confirmListener != null) {
			if (cancelListener != null) {
				w = Math.max(confirmButton.getWidth() + padding * 3 + cancelButton.getWidth(), w);
			} else {
				w = Math.max(confirmButton.getWidth() + padding * 2, w);
			}

			h += confirmButton.getHeight() + padding * 2;

			setSize(w, h);
		} else {
			h += 10;

			setSize(w, h);
		}

		header.setPosition((getWidth() - header.getWidth()) / 2, padding);
		body.setPosition((getWidth() - body.getWidth()) / 2, padding * 3 + header.getHeight());

		if (confirmListener != null) {
			if (cancelListener != null) {
				// With two buttons, both and the padding gap between them are centred as one row,
				// two paddings below the body.
				int w1 = confirmButton.getWidth() + padding + cancelButton.getWidth();

				confirmButton.setPosition((getWidth() - w1) / 2, body.getY() + body.getHeight() + padding * 2);
				cancelButton.setPosition(confirmButton.getX() + confirmButton.getWidth() + padding,
						body.getY() + body.getHeight() + padding * 2);
			} else {
				confirmButton.setPosition(w / 2 - confirmButton.getWidth() / 2, body.getY() + body.getHeight()
						+ padding * 2);
			}
		}
		center();
	}


	@Override
	public void removeAllChildren() {
		// Clearing children also resets the listeners, the countdown and the description flag, so
		// the next show starts as a plain tip.
		super.removeAllChildren();

		confirmListener = null;
		cancelListener = null;
		closeCountdown = 0;
		withDescription = false;
	}
}

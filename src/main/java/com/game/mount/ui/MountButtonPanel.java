/*
 * Slides a two-sprite strip between two points in the right part of the screen. drawSelf moves the
 * SlideAnimator each frame and flips states 1 and 2 when a slide ends; after more than five flips
 * setState switches to hidden state 3, where drawSelf rechecks the hero walker every 40 frames.
 */
package com.game.mount.ui;

import com.a.net.GameController;
import com.a.ui.SlideAnimator;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

/**
 * 坐骑按钮面板.
 */
public class MountButtonPanel extends SceneView {
	
	public static final MountButtonPanel INSTANCE = new MountButtonPanel();
	private int slideState;
	private int stateCounter;
	private int frameCounter;
	private final SlideAnimator seatAnimator = new SlideAnimator();
	private final int frameLimit = 40;
	
	private MountButtonPanel() {
		enabled2 = false;
	}

	/**
	 * The right sprite follows the left one and is centred on it vertically: heights 40 and 50
	 * raise it by 5.
	 */
	private void drawButtons(Graphics g, int x, int y) {
		Sprite leftButton = ResourceStore.loadSlot(2884, true);
		Sprite rightButton = ResourceStore.loadSlot(2476, true);
		leftButton.drawAligned(g, x, y, 0);
		rightButton.drawAligned(g, x + leftButton.getSourceWidth(), 
				y - (rightButton.getSourceHeight() - leftButton.getSourceHeight()) / 2, 0);
	}
	
	@Override
	public void drawSelf(Graphics g, int x, int y, int dt) {
		// In a normal room the panel is hidden. Elsewhere an enabled battleScene forces state 3 every
		// frame.
		if (GameController.instance.isNormalRoom()) {
			setShown(false);
		}
		if (!GameController.instance.isNormalRoom()) {
			if (GameController.battleScene.isEnabled()) {
				setState(3);
			}
		}
		switch (slideState) {
		case 1:
			seatAnimator.animate(1, 4);
			// Reaching the target flips the state, restarting the slide the other way, and skips
			// drawing on that frame.
			if (seatAnimator.isAtTarget()) {
				setState(2);
			} else {
				setPosition(seatAnimator.getX(), seatAnimator.getY());
				drawButtons(g, x, y);
			}
			break;
		case 2:
			seatAnimator.animate(1, 4);
			if (seatAnimator.isAtTarget()) {
				setState(1);
			} else {
				setPosition(seatAnimator.getX(), seatAnimator.getY());
				drawButtons(g, x, y);
			}
			break;
		case 3:
			frameCounter++;
			if (frameCounter >= frameLimit) {
				frameCounter = 0;
				int pos = GameController.heroWalker.getX();
				int widthT = GameController.sceneManager.getMapWidth();
				// Sliding resumes only when the hero walker is over half a screen from the map's
				// right edge: map 2000 and screen 800 need x below 1600.
				if (pos < (widthT - GameEngine.getScreenWidth() / 2)) {
					setState(1);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onShow() {
		setVisible(false);
		setTouchBlocking(false);
		setIndex(-1);
		Sprite leftButton = ResourceStore.loadSlot(2884, true);
		Sprite rightButton = ResourceStore.loadSlot(2476, true);
		int height = leftButton.getSourceHeight() > rightButton.getSourceHeight() ?
				leftButton.getSourceHeight() : rightButton.getSourceHeight();
		setSize(leftButton.getSourceWidth() + rightButton.getSourceWidth(), height);
	}
	
	public void setState(int state) {
		this.slideState = state;
		int startY = GameEngine.getScreenHeight() / 3;
		// Division comes first: screen width 800 gives 266 * 2 = 532, and panel width 90 puts toX
		// at 562.
		int startX = GameEngine.getScreenWidth() / 3 * 2;
		int toX = startX + width / 3;
		switch (state) {
		case 1:
			seatAnimator.setPosition(true, startX, toX, startY, startY);
			if (!enabled) setShown(true);
			break;
		case 2:
			seatAnimator.setPosition(true, toX, startX, startY, startY);
			if (!enabled) setShown(true);
			break;
		case 3:
			setShown(false);
			break;
		default:
			break;
		}
		// The inner setState(3) is uncounted, so the sixth change in a row hides the panel; the
		// counter resets after it returns.
		if (state != 3) {
			stateCounter++;
			//状态 1 2 反复改变5次后，就停一段时间 
			if (stateCounter > 5) {
				setState(3);
				stateCounter = 0;
			}
		}
	}
}

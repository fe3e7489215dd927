/*
 * Corner button that shows or hides the city panel and the component list of the main panel
 * together, drawing one of two images depending on whether the field is shown. toggleIfReady
 * toggles only when both slides are at rest.
 */
package com.a.navigation;

import com.a.net.GameController;
import com.a.ui.SlideAnimator;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;

public class SlideController extends Widget {

	public SlideController(final short type) {
		super(type);
	}

	// --------------------------------------------------------------------------------
	/** 仅当左右面板静止时可切换 */
	public void toggleIfReady() {
		final SlideAnimator anim1 = GameController.mainPanel.cityPanel.layout;
		final SlideAnimator anim2 = GameController.mainPanel.componentList.scrollPanel;
		if (anim1.isAtTarget() && anim2.isAtTarget()) {
			this.togglePanels();
		}
	}

	@Override
	public void resetSize() {
		// super.resetSize runs first, so the bottom-right placement uses whatever width and height
		// it leaves.
		super.resetSize();
		// 调整至右下角
		this.setPosition(GameEngine.getScreenWidth() - this.width, GameEngine.getScreenHeight() - this.height);
	}

	// --------------------------------------------------------------------------------
	/** 切换左右面板 */

	void togglePanels() {
		// When the field is shown, both panels are shown. Otherwise they are hidden only if the
		// city panel's layout is ready, and shown if it is not. The two panels always move in the
		// same direction.
		if (GameController.mainPanel.isFieldShown()) {
			GameController.mainPanel.cityPanel.showPanel();
			GameController.mainPanel.componentList.showAll();
		} else {
			if (GameController.mainPanel.cityPanel.isLayoutReady()) {
				GameController.mainPanel.cityPanel.hidePanel();
				GameController.mainPanel.componentList.hideAll();
			} else {
				GameController.mainPanel.cityPanel.showPanel();
				GameController.mainPanel.componentList.showAll();
			}
		}
	}

	// --------------------------------------------------------------------------------
	/**
	 * 根据面板状态显示特定的图标
	 */
	@Override
	public void drawImage(final Graphics g, final int tick) {
		// The image id is chosen on every draw, just before the base class draws it.
		this.imageId = GameController.mainPanel.isFieldShown() ? 4732 : 3724;
		super.drawImage(g, tick);
	}
}

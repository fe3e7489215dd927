/*
 * Draws one centred text banner for CityReturnPanel. setHint wraps the text in green markup and
 * appends it to a RichText; in the stage scene it also restarts a countdown of 3. While returns
 * are enabled, draw shows the banner until the countdown finishes, then draws it through
 * drawFading, which passes setDrawColor a value that drops by 10 each frame from 250, and stops
 * once that value is below 20.
 */
package com.a.navigation;

import com.a.game.Countdown;
import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.RichText;

class HintPopup {
	/**
	 * 0 means showing until the countdown ends and 1 means fading; any other value, such as -1,
	 * draws nothing while returns are enabled.
	 */
	int hintState;
	String hintText;
	final CityReturnPanel panel;
	Countdown countdown;
	RichText hintView;
	int slideOffset;

	HintPopup(CityReturnPanel panel) {
		this.panel = panel;
		countdown = new Countdown(false, true);
		hintView = new RichText();
		slideOffset = 250;
	}

	void draw(Graphics g, int frame) {
		if (CommonUtils.isEmptyString(hintText))
			return;
		if (GameController.mapScene.isActive()) {
			// Entering the map scene discards the hint so it does not come back afterwards.
			hintText = null;
			return;
		}
		if (!CityReturnPanel.returnEnabled) {
			drawHint(g, frame);
			return;
		}
		switch (hintState) {
		case 0:

			if (countdown.isFinished()) {
				hintState = 1;
			} else {
				drawHint(g, frame);
			}
			break;
		case 1:
			if (slideOffset < 20) {
				hintState = -1;
			} else {
				drawFading(g, frame);
			}
			break;
		}
	}

	void setHint(String hint) {
		if (CommonUtils.isEmptyString(hint))
			return;
		hintText = HtmlBuilder.colorFont(hint, 0xff00);
		hintView.addPlainText(hintText);
		// Outside the stage scene the state and countdown are left unchanged.
		if (GameController.stageScene.isEnabled()) {
			countdown.start(3);
			hintState = 0;
			slideOffset = 250;
		}
	}

	void drawFading(Graphics g, int frame) {
		int c = g.getAlpha();
		// Lowers slideOffset before drawing, so 250 becomes 240 on the first faded frame; the
		// saved value is restored after drawing.
		g.setDrawColor(slideOffset -= 10);
		drawHint(g, frame);
		g.setDrawColor(c);
	}

	void drawHint(Graphics g, int frame) {
		Sprite bg = ResourceStore.loadSlot(2188);
		int startX = (GameEngine.getScreenWidth() - bg.getSourceWidth()) / 2;
		int startY = 0;
		// In the stage scene the banner's y is half the training panel's height; otherwise it is
		// half the background's own height.
		if (GameController.stageScene.isEnabled()) {
			startY = GameController.mainPanel.trainingPanel.getHeight() / 2;
		} else {
			startY = bg.getSourceHeight() / 2;
		}
		bg.drawAligned(g, startX, startY, 0);
		hintView.updateState(frame);
		// Centres the text inside the background, 2 pixels lower.
		hintView.render(g,
				startX + (bg.getSourceWidth() - hintView.getContentWidth()) / 2,
				startY + (bg.getSourceHeight() - hintView.getContentHeight()) / 2 + 2, frame);
	}
}

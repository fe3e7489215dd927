/*
 * A small title button at the right screen edge that opens KillRankPanel. It owns the panel,
 * forwards the server list data to it and hides it whenever the window itself is hidden.
 */
package com.a.quiz;

import com.a.ui.LabelButton;
import com.app.TipWindow;
import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

public class KillRankWindow extends SceneView {
	private LabelButton titleLabel = null;
	private KillRankPanel rankPanel = null;

	public KillRankWindow() {
		super.touchBlocking = false;
		super.enabled2 = false;
		this.rankPanel = new KillRankPanel(this);
	}

	int count = 0;

	public void addChildListener(DataReader ds) {

		// After the rows are refilled, every TipWindow is dismissed.
		this.rankPanel.addChildListener(ds);

		TipWindow.dismissAll();
	}

	public void onPress(Widget button, TouchEvent e) {
		if (button == this.titleLabel)
			this.rankPanel.open();
	}

	public void setShown(boolean shown) {
		super.setShown(shown);
		// Hiding also hides the panel; showing does not open it, which only a title press does.
		if (!shown) {
			this.rankPanel.setShown(false);
		}
	}

	public void onShow() {
		// The title button is created once, on the first show.
		if (this.titleLabel == null) {
			this.titleLabel = new LabelButton("击杀列表");
			this.titleLabel.setImageIds(2593,
					3268);
			this.titleLabel.setPosition(0, 0);
			this.titleLabel.setSize(100, this.titleLabel.getHeight());

			addChild(this.titleLabel);
		}

		setSize(this.titleLabel.getWidth(), this.titleLabel.getHeight());
		// The window sits 20 px from the right screen edge at y 130; the panel is placed right
		// beside it on the left, at y 100.
		setPosition(GameEngine.getScreenWidth() - width - 20, 130);

		this.rankPanel.setPosition(getX() - this.rankPanel.getWidth(), 100);
	}

	public void hide() {
	}
}

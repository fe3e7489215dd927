/*
 * Button sized to frame 0 of sprite 4558. The frame drawn shows whether it is checked and pressed,
 * and its text is centred on top.
 */
package com.a.boss;

import com.app.GameMain;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class ToggleButton extends LabelButton {

	private final int imageId2;
	boolean checked;
	
	final BossRefreshWindow owner;

	ToggleButton(BossRefreshWindow owner, String text) {
		super(text);
		this.owner = owner;
		this.imageId2 = 4558;
		Sprite sprite = ResourceStore.loadSlot(this.imageId2);
		if (sprite != null) {
			this.setSize(sprite.getFrameWidth(0), sprite.getFrameHeight(0));
		}
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int alpha) {
		Sprite sprite = ResourceStore.loadSlot(this.imageId2);
		if (!this.checked) {
			sprite.drawFrame(g, x, y, 1, 0);
		} else if (this.isPressed()) {
			sprite.drawFrame(g, x, y, 2, 0);
		} else {
			sprite.drawFrame(g, x, y, 0, 0);
		}

		GameMain.drawOutlinedText(g, this.text, x + this.width / 2, y + this.height / 2, 3, 0, -1);
	}

	@Override
	public void setText(String text) {
		// After super.setText the size is set back to frame 0, so the button keeps its sprite's
		// size whatever the text.
		super.setText(text);
		Sprite sprite = ResourceStore.loadSlot(this.imageId2);
		if (sprite != null) {
			this.setSize(sprite.getFrameWidth(0), sprite.getFrameHeight(0));
		}
	}

	void setChecked(boolean checked) {
		this.checked = checked;
		// Checking also sets visibility, so an unchecked button is hidden as well as drawn with
		// frame 1.
		setVisible(this.checked);
	}
	
}

/*
 * Button that draws one frame of its sprite according to its state, with its text centred on top.
 * It uses frame 2 when pressed, frame 0 otherwise, and frame 1 when isVisible is false.
 * drawByState then picks the normal or pressed text colours. setSpriteId sets the image and sizes
 * the button to the sprite's first frame.
 */
package com.a.boss;

import com.a.ui.TipPopup;
import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;

class ImageButton extends TipPopup {
	final StageSelectScreen game;

	ImageButton(StageSelectScreen game) {
		super(false);
		this.game = game;

	}

	ImageButton(StageSelectScreen game, String tip) {
		super(tip, false);
		this.game = game;

	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int alpha) {
		final Sprite sprite = ResourceStore.loadSlot(this.imageId);
		if (this.isVisible()) {
			if (this.isPressed()) {
				sprite.drawFrame(g, x, y, 2, 0);
			} else {
				sprite.drawFrame(g, x, y, 0, 0);
			}
		} else {
			sprite.drawFrame(g, x, y, 1, 0);
		}
		this.drawByState(g, x, y, alpha);
	}

	/**
	 * If the sprite is not loaded, the previous size is kept.
	 */
	public void setSpriteId(final int spriteId) {
		this.imageId = spriteId;
		final Sprite res = ResourceStore.loadSlot(spriteId);
		if (res != null) {
			this.width = res.getFrameWidth(0);
			this.height = res.getFrameHeight(0);
		}
	}

	protected void drawByState(final Graphics g, final int x, final int y, final int alpha) {
		if (this.isPressed()) {
			this.drawPressed(g, x, y, alpha);
		} else {
			this.drawNormal(g, x, y, alpha);
		}
	}

	@Override
	protected void drawHighlight(final Graphics g, final int x, final int y, final int alpha) {
		super.drawHighlight(g, x, y, alpha);
	}

	protected void drawNormal(final Graphics g, final int x, final int y, final int alpha) {
		final int centerX = this.width / 2;
		final int centerY = this.height / 2;
		// A font value of 0 or less means the default font; a positive value is used as a text
		// size.
		g.setFont(this.font <= 0 ? TextMetrics.getDefault() : TextMetrics.forSize(this.font));
		GameMain.drawOutlinedText(g, this.text, centerX + x, centerY + y, this.fontId, this.textColor, this.shadowColor);
	}

	protected void drawPressed(final Graphics g, final int x, final int y, final int alpha) {
		final int centerX = this.width / 2;
		final int centerY = this.height / 2;
		g.setFont(this.font <= 0 ? TextMetrics.getDefault() : TextMetrics.forSize(this.font));
		// Pressed text uses the highlight and background colours in place of the text and shadow
		// colours.
		GameMain.drawOutlinedText(g, this.text, centerX + x, centerY + y, this.fontId, this.highlightColor,
				this.backgroundColor);
	}
}

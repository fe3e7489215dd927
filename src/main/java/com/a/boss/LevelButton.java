/*
 * Level button that shows a locked, normal or pressed frame, a progress bar for non-boss tiers and
 * a level caption; tier 8 marks a boss level.
 */
package com.a.boss;

import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class LevelButton extends ImageButton {

	int level;
	int count;
	byte tier;
	int progress;
	boolean unlocked;
	String title;
	String subtitle;
	String hint;
	final int spacing;
	StringBuilder textBuilder;
	final StageSelectScreen game2;
	
	LevelButton(StageSelectScreen game) {
		super(game);
		this.game2 = game;
		this.spacing = 3;
		this.textBuilder = new StringBuilder(16);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int alpha) {
		// Locked levels draw frame 2 with plain text, and no bar or highlight.
		if (!this.unlocked) {
			Sprite sprite = ResourceStore.loadSlot(imageId);
			sprite.drawFrame(g, x, y, 2, 0);
			super.drawNormal(g, x, y, alpha);
		} else {
			if (this.isPressed()) {
				ResourceStore.loadSlot(imageId).drawFrame(g, x, y, 1, 0);
			} else {
				ResourceStore.loadSlot(imageId).drawFrame(g, x, y, 0, 0);
			}
			if (this.tier != 8) {
				Sprite bar = ResourceStore.loadSlot(3667);
				// Frame 1 is a full-width backdrop, and frame 0 is clipped to progress thirds of
				// the width; a 90-wide sprite at progress 2 reveals 60 px.
				int step = bar.getSourceWidth() / 3;
				int barX = x + (this.width - bar.getSourceWidth()) / 2;
				int barY = y + bar.getSourceHeight() / 2;
				if (this.progress > 0) {
					bar.drawFrame(g, barX, barY, 1, 0);
					g.clipRect(barX, barY, step * this.progress, bar.getSourceHeight() / 2);
					bar.drawFrame(g, barX, barY, 0, 0);
					g.restoreClip();
				}
			}
			super.drawByState(g, x, y, alpha);
			super.drawHighlight(g, x, y, alpha);
		}

		// The caption is drawn in both states; tier 8 adds a BOSS suffix to the level number.
		if (tier == 8) {
			GameMain.drawOutlinedText(g, level + "级-BOSS", x + width / 2,
					y + height - g.getFont().getHeight(), 33, 0, 16755247);
		} else {
			GameMain.drawOutlinedText(g, level + "级", x + width / 2,
					y + height - g.getFont().getHeight(), 33, 0, 16755247);
		}
	}
}

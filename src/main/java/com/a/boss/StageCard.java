/*
 * Stage card in the boss list. It shows its image, the first text line at the top, further lines
 * stacked up from the bottom, a shaded "not opened" overlay when locked, and an optional tip below
 * the card.
 */
package com.a.boss;

import com.a.net.GameController;
import com.a.ui.LabelButton;
import com.app.GameMain;
import com.cyvolia.host.Graphics;

class StageCard extends LabelButton {

	boolean unlocked;

	int id4;

	String tip;

	String[] lines;
	
	final BossStageWindow owner;
	
	public StageCard(BossStageWindow owner) {
		this.owner = owner;
	}
	
	void setup(final int imageId, final int highlightId, final int id, final String[] lineTexts, final boolean unlocked,
			final String tip) {
		if (imageId <= 0) {
			this.setSize(165, 245);
		} else {
			super.setImageIds(imageId, highlightId);
		}
		this.id4 = id;
		this.lines = new String[lineTexts.length];
		// Copying the lines means later changes to the caller's array do not reach the card.
		System.arraycopy(lineTexts, 0, this.lines, 0, lineTexts.length);
		this.unlocked = unlocked;
		// Locked cards are made invisible as well as shaded.
		this.setVisible(this.unlocked);
		this.tip = tip;
	}

	@Override
	public void drawSelf(final Graphics g, final int x, final int y, final int alpha) {
		super.drawSelf(g, x, y, alpha);
		if (this.lines.length > 0) {
			GameMain.drawOutlinedText(g, this.lines[0], x + this.width / 2, y + 10, 1, 0, -1);
		}

		int index;
		// Line i sits i font heights above the bottom margin, so higher indexes are drawn higher
		// up.
		for (index = this.lines.length - 1; index > 0; --index) {
			GameMain.drawOutlinedText(g, this.lines[index], x + this.width / 2,
					y + this.height - 10 - g.getFont().getHeight() * index, 1, 0, -1);
		}

		if (!this.unlocked) {
			GameController.frameRenderer.fillAreaAlpha(g, 150, 0, x + 5, y + 5, this.width - 10, this.height - 10);
			GameMain.drawOutlinedText(g, "未开启", x + this.width / 2, y + this.height / 2, 3, 0, -1);
		}

		if (this.tip != null && this.tip.length() > 0) {
			GameMain.drawOutlinedText(g, this.tip, x + this.width / 2, y + this.height + 10, 3, 0, -1);
		}

	}

}

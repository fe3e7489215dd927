/*
 * Draws one numbered ring selector in a row of badges sharing a button group. It picks one sprite
 * when selected, another for rings below totalRounds and a third for the rest, then writes the
 * ring number over it in size-24 outlined text.
 */
package com.app.task;

import com.app.GameMain;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.PartButton;

class RingBadge extends PartButton {
	TaskStep[] steps;
	final int ringIndex;

	public RingBadge(int ringIndex, ButtonGroup group) {
		this.ringIndex = ringIndex;
		setGroup(group);
		setMode((byte) 2);
		Sprite sprite = ResourceStore.loadSlot(2920, true);
		setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
		// Badges sit side by side with 10 pixel gaps, counting from 1; e.g. a 60 wide badge for
		// ring 3 starts at x 140.
		setPosition((width + 10) * (ringIndex - 1), 0);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int tick) {
		super.drawSelf(g, x, y, tick);
		if (isSelected()) {
			ResourceStore.loadSlot(2920).drawAligned(g, x, y, 0);
		} else if (ringIndex < GameController.taskScreen.totalRounds) {
			ResourceStore.loadSlot(2645).drawAligned(g, x, y, 0);
		} else {
			ResourceStore.loadSlot(2737).drawAligned(g, x, y, 0);
		}
		g.setFont(TextMetrics.forSize(24));
		GameMain.drawOutlinedText(g, AnimMath.numberText(ringIndex) + "环", x + width / 2, y + height / 2, 3, 0, 0xffd9ef);
	}
}

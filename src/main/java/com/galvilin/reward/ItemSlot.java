/*
 * Fixed 75 by 75 grid cell that draws background sprite 2104 and, unless iconId is -1, centres the
 * icon sprite inside it. ChallengeScreen fills kind, title and detail from server messages and
 * reads them when the slot is tapped.
 */
package com.galvilin.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class ItemSlot extends Widget {

	int iconId = 4803;
	int kind = 0;
	String title;
	String detail;
	final TaskPage host;

	public ItemSlot(TaskPage host_) {
		host = host_;
		setSize(75, 75);
	}

	@Override
	protected void drawSelf(Graphics g, int paraInt1, int paraInt2, int paraInt3) {
		Sprite sprite = ResourceStore.loadSlot(2104);
		sprite.drawAligned(g, paraInt1, paraInt2, 0);
		if (iconId != -1) {
			Sprite iconSprite = ResourceStore.loadSlot(iconId);
			// Example: a 40-pixel icon over a 60-pixel background is offset 10 pixels on each
			// axis.
			iconSprite.drawAligned(g, paraInt1 + (sprite.getSourceWidth() - iconSprite.getSourceWidth()) / 2,
					paraInt2 + (sprite.getSourceHeight() - iconSprite.getSourceHeight()) / 2, 0);
		}

	}

	@Override
	protected void onStateChange(int handler) {
	}
}

/*
 * One RewardPanel row: a 35x35 icon, falling back to 5229 when the id is 0 or less, with a name
 * label 5 px to its right.
 */
package com.a.boss;

import com.a.ui.ItemFactory;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

class StageSlot {
	final RichText nameLabel;
	final int width;
	final int height;
	final int iconId;

	final BossRefreshWindow owner;
	
	StageSlot(BossRefreshWindow owner, int iconId, String name) {
		this.owner = owner;
		this.width = 35;
		this.height = 35;
		this.iconId = iconId <= 0 ? 5229 : iconId;

		this.nameLabel = new ItemFactory();
		this.nameLabel.setMarkupText(name);
	}

	void draw(Graphics g, int startX, int startY, int alpha) {
		Sprite slot = ResourceStore.loadSlot(iconId);
		slot.drawAligned(g, startX + (this.width - slot.getSourceWidth()) / 2,
				startY + (this.height - slot.getSourceHeight()) / 2, alpha);
		// Vertical centring uses the current font height, not the label's own content height.
		this.nameLabel.render(g, startX + this.width + 5, startY + (this.height - g.getFont().getHeight()) / 2, alpha);
	}
}

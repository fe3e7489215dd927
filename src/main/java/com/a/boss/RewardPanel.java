/*
 * Panel that shows a boss name, a description and StageSlot rows on sprite 4593. setTexts fills
 * both labels; BossRefreshWindow sets and clears slots directly.
 */
package com.a.boss;

import com.a.ui.ItemFactory;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;

class RewardPanel extends ShellWidget {
	RichText descLabel;
	RichText nameLabel;
	StageSlot[] slots;
	final BossRefreshWindow owner;
	RewardPanel(BossRefreshWindow owner) {
		this.owner = owner;
		this.nameLabel = new ItemFactory();
		this.descLabel = new ItemFactory();

		this.setSize(165, 245);
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		ResourceStore.loadSlot(4593).drawAligned(g, x, y, 0);
		this.nameLabel.render(g, x + (this.getWidth() - this.nameLabel.getContentWidth()) / 2, y + 15, alpha);
		this.descLabel.render(g, x + 10, y + 165, alpha);
		// Slots are null after clearRewards, so no rows are drawn. Rows start one font line below
		// the top, so with a 20 px font they sit at y+35, y+75 and so on.
		if (this.slots != null) {
			int index;
			for (index = 0; index < this.slots.length; ++index) {
				StageSlot slot = this.slots[index];
				// rows are one slot high plus a 5 pixel gap
				slot.draw(g, x + 15, y + 15 + g.getFont().getHeight() + (slot.height + 5) * index, alpha);
			}
		}
	}

	void setTexts(String introName, String evalDesc) {
		this.nameLabel.addTextWidth(introName, this.getWidth() - 10);
		this.descLabel.addTextWidth(evalDesc, this.getWidth() - 10);
	}
}

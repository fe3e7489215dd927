/*
 * Reward icon tile in the refresh window, fixed at one of eight spots and showing its amount.
 */
package com.a.boss;

import com.a.ui.LabelButton;
import com.app.GameMain;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class RewardItem extends LabelButton {

	final String name;
	final String description;

	final int amount;
	final int iconId;
	// -1 marks an entry that is shown by name and description instead of being used as an item
	final int kind;
	final int position;
	final BossRefreshWindow owner;
	
	/**
	 * Arguments are matched by position: BossRefreshWindow passes an entry's second int as kind
	 * and its third int as amount. A missing icon falls back to 2954, and a missing name or
	 * description falls back to error text.
	 */
	RewardItem(BossRefreshWindow owner, int iconId, int position, int kind, int amount, String name, String description) {
		this.owner = owner;
		this.iconId = iconId <= 0 ? 2954 : iconId;
		this.position = position;
		this.kind = kind;
		this.amount = amount;
		this.name = name == null || name.length() < 1 ? "错误:名字不存在" : name;
		this.description = description == null || description.length() < 1 ? "错误:描述不存在" : description;
		this.setSize(75, 75);
		final int x;
		// Positions 0 to 3 form the lower row and 4 to 7 the upper row; any other position puts
		// the tile at (0,0).
		x = position == 0 ? 166 : (position == 1 ? 283 : (position == 2 ? 447 : (position == 3 ? 562
				: (position == 4 ? 143 : (position == 5 ? 235 : (position == 6 ? 492 : (position == 7 ? 585 : 0)))))));
		final int y;
		y = position == 0 ? 262 : (position == 1 ? 306 : (position == 2 ? 305 : (position == 3 ? 262
				: (position == 4 ? 168 : (position == 5 ? 124 : (position == 6 ? 124 : (position == 7 ? 168 : 0)))))));
		this.setPosition(x, y);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int alpha) {
		Sprite sp1 = ResourceStore.loadSlot(this.iconId);
		sp1.drawAligned(g, x + (this.width - sp1.getSourceWidth()) / 2, y + (this.height - sp1.getSourceHeight()) / 2,
				0);
		sp1 = ResourceStore.loadSlot(3617);
		if (this.isPressed()) {
			sp1.drawFrameAt(g, x - 4, y - 5, this.width + 6, this.height + 6);
		}
		// Amounts of zero or less draw no count; text entries (kind -1) show "+ n", and all others
		// show "X n".
		if (this.amount > 0) {
			GameMain.drawOutlinedText(g, (this.kind == -1 ? "+ " : "X ") + this.amount, x + this.width / 2,
					y + this.height - 5, 1, 0, -1);
		}
	}
}

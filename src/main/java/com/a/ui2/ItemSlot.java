/*
 * An icon button that shows a RankFrame's owner image in a selected state and writes the owner's
 * name centred 3 pixels below the slot.
 */
package com.a.ui2;

import com.a.ui.IconButton;
import com.cyvolia.host.Graphics;

class ItemSlot extends IconButton {

	private RankFrame	item;

	public ItemSlot() {
		setMode((byte) 2);
	}

	final void setItem(RankFrame item) {
		// A null item clears the image to -1 and deselects the slot, and drawSelf then skips the
		// name.
		if ((this.item = item) != null) {
			setDefaultImages(2104, item.owner.getImageId());
			setSelected(true);
		} else {
			setDefaultImages(2104, -1);
			setSelected(false);
		}
	}

	final RankFrame getItem() {
		return item;
	}

	@Override
	public void drawSelf(Graphics g2, int mx, int my, int time) {
		super.drawSelf(g2, mx, my, time);

		if (item != null) {
			g2.setDrawColor(0xAEEF);
			g2.drawText(item.owner.name, width / 2 + mx, height + my + 3, 1);
		}
	}
}

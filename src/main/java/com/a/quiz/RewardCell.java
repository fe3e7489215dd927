/*
 * One reward row: an icon sprite with a rich-text name. itemId -1 means text only. setItem sizes
 * the row from the text width and, when present, the sprite width; drawSelf draws the icon and
 * then the name beside it.
 */
package com.a.quiz;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class RewardCell extends Widget {
	int itemId;
	RichText itemName = new RichText();

	int index = 0;
	final RewardDialog owner;

	public RewardCell(RewardDialog owner) {
		this.owner = owner;
	}

	public void setItem(int icon, String name) {
		this.itemId = icon;
		this.itemName.addTextWidth(name, 200);
		// A row without an icon, or whose sprite fails to load, is 30 px high and as wide as the
		// text.
		if (this.itemId == -1) {
			setSize(this.itemName.getContentWidth(), 30);
			return;
		}

		Sprite back = ResourceStore.loadSlot(icon);
		if(back==null){
			setSize(this.itemName.getContentWidth(), 30);
		} else
			setSize(this.itemName.getContentWidth() + back.getSourceWidth()
					+ 10, 68);
	}
	@Override
	protected void drawSelf(Graphics g, int x, int y, int style) {
		// If the sprite fails to load here, the row is drawn as text only.
		if (this.itemId != -1) {
			Sprite back = ResourceStore.loadSlot(this.itemId);
			if (back != null) {
				back.drawAligned(g, x, y, 0);
				// The name is drawn 5 px right of the icon and 10 px down.
				this.itemName.render(g, back.getSourceWidth() + x + 5, y + 10,
						0);
			} else {
				this.itemName.render(g, x + 5, y + 10, 0);
			}
		} else {
			this.itemName.render(g, x + 5, y + 10, 0);
		}
	}

	protected void onStateChange(int state) {
	}
}

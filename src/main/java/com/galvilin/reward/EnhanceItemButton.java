/*
 * Selectable list entry. It draws frame 1 of sprite 2430 when highlighted and frame 0 otherwise,
 * centring on half the sprite's height, then renders its rich-text label 30 pixels to the right;
 * index holds a byte read from the server list.
 */
package com.galvilin.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

class EnhanceItemButton extends PartButton {

	final TaskPage host;

	int index = 0;
	RichText label = new RichText();

	@Override
	protected void drawSelf(Graphics g, int xPos, int yPos, int xOffset) {
		xPos += 10;
		Sprite sprite = ResourceStore.loadSlot(2430);
		yPos += (height - sprite.getSourceHeight() / 2) / 2;
		if (isHighlighted()) {
			sprite.drawFrame(g, xPos, yPos, 1, 0);
		} else {
			sprite.drawFrame(g, xPos, yPos, 0, 0);
		}
		label.render(g, xPos + 30, yPos, 0);
	}

	public EnhanceItemButton(TaskPage owner_) {
		host = owner_;
		mode = 2;
		setSize(180, 30);
	}
}

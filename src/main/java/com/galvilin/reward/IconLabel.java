/*
 * Draws frame sprite 2979, then the icon one pixel inside it, and the name in white 35 pixels
 * right and 80 pixels down. The constructor starts with icon 2047 and a fixed name, and
 * reassigning the fields replaces them.
 */
package com.galvilin.reward;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class IconLabel {

	int iconId;
	String name;
	final TaskPage host;

	public void draw(Graphics g, int xPos, int yPos) {
		Sprite sprite = ResourceStore.loadSlot(2979);
		sprite.drawAligned(g, xPos, yPos, 0);

		sprite = ResourceStore.loadSlot(iconId);
		sprite.drawAligned(g, xPos + 1, yPos + 1, 0);
		g.setDrawColor(Colors.WHITE);
		g.drawText(name, xPos + 35, yPos + 80, 3);
	}

	IconLabel(TaskPage host_) {
		host = host_;
		iconId = 2047;
		name = "阿波罗宇宙";
	}
}

/*
 * Draws a count with number sprite 2121 whenever the count is zero or more. The override skips the
 * base drawing, so no image set on the element is painted.
 */
package com.app.ui.item;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ImageElement;
import com.cyvolia.ui.cache.ResourceManager;

public class ItemIconPanel extends ImageElement {
	private int count = 0;
	private int itemId = 2121;

	@Override
	public void drawSelf(Graphics g, int px, int py, int paintRegion) {
		if (count >= 0) {
			Sprite slot = ResourceManager.getInstance().getSlot(itemId);
			if (slot != null) {
				slot.drawNumber(g, px, py, count, 0, false);
			}
		}
	}

	public void setCount(int count) {
		this.count = count;
	}

}

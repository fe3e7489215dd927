/*
 * Draws its image, then stretches the sprite in slot 4987 along its bottom edge, from 8 pixels
 * left to 2 pixels below; QuestPanel uses it as the header and frees that slot on hide.
 */
package com.app.quest.panel;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ImageElement;

class ProgressBar extends ImageElement {
	final QuestPanel owner;
	
	ProgressBar(QuestPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void drawSelf(Graphics g, int x, int y, int tick) {
		super.drawSelf(g, x, y, tick);
		Sprite sprite = ResourceStore.loadSlot(4987);
		sprite.drawFrameAt(g, x - 8, height + y - sprite.getSourceHeight() + 2, width + 8, sprite.getSourceHeight());
	}
}

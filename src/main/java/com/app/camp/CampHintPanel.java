/*
 * Overlay that draws resource slot 3617 stretched over its own bounds and draws nothing while that
 * sprite is unavailable.
 */
package com.app.camp;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class CampHintPanel extends ShellWidget {

	final CampJoinDialog owner;

	CampHintPanel(CampJoinDialog owner) {
		this.owner = owner;
	}

	@Override
	public void drawSelf(Graphics canvas, int x, int y, int ticks) {
		Sprite spr = ResourceStore.loadSlot(3617);
		if (spr != null)
			spr.drawFrameAt(canvas, x, y, this.width, this.height);
	}
}

/*
 * Draws a page arrow for TavernScreen's general list from sprite slot 5455. The arrow shows only
 * when a page exists in its direction: a leftward arrow needs a selected index above 1, a
 * rightward one needs an index below the child count.
 */
package com.a.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

class RecruitArrow extends PartButton {

	final TavernScreen screen;
	int frame;
	boolean leftward;
	
	
	RecruitArrow(TavernScreen screen) {
		this.frame = 0;
		this.leftward = false;
		this.screen = screen;
	}	//<init>()
	
	
	@Override
	protected void drawSelf(Graphics g, int x, int y, int z) {
		Sprite spr = ResourceStore.loadSlot(5455);
		// frame is raised before it is tested, so draws 1 to 4 sit at rest and draws 5 to 11 shift
		// 2 pixels outward before the count restarts.
		frame++;
		if (frame < 5) {
			if (leftward) {
				if (screen.genList.getSelected() > 1)
					spr.drawAligned(g, x, y, 0);
			}
			else {
				if (screen.genList.getSelected() < screen.genList.getChildCount())
					spr.drawAligned(g, x, y, -2);
			}
		}
		else if (frame >= 5) {
			if (leftward) {
				if (screen.genList.getSelected() > 1)
					spr.drawAligned(g, x - 2, y, 0);
			}
			else {
				if (screen.genList.getSelected() < screen.genList.getChildCount())
					spr.drawAligned(g, x + 2, y, -2);
			}
		}
		
		if (frame >= 11)
			frame = 0;
	}	//drawSelf()
}

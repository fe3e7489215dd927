/*
 * Press handler for the card widgets on the absorb pages. Only when the soul panel's mode is 3 and
 * a SpriteWidget was pressed does it dim the panel, show the effect view (creating it on first
 * use) and hand it the crew list.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;

class SlotInnerListener extends PointerAdapter {
	final SoulAbsorbPanel owner;

	SlotInnerListener(SoulAbsorbPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(Widget w, TouchEvent e) {
		if (owner.owner.mode == 3) {
			if (w instanceof SpriteWidget) {
				if (owner.owner.effectView == null)
					owner.owner.effectView = new EffectView();
				owner.owner.dimmed =true;
				owner.owner.effectView.setShown(true);
				owner.owner.firstFrame =true;
				owner.owner.effectView.setCells(owner.owner.crewList);
			}
		}
	}
}

/*
 * Reads the filter type from the FilterTag at the pressed widget's position in tagView, stores it
 * in the static currentFilter and refilters the soul panel.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class SlotSelectListener extends PointerAdapter{
	final SoulPanel owner;

	SlotSelectListener(SoulPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(Widget w, TouchEvent e) {
		int i = owner.tagView.indexOfChild(w);
		System.err.println("~~~~~~~~~~~~~~~~"+i);
		SoulPanel.currentFilter =  ((FilterTag)owner.tagView.getChild(i)).getItemType();
		owner.filterByType(SoulPanel.currentFilter);
	}
}

/*
 * Wraps the static SoulPanel.selectedSoul in a one-item list and sends it against the absorb
 * panel's selected soul id, the same call shape as batch absorb.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.List;

class OwnerClickListener extends PointerAdapter {
	final SoulPanel owner;

	OwnerClickListener(SoulPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(Widget b, TouchEvent e) {
		List nl = new ArrayList();
		nl.add( SoulPanel.selectedSoul);
		owner.sendGeneralItems(owner.absorbPanel.selectedSoulId , false, nl);
		nl.clear();
	}
}

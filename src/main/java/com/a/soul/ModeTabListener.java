/*
 * Switches the soul panel's mode when one of its four tab buttons is pressed, passing that tab's
 * index, 0 to 3, to setMode.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class ModeTabListener extends PointerAdapter {
	final SoulPanel owner;

	ModeTabListener(SoulPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(Widget b, TouchEvent m) {
		// Buttons are matched by identity, and a press on any other widget leaves the mode
		// unchanged.
		if (owner.tabButtons[0] == b)
			owner.setMode( (byte) 0);
		else if (owner.tabButtons[1]== b)
			owner.setMode( (byte) 1);
		else if (owner.tabButtons[2]== b)
			owner.setMode( (byte) 2);
		else if (owner.tabButtons[3]== b)
			owner.setMode( (byte) 3);
	}
}

/*
 * Listener for the one-click absorb button: a press sends the absorb panel's selected soul id with
 * the flag true and no item list.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class AbsorbClickListener extends PointerAdapter{
	final SoulAbsorbPanel panel;
	final SoulPanel owner;
	AbsorbClickListener(SoulAbsorbPanel panel1, SoulPanel owner2) {
		panel = panel1;
		owner = owner2;
	}
	@Override
	public void onPress(Widget w, TouchEvent e) {
		panel.owner.sendGeneralItems
		(panel.selectedSoulId,true, null);
	}
	
}

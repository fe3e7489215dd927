/*
 * Selects a pressed member row and, unless it is the player's own row, marks it selected and opens
 * the member menu.
 */
package com.client.legion.list;

import com.a.game.Actor;
import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class MemberRowListener extends PointerAdapter {
	final MemberRow row;

	MemberRowListener(MemberRow memberRow) {
		super();
		row = memberRow;
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		MemberRow rowItem = (MemberRow) widget;
		// selected2 is replaced even for the player's own row, which is then left unselected and
		// gets no menu.
		GameController.legionScreen.getMemberPanel().selected2 = rowItem;
		if (GameController.legionScreen.getMemberPanel().selected2.getMember().id != Actor
				.getMainPlayer().id) {
			GameController.legionScreen.getMemberPanel().selected2.setSelected(true);
			GameController.legionScreen.memberMenu.showMenu();
		}
	}
}

/*
 * Handles presses on an entry's name by passing the entry's id and name to the player menu's
 * addFriend.
 */
package com.app.ui.item;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class ItemEntryListener extends com.cyvolia.scene.event.PointerAdapter {
	final ItemEntry owner;

	ItemEntryListener(final ItemEntry owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
		GameController.relationScreen.playerMenu.addFriend(owner.entryId, owner.entryName);
	}
}

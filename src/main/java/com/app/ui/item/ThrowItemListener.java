/*
 * On press, records the parent item entry on the throw panel and requests a trade for its id with
 * flag false, passing the panel as the callback.
 */
package com.app.ui.item;

import com.a.quiz.ItemTradeManager;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class ThrowItemListener extends com.cyvolia.scene.event.PointerAdapter {
	final ThrowItemPanel owner;

	ThrowItemListener(final ThrowItemPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
		owner.entry=(ItemEntry) sender.getParent();
		ItemTradeManager.INSTANCE.requestTradeWith(owner.entry.getEntryId(), false, owner);
	}
}

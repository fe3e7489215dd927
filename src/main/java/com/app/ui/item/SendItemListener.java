/*
 * On press, records the parent item entry on the send panel and requests a trade for that entry's
 * id with flag true, passing the panel as the callback.
 */
package com.app.ui.item;

import com.a.quiz.ItemTradeManager;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class SendItemListener extends com.cyvolia.scene.event.PointerAdapter {
	final SendItemPanel owner;

	SendItemListener(final SendItemPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
		owner.entry = (ItemEntry) sender.getParent();
		ItemTradeManager.INSTANCE.requestTradeWith(owner.entry.getEntryId(), true, owner);
	}
}

/*
 * Confirmation handler for items whose use needs a second step. When pressed, it hides the view
 * stored by TradePanel.showItem and runs the action numbered by the pending item's extraValue.
 */
package com.a.trade;

import com.app.ActionDispatcher;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class TradeListener extends PointerAdapter {
	final TradePanel panel;

	TradeListener(TradePanel panelController) {
		this.panel = panelController;
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		// pendingItem is set only by showItem and is not cleared here.
		if (this.panel.pendingItem != null) {
			if (this.panel.pendingParent != null) {
				this.panel.pendingParent.setShown(false);
			}
			ActionDispatcher.runAction(this.panel.pendingItem.extraValue);
		}
	}
}

/*
 * TradeDialog variant bound to a TradeWindow. Disabling it detaches and hides it, and its hide
 * hides the owning window instead of running TradeDialog's own state reset.
 */
package com.a.ui;

import com.cyvolia.scene.event.PointerListener;

 class FirstTradeDialog extends TradeDialog {
	FirstTradeDialog(TradeWindow author, PointerListener pointerListener) {
		super(pointerListener);
		this.window = author;
	}

	final TradeWindow window;

	@Override
	public void setEnabled(boolean val) {
		this.enabled = val;
		if (!val) {
			this.detach();
			this.hide();
		}
	}

	@Override
	public void hide() {
		window.setShown(false);
	}

}

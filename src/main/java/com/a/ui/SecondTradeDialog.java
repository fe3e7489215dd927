/*
 * Second TradeDialog variant with the same window binding: turning it off detaches and hides it,
 * and hiding it hides the owning TradeWindow rather than resetting the dialog's item state.
 */
package com.a.ui;

import com.cyvolia.scene.event.PointerListener;

 class SecondTradeDialog extends TradeDialog {

	SecondTradeDialog(TradeWindow author, PointerListener pointerListener) {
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

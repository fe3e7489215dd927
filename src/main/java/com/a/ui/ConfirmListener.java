/*
 * Result handler for the sell confirmation box: result 0 makes the owning dialog send its sell
 * request and then hide it, and every result returns true.
 */
package com.a.ui;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

 class ConfirmListener implements DialogCallback {
	final TradeDialog dialog;

	ConfirmListener(TradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onResult(MessageBox source, int result) {
		if (result == 0) {
			this.dialog.sendSellRequest();
			dialog.setShown(false);
		}
		return true;
	}
}

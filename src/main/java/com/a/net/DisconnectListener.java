/*
 * Callback for the break dialog: button 0 starts a reconnect, button 1 exits the app, and any
 * other result does nothing. Each case returns true.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

class DisconnectListener implements DialogCallback {
	final NetworkConnection owner;

	DisconnectListener(final NetworkConnection c) {
		owner = c;
	}

	@Override
	public boolean onResult(final MessageBox box, final int result) {
		if (result == 0) {
			owner.reconnect();
		} else if (result == 1) {
			GameHost.exitApp();
		}
		return true;
	}
}

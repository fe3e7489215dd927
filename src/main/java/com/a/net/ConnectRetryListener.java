/*
 * Callback for the three-button network-error dialog. Button 0 opens wireless settings and returns
 * false, and button 1 retries and returns true. Any other button exits the app and returns true
 * when mode is 0, and returns false otherwise.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

class ConnectRetryListener implements DialogCallback {
	final NetworkConnection owner;
	final int mode;

	ConnectRetryListener(final NetworkConnection c, final int m) {
		owner = c;
		mode = m;
	}

	@Override
	public boolean onResult(final MessageBox box, final int result) {
		boolean shouldBlock = false;
		if (result == 0) {
			GameHost.openWirelessSettings();
		} else if (result == 1) {
			owner.retryConnect();
			shouldBlock = true;
		} else if (mode == 0) {
			GameHost.exitApp();
			shouldBlock = true;
		}
		return shouldBlock;
	}
}

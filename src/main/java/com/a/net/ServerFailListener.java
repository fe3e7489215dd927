/*
 * Callback for connectFailDialog: button 0 retries, and any other button exits the app only when
 * mode is 0. It returns true every time.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

class ServerFailListener implements DialogCallback {
	final NetworkConnection owner;
	final int mode;

	ServerFailListener(final NetworkConnection c, final int m) {
		owner = c;
		mode = m;
	}

	@Override
	public boolean onResult(final MessageBox box, final int result) {
		if (result == 0) {
			owner.retryConnect();
		} else if (mode == 0) {
			GameHost.exitApp();
		}
		return true;
	}
}

/*
 * Callback for the dialog that showDisconnectDialog builds: button 0 reconnects and every other
 * button exits the app. It returns true each time.
 */
package com.a.net;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.cyvolia.host.GameHost;

class LogoutListener implements DialogCallback {
	final NetworkConnection owner;

	LogoutListener(final NetworkConnection c) {
		owner = c;
	}

	@Override
	public boolean onResult(final MessageBox box, final int result) {
		if (result == 0) {
			owner.reconnect();
		} else {
			GameHost.exitApp();
		}
		return true;
	}
}

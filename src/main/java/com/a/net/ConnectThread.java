/*
 * Background thread that opens the socket with the owner's token and state. It then sends the
 * pending message if one was given and the link is up; if the message is null or connecting
 * failed, it hides the loading screen instead.
 */
package com.a.net;

import com.game.session.Game;
import com.cyvolia.download.net.ReplyMessage;

class ConnectThread extends Thread {
	final NetworkConnection owner;
	final NetworkConnection target;
	final ReplyMessage message;

	ConnectThread(final NetworkConnection c, final String name,
			final NetworkConnection t, final ReplyMessage m) {
		super(name);
		owner = c;
		target = t;
		message = m;
	}

	@Override
	public void run() {
		System.err.println("起服");
		owner.connection.connect(target, owner.token,
				owner.state);
		if (message != null && owner.connection.isConnected()) {
			owner.connection.send(message);
			System.err.println("起服发消息");
		} else if (Game.loadingScreen != null) {
			Game.loadingScreen.hide();
		}
	}
}

package com.a.mail;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class FriendListListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	FriendListListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		// Only sends request byte 1 through the game client sender; nothing on this page changes
		// here.
		GameController.GameClient.sender.send((byte) 1);
	}
}

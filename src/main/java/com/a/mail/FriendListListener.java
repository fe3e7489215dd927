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
		// Only requests the friend list (type 1); nothing on this page changes here.
		GameController.relationScreen.relationPanel.open((byte) 1, false);
	}
}

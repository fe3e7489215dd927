/*
 * Handles the mail page's back button: each press switches the mail scene to tab 0 and passes no
 * mail.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class BackListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	BackListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		page.mailModel.switchTab((byte) 0, null);
	}
}

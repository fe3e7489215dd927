/*
 * Handles presses on the mail body text. Only on the write tab (tab 2) does a press make the
 * scene's composePanel the active renderer; on other tabs the press does nothing.
 */
package com.a.mail;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class MailListListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	MailListListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		if (page.mailModel.currentTab == 2) {
			GameHost.setRenderer(page.mailModel.composePanel);
		}
	}
}

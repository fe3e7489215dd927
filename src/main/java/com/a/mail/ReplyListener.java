/*
 * Handles the reply button: it selects index 3 in the tab group, switches the scene to the write
 * tab with the current mail, then fills the recipient field with that mail's label.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class ReplyListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	ReplyListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		page.mailModel.tabGroup.selectIndex(3);
		page.mailModel.switchTab((byte) 2, page.mailModel.currentMail);
		// This needs a current mail; showMail adds the reply button only while a received mail is
		// shown.
		page.recipientField.setTextRaw(page.mailModel.currentMail.label);
	}
}

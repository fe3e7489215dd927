/*
 * Handles the send button: it checks that the recipient field holds text and that the page's
 * bodyText is non-empty, then calls the scene's sendMail. Otherwise it shows a toast for the first
 * missing part.
 */
package com.a.mail;

import com.app.FloatingToast;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class SendListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	SendListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		final String recipient = page.recipientField.getText();
		// The recipient is checked before the body, so when both are empty only the recipient
		// toast appears.
		if (recipient != null && recipient.length() >= 1) {
			if (page.bodyText != null && page.bodyText.length() >= 1) {
				page.mailModel.sendMail();
			} else {
				FloatingToast.show("\u8bf7\u8f93\u5165\u6b63\u6587\u5185\u5bb9");
			}
		} else {
			FloatingToast.show("\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u540d\u79f0");
		}
	}
}

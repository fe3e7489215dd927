/*
 * Handles a press on the attach button that the mail page builds. If a mail is open and its
 * nameMode is 0, it enables the tip layer and sends a packet of type 5005 that carries that mail's
 * id.
 */
package com.a.mail;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.app.TipWindow;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerAdapter;

class AttachListener extends PointerAdapter {
	final MailComposePage page;
	final MailScene mailModel;

	AttachListener(final MailComposePage p, final MailScene m) {
		page = p;
		mailModel = m;
	}

	@Override
	public void onPress(final Widget source, final TouchEvent event) {
		// These checks match the case in which showMail adds this button, so a press with no open
		// mail sends nothing.
		if (page.mailModel.currentMail != null
				&& page.mailModel.currentMail.nameMode == 0) {
			TipWindow.enableLayer();
			final ReplyMessage msg = PacketHandler.newPacket(5005);
			msg.writeLong(page.mailModel.currentMail.id);
			ServerConnection.instance.sendGamePacket(msg);
		}
	}
}

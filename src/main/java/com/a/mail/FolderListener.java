/*
 * Shared by all four folder tab buttons and matched by identity: the first three select bucket 0,
 * 1 or 2 and show the list, and any other sender opens a blank compose page.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class FolderListener extends PointerAdapter {

	FolderListener(MailScene owner) {
		this.owner = owner;
	}

	@Override
	public void onPress(Widget sender, TouchEvent event) {
		if (owner.tabButtons[0] == sender) {
			// The bucket is switched before the tab, so the list is fetched or refilled before the
			// header is shown.
			owner.switchBox((byte) 0);
			owner.switchTab(MailScene.TAB_SYSTEM, null);
		} else if (owner.tabButtons[1] == sender) {
			owner.switchBox((byte) 1);
			owner.switchTab(MailScene.TAB_SYSTEM, null);
		} else if (owner.tabButtons[2] == sender) {
			owner.switchBox((byte) 2);
			owner.switchTab(MailScene.TAB_SYSTEM, null);
		} else {
			owner.switchTab(MailScene.TAB_OUTBOX, null);
		}
	}

	final MailScene owner;
}

/*
 * Press handler for the toolbar's previous button; it calls prevPage on the toolbar's scene, which
 * does nothing on the first page.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

@SuppressWarnings("unused")
class PrevPageListener extends PointerAdapter {
	PrevPageListener(final MailToolbar toolbar, MailScene s) {
		this.toolbar = toolbar;
		this.owner = s;
	}

	@Override
	public void onPress(Widget sender, TouchEvent event) {
		this.toolbar.owner.prevPage();
	}
	
	final MailScene owner;
	final MailToolbar toolbar;
}

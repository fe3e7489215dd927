/*
 * Press handler for the toolbar's next button; it calls nextPage on the toolbar's scene, which
 * does nothing past the last page.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

@SuppressWarnings("unused")
class NextPageListener extends PointerAdapter {

	NextPageListener(final MailToolbar toolbar, MailScene s) {
		this.toolbar = toolbar;
		this.owner = s;
	}
	@Override
	public void onPress(Widget sender, TouchEvent event) {
		this.toolbar.owner.nextPage();
	}
	
	final MailScene owner;
	final MailToolbar toolbar;
}

/*
 * Press handler for the toolbar's delete button; it calls deleteSelected on the scene reached
 * through the toolbar, which checks rows and sends the delete request.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

@SuppressWarnings("unused")
class DeleteListener extends PointerAdapter {

	DeleteListener(final MailToolbar toolbar, MailScene s) {
		this.toolbar = toolbar;
		this.owner = s;
	}

	@Override
	public void onPress(Widget sender, TouchEvent event) {
		this.toolbar.owner.deleteSelected();
	}
	
	final MailScene owner;
	final MailToolbar toolbar;
}

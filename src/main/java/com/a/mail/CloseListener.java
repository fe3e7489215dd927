/*
 * Press handler for the 100×100 area MailScene places at its top-right corner; a press calls
 * setShown(false) on PacketRouter's router.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 关闭按钮
@SuppressWarnings("unused")
class CloseListener extends PointerAdapter {	
	CloseListener(MailScene owner) {
		this.owner = owner;
	}

	@Override
	public void onPress(Widget sender, TouchEvent event) {
		PacketRouter.getRouter().setShown(false);
	}
	@SuppressWarnings("unused")
	final MailScene owner;
}

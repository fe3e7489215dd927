/*
 * Draws the select-all box: slot 2409 at a 5 px inset while the toolbar's selectAll flag is set,
 * nothing otherwise. Presses reach MailItemListener through id 10.
 */
package com.a.mail;

import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

@SuppressWarnings("unused")
class SelectIcon extends ShellWidget {

	SelectIcon(MailToolbar toolbar, MailScene mailScene) {
		this.toolbar = toolbar;
		this.owner = mailScene;
	}
	@Override
	public void drawSelf(Graphics g, int x, int y, int w) {
		if (this.toolbar.selectAll) {
			g.drawBitmapAt(ResourceStore.loadSlot(2409).getBitmap(), x + 5,
					y + 5);
		}
	}

	final MailScene owner;
	final MailToolbar toolbar;
}

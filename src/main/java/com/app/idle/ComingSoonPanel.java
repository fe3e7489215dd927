/*
 * Draws one size-20 orange markup message at the position it is rendered with; the owning
 * DungeonPanel is stored but never read here.
 */
package com.app.idle;

import com.a.ui.ItemFactory;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.ShellWidget;

class ComingSoonPanel extends ShellWidget {

	public ComingSoonPanel(DungeonPanel dungeonPanel) {
		this.owner = dungeonPanel;
		String msg = HtmlBuilder.fontSizeAndColor(20, "多人副本即将，敬请期待......", 0xffaa2f);
		message.setMarkupText(msg);
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int z) {
		if (message != null) {
			message.render(g, x, y, 0);
		}
	}

	final DungeonPanel owner;
	ItemFactory message = new ItemFactory();
}

/*
 * Shows one row per SortableItem: its text is vertically centred on the left, and a frame button
 * sits at the right edge. The row is as wide as the owner's cellList and as tall as the enlarged
 * frame.
 */
package com.a.ui2;

import com.a.net.handler.PacketHandler;
import com.a.ui.IconButton;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;

class ItemDetailPanel extends ShellWidget {
	final PotentialPanel	owner;
	final SortableItem		item;
	TextPart				text	= new TextPart();
	IconButton				frame	= new IconButton();

	public ItemDetailPanel(PotentialPanel owner, SortableItem item) {
		this.owner = owner;
		this.item = item;
		this.frame.setDefaultImages(2613, 5376);
		// The frame is doubled in width and made 15 pixels taller before the row copies its
		// height, so this order sets the row size.
		this.frame.setSize(this.frame.getWidth() * 2, this.frame.getHeight() + 15);

		setSize(owner.cellList.getWidth(), this.frame.getHeight());

		this.frame.setPosition(this.width - this.frame.getWidth(), (this.height - this.frame.getHeight()) / 2);
		addChild(this.frame);
		addChild(this.text);

		setItem(item);
	}

	final void setItem(SortableItem item) {
		String text = PacketHandler.primaryStrings.get(item.kind);
		// The string for the item's kind is followed directly by count and level with no
		// separators, for example count 3 and level 12 append "312".
		this.text.setText(text + item.count + "" + item.level);
		this.text.setPosition(0, (height - this.text.getHeight()) / 2);
	}
}

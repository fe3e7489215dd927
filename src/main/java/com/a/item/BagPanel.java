/*
 * A 130-wide button for a bag entry, labelled and coloured from the entry's name and rank, which
 * joins a static group shared by every panel.
 */
package com.a.item;

import com.a.game.RankedEntry;
import com.a.net.handler.PacketHandler;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.TextPart;

class BagPanel extends LabelButton {
	static final ButtonGroup panelBackground = new ButtonGroup();
	String title;
	boolean expanded;
	BagItemCell[] items;
	final RankedEntry bag;

	BagPanel(RankedEntry bag) {
		this.bag = bag;
		TextPart textPart = new TextPart();
		if (bag != null) {
			// The colour comes from PacketHandler.integerValues keyed by the entry's rank; a null
			// entry gets white and a fixed label instead.
			int color = textPart.textColor = PacketHandler.integerValues.get(bag.rank);
			setTextSize(bag.name, 0, color);
		} else {
			textPart.textColor = Colors.WHITE;
			setText("\u80cc\u5305");
		}
		setMode((byte) 2);
		setImageIds(3704, 2142);
		// The width is fixed at 130, and the current height is kept.
		setSize(130, height);
		setGroup(panelBackground);
	}
}

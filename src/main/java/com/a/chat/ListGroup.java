/*
 * Rich-text group tagged with a fixed group id whose new text elements are visible ItemEntry parts
 * in font 22.
 */
package com.a.chat;

import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;

public class ListGroup extends RichText {

	final int groupId;

	public ListGroup() {
		this(0);
	}

	public ListGroup(int groupId) {
		this.groupId = groupId;
		this.setVisible(true);
	}

	@Override
	public TextPart newTextElement() {
		ItemEntry e = new ItemEntry();
		e.setVisible(true);
		e.setFontId(22);
		return e;
	}

}

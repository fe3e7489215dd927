/*
 * Caption button that keeps a fixed integer index next to its caption text.
 */
package com.a.chat;

import com.a.ui.CaptionButton;

class TaggedString extends CaptionButton {

	final int index;

	public TaggedString(int index, String page) {
		super(page);
		this.index = index;
	}
}

/*
 * Rich text that creates each text element as an OutlinedLabel.
 */
package com.a.ui;

import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;

public class ItemFactory extends RichText {
	@Override
	public TextPart newTextElement() {
		return new OutlinedLabel();
	}
}

/*
 * A caption button that stores one byte value, which can only be set.
 */
package com.app.boss;

import com.a.ui.CaptionButton;

class ValueHolder extends CaptionButton {

	@SuppressWarnings("unused")
	private byte value;

	public ValueHolder() {

	}

	public void setValue(final byte i) {
		value = i;
	}
}

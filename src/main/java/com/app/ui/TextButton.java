package com.app.ui;

import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;

/**
 * Text button that also works outside a widget tree: panels that draw it by hand call draw and
 * hand it their touches through onTouch. Subclasses react to presses by overriding onTouch.
 */
public class TextButton extends LabelButton {

	public TextButton() {
	}

	public TextButton(String text) {
		super(text);
	}

	/**
	 * Same as setImageIds: the normal image, then the one shown while pressed.
	 */
	public void setImages(int imageId, int altImageId) {
		setImageIds(imageId, altImageId);
	}

	public void setFontSize(int fontSize) {
		setFont(fontSize);
	}

	public void setText(String text, int textColor, int shadowColor) {
		setTextSize(text, textColor, shadowColor);
	}

	public void setColor(int color) {
		textColor = color;
	}

	/**
	 * Text colour while the button is pressed or selected.
	 */
	public void setHoverColor(int color) {
		highlightColor = color;
	}

	/**
	 * An inactive button is neither drawn nor touched.
	 */
	public void setActive(boolean active) {
		setVisible(active);
		setEnabled(active);
	}

	public void draw(Graphics g, int alpha) {
		paintAt(g, alpha);
	}

	/**
	 * True when the touch hits the button.
	 */
	public boolean onTouch(TouchEvent event) {
		return super.dispatchEvent(event);
	}

	@Override
	public boolean dispatchEvent(TouchEvent event) {
		return onTouch(event);
	}
}

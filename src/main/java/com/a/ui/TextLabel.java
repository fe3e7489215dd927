/*
 * Stores a string with a font size id, three colors and a position, and paints it as outlined text
 * directly onto a Graphics. setText or setStyle must run first, because fontId starts at 0 and
 * text at null; until then both measure methods return 0.
 */
package com.a.ui;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;

/**
 * text visual component with configurable colors and font
 */
public class TextLabel {

	int borderColor;
	int fillColor;
	int shadowColor;
	int fontId;
	String text;
	int posX;
	int posY;

	public TextLabel() {
	}

	public int getPosX() {
		return posX;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Draws the text five times: shadowColor one pixel left and up, fillColor one pixel right and
	 * down, then borderColor exactly on top as the visible face. Afterwards it resets the font to
	 * the default and the color to white, so callers get that state back rather than their own.
	 */
	public void drawOutline(Graphics graphics, int param) {
		if (!CommonUtils.isEmptyString(text)) {
			graphics.setFont(TextMetrics.forSize(fontId));
			graphics.setDrawColor(shadowColor);
			graphics.drawText(text, posX - 1, posY, 0);
			graphics.drawText(text, posX, posY - 1, 0);
			graphics.setDrawColor(fillColor);
			graphics.drawText(text, posX + 1, posY, 0);
			graphics.drawText(text, posX, posY + 1, 0);
			graphics.setDrawColor(borderColor);
			graphics.drawText(text, posX, posY, 0);
			graphics.setFont(TextMetrics.getDefault());
			graphics.setDrawColor(Colors.WHITE);
		}
	}

	/**
	 * Same five-pass outline as drawOutline, but drawn at the given point instead of the stored
	 * position.
	 */
	public void drawOutlineAt(Graphics graphics, int x, int y, int param) {
		if (!CommonUtils.isEmptyString(text)) {
			graphics.setFont(TextMetrics.forSize(fontId));
			graphics.setDrawColor(shadowColor);
			graphics.drawText(text, x - 1, y, 0);
			graphics.drawText(text, x, y - 1, 0);
			graphics.setDrawColor(fillColor);
			graphics.drawText(text, x + 1, y, 0);
			graphics.drawText(text, x, y + 1, 0);
			graphics.setDrawColor(borderColor);
			graphics.drawText(text, x, y, 0);
			graphics.setFont(TextMetrics.getDefault());
			graphics.setDrawColor(Colors.WHITE);
		}
	}

	public void setText(String content) {
		// Default style: font 20, 0x900E0E for both offset passes, and a white face.
		setStyle(content, 20, 0x900E0E, Colors.WHITE, 0x900E0E);
	}

	public void setStyle(String content, int fontId, int fillColor, int borderColor, int shadowColor) {
		text = content;
		this.fontId = fontId;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.shadowColor = shadowColor;
	}

	public int getPosY() {
		return posY;
	}

	public int measureWidth() {
		return text == null ? 0 : TextMetrics.forSize(fontId).measureString(text);
	}

	public int measureHeight() {
		return text == null ? 0 : TextMetrics.forSize(fontId).getHeight();
	}
}

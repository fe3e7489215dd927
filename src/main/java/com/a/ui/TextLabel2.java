/*
 * Clickable text label that sizes itself to its text, draws it centred in the chosen font, and
 * uses hoverColor instead of color while highlighted, with an optional underline. The shorter
 * constructors fill in font 18, white text, hover colour 0xff00 and underlining on.
 */
package com.a.ui;

import com.app.GameMain;
import com.a.net.GameController;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.PartButton;

public final class TextLabel2 extends PartButton {
	private int hoverColor;
	private int fontId;
	private int color;
	private String text;
	private boolean underlined;

	@Override
	protected void drawSelf(Graphics g, int x, int y, int depth) {
		if (!CommonUtils.isEmptyString(this.text)) {
			int color;
			if (this.isHighlighted()) {
				color = this.hoverColor;
			} else
				color = this.color;
			GameMain.drawOutlinedTextWithColor(g, this.fontId, this.text, x
					+ this.width / 2, y + this.height / 2, 0x03, 0, color);
			if (this.underlined)
				GameController.frameRenderer.drawEdgeLine(g, color, x, y + this.height, this.width, this.height, 0);
		}
	}

	public TextLabel2() {
		this("");
	}

	public TextLabel2(String text) {
		this(text, 18);
	}

	public TextLabel2(String text, int fontId) {
		this(text, fontId, true);
	}

	/**
	 * The font is set before the text because setText measures the string with the current fontId.
	 */
	public TextLabel2(String text, int color, int hoverColor, int fontId, boolean underlined) {
		this.setColor(color);
		this.setHoverColor(hoverColor);
		this.setFontId(fontId);
		this.setUnderlined(underlined);
		this.setText(text);
	}

	public TextLabel2(String text, int color, int hoverColor, boolean underlined) {
		this(text, color, hoverColor, 18, underlined);
	}

	public TextLabel2(String text, int fontId, boolean underlined) {
		this(text, Colors.WHITE, 0xff00, fontId, underlined);
	}

	/**
	 * Null becomes "", and empty text gets a fixed 48x24 size so the label stays clickable.
	 * Otherwise the size is the measured string width by the font's line height. setFontId does
	 * not resize, so after changing the font, setText must be called again.
	 */
	public void setText(String text) {
		this.text = (text == null ? "" : text);
		if ((this.text.length()) < 1) {
			this.setSize(48, 24);
		} else
			this.setSize(TextMetrics.forSize(fontId).measureString(this.text), TextMetrics.forSize(fontId).getHeight());
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setHoverColor(int hoverColor) {
		this.hoverColor = hoverColor;
	}

	public String getText() {
		return this.text;
	}

	public void setFontId(int fontId) {
		this.fontId = fontId;
	}

}

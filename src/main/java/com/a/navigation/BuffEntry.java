/*
 * Holds one row of the hint list: its type key, text, colour, visibility and an optional
 * countdown. When a countdown is set, drawEntry appends it to the text, draws it in white and
 * hides the row once the countdown finishes. The return value tells the caller whether a row was
 * actually drawn.
 */
package com.a.navigation;

import com.app.GameMain;
import com.a.game.Countdown;
import com.a.ui.CommonUtils;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;

/**
 * buff，免费培养等提示信息实体类
 */
final class BuffEntry {
	int colorValue;
	int buffType;
	String text;
	boolean visible;
	Countdown progressBar = null;

	void setEntry(int buffType, boolean visible, String text, int colorValue) {
		this.buffType = buffType;
		this.visible = visible;
		this.text = text;
		this.colorValue = colorValue;
	}

	/**
	 * Returns false only when there is no countdown and the text is empty, so the caller does not
	 * advance its y position for a blank row. With a countdown, colorValue is ignored.
	 */
	boolean drawEntry(Graphics g, int x, int y) {
		if (this.progressBar != null) {
			GameMain.drawOutlinedText(g, new StringBuffer().append(this.text)
					.append(this.progressBar).toString(), x, y, 0, 0, Colors.WHITE);
			if (this.progressBar.isFinished()) {
				this.visible = false;
			}
		} else {
			if (CommonUtils.isEmptyString(this.text)) {
				return false;
			}
			GameMain.drawOutlinedText(g, this.text, x, y, 0, 0,
					this.colorValue);
		}
		return true;
	}
}

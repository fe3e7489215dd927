package com.app.arena;

import com.cyvolia.host.Graphics;

class RewardSlot {
	int x;
	int y;
	int color;
	String text;
	int textWidth;
	long slotId;
	final ArenaScene arena;
	boolean selected;

	RewardSlot(ArenaScene scene) {
		arena = scene;
		selected = false;
	}

	public void setPosition(int posX, int posY) {
		x = posX;
		y = posY;
	}

	/**
	 * Draws the text centred on x and underlined, and draws nothing while the text is null. The
	 * width is measured on the first draw; handle1904 zeroes it when the text changes.
	 */
	public void draw(Graphics graphics, int originX, int originY) {
		if (text != null) {
			if (textWidth == 0) {
				textWidth = graphics.getFont().measureString(text);
			}

			if (selected) {
				graphics.setDrawColor(65280);
			} else {
				graphics.setDrawColor(color);
			}

			graphics.drawText(text, x + originX - textWidth / 2, y + originY, 0);
			graphics.drawLine(x + originX - textWidth / 2, y + originY + graphics.getFont()
					.getHeight(), x + originX + textWidth / 2, y + originY + graphics.getFont()
					.getHeight());
		}

	}
}

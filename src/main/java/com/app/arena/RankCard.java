/*
 * Button that draws one opponent in the arena's rank grid: level text, icon sprite, level number
 * and underlined name. handle1606 fills its fields and zeroes the measured widths, and drawSelf
 * measures the text again when needed. drawSelf also sets hovered, which ArenaScene.onPress reads
 * to choose between opening the player dialog and starting a battle.
 */
package com.app.arena;

import com.cyvolia.color.Colors;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

class RankCard extends PartButton {
	String name;
	long rankId;
	int icon;
	int level;
	final ArenaScene arena;
	int color;
	String levelText;
	int levelTextWidth;
	int nameWidth;
	int levelNumWidth;
	int row;
	int column;
	boolean hovered;

	public RankCard(ArenaScene scene, int index) {
		arena = scene;
		color = 0;
		levelText = null;
		levelTextWidth = 0;
		nameWidth = 0;
		levelNumWidth = 0;
		row = 0;
		column = 0;
		hovered = false;
		setSize(150, 150);
		// Ids count up from 200, matching the ids handle1606 sets.
		setId(index + 200);
		row = index / 3;
		// Cards form a three-column grid, so index 4 is row 1, column 1.
		column = index % 3;
		setPosition(column * 154, row * 150);
	}

	@Override
	public void drawSelf(Graphics graphics, int x, int y, int alpha) {
		// Each draw resizes the card to 150x110 and places it on a 156x112 pitch, replacing the
		// constructor's layout; index 4 lands at (156, 112).
		setSize(150, 110);
		setPosition(column * 156, row * 112);
		// Text is measured once. handle1606 zeroes levelTextWidth so new text is re-measured.
		if (levelTextWidth == 0) {
			levelTextWidth = graphics.getFont().measureString(levelText);
			nameWidth = graphics.getFont().measureString(name);
			levelNumWidth = String.valueOf(level).length() * 13;
		}

		graphics.setDrawColor(Colors.WHITE);
		graphics.drawText(levelText, x + (70 - levelTextWidth) / 2, y + 20, 0);
		Sprite sprite = ResourceStore.loadSlot(icon);
		if (sprite != null) {
			sprite.drawAligned(graphics, x + 65, y + 10, 0);
		}

		// hovered is true only while the card is highlighted and the pointer is more than 70
		// pixels below the card's top, over the name.
		hovered = super.isHighlighted() && GameEngine.getScene().getPointerY() > y + 70;
		if (hovered) {
			graphics.setDrawColor(65280);
		} else {
			graphics.setDrawColor(color);
		}

		graphics.drawText(name, width / 2 + x - nameWidth / 2, y + height
				- graphics.getFont().getHeight() - 5, 0);
		graphics.drawLine(x + width / 2 - nameWidth / 2, y + height - 5, x
				+ width / 2 + nameWidth / 2, y + height - 5);
		sprite = ResourceStore.loadSlot(3932);
		sprite.drawNumberAligned(graphics, x + (80 - levelNumWidth) / 2, y + 51,
				level, 0, 0, 0);
		// The frame marks a highlighted card whose name area is not under the pointer.
		if (super.isHighlighted() && !hovered) {
			sprite = ResourceStore.loadSlot(3617);
			sprite.drawFrameAt(graphics, x - 5, y - 5, width + 10, height - 20);
		}

	}
}

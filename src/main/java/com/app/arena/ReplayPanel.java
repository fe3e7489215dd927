/*
 * Dialog that shows the arena's shared battleList inside a frame with a title and a close button.
 * Each setShown call recomputes the layout from battleList's current size: the list sits at (20,
 * 50) with 20-pixel margins to the right and below it. The close button goes in the top right
 * corner, and the panel is centred on the viewport x and ends 20 pixels above the scene's bottom.
 * Pressing the close button hides the panel, and hide does nothing.
 */
package com.app.arena;

import com.a.quiz.BaseDialog;
import com.cyvolia.color.Colors;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;

class ReplayPanel extends BaseDialog {
	SpriteWidget closeButton;
	final ArenaScene arena;

	public ReplayPanel(ArenaScene scene) {
		super();
		closeButton = null;
		arena = scene;
		// The list becomes this panel's child while handle1904 and handle1907 keep changing its
		// content.
		addChild(scene.battleList);
		closeButton = new SpriteWidget();
		closeButton.setSpriteWithOverlay(3467, 3467, (byte) 1);
		int spriteWidth = ResourceStore.loadSlot(3467, true).getSourceWidth();
		int spriteHeight = ResourceStore.loadSlot(3467, true).getSourceHeight();
		closeButton.setSize(spriteWidth, spriteHeight);
		closeButton.setPosition(width - closeButton.getWidth() - 5, 5);
		addChild(closeButton);
	}

	@Override
	public void setShown(boolean shown) {
		arena.battleList.setPosition(20, 50);
		// A 475x200 list gives a 515x270 panel.
		setSize(20 + arena.battleList.getWidth() + 20, 50 + arena.battleList
				.getHeight() + 20);
		closeButton.setPosition(width - closeButton.getWidth() - 5, 5);
		// With a scene 480 high and a panel 270 high, the panel's top is at y 190.
		setPosition(GameEngine.getViewportX() - width / 2, arena.getHeight() - 20
				- height);
		super.setShown(shown);
	}

	@Override
	public void hide() {
	}

	@Override
	protected void drawSelf(Graphics graphics, int x, int y, int alpha) {
		Sprite frame = ResourceManager.getInstance().getSlot(2888);
		if (frame != null) {
			frame.drawFrameAt(graphics, x, y, width, height);
		}

		graphics.setDrawColor(Colors.WHITE);
		graphics.drawText("战斗录像", x + width / 2, y + 10, 1);
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		if (widget.equals(closeButton)) {
			setShown(false);
		}

	}
}

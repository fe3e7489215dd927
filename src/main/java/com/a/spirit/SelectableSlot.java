/*
 * Mount slot widget whose frame shows its state: a yellow border around a translucent grey fill
 * until markReady makes it active, then green while highlighted and dark grey otherwise. State
 * changes reach the animated base widget only while the slot is highlighted.
 */
package com.a.spirit;

import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.AnimatedWidget;

public class SelectableSlot extends AnimatedWidget {
	public int slotIndex;
	boolean highlighted = false;
	boolean active = false;
	/**
	 * -1 until bindMount is called.
	 */
	private int boundMount = -1;

	public SelectableSlot() {
		setVisible(true);
	}

	@Override
	public void drawSelf(Graphics g, int xOffset, int yOffset, int anchor) {
		super.drawSelf(g, xOffset, yOffset, anchor);

		if (!active) {
			// The fill is inset one pixel more on each side than the border, so a 1-px yellow ring
			// stays visible around the alpha layer.
			GameController.frameRenderer.fillRect(g, 0xffff00, xOffset + 4, yOffset + 4,
					width - 8, height - 8);
			GameController.frameRenderer.fillRectAlpha(g, 150, xOffset + 5, yOffset + 5,
					width - 10, height - 10, 0x999999);
		} else if (highlighted) {
			GameController.frameRenderer.fillRect(g, 0xff00, xOffset + 4, yOffset + 4,
					width - 8, height - 8);
		} else {
			GameController.frameRenderer.fillRect(g, 0x3c3c3c, xOffset + 4, yOffset + 4,
					width - 8, height - 8);
		}
	}

	@Override
	public void onStateChange(int state) {
		if (highlighted) {
			super.onStateChange(state);
		}
	}

	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		// Anchors drawing at the centre, 10 px lower: a 100x80 slot gets offsets (50, 50).
		offsetX = w / 2;
		offsetY = h / 2 + 10;
	}

	public void markReady() {
		active = true;
	}

	/**
	 * Shows the mount's animation in this slot and remembers which mount it shows.
	 */
	public void bindMount(int mountId) {
		boundMount = mountId;
		setFrameIndexSized(mountId);
	}

	public int getBoundMount() {
		return boundMount;
	}
}

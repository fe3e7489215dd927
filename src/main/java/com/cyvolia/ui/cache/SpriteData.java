/*
 * Composite sprite read from a DataReader: eight short header fields, a pixel array whose length
 * is a single byte, then a short-counted list of draw commands. Drawing walks the commands five
 * shorts at a time. Each command resolves a sprite through the caller's slotIds table and the
 * store, so every draw retains, and may start loading, the sprites it uses.
 */
package com.cyvolia.ui.cache;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.io.DataReader;

public class SpriteData {
	int index;
	private int width;
	private int height;
	private int originX;
	private int originY;
	private int maxWidth;
	private int maxHeight;
	private int duration;
	private byte[] pixels = null;
	private short[] commands = null;

	/**
	 * Returns the host frame counter, not a stored field.
	 */
	public int getTicks() {
		return GameHost.getFrameCount();
	}

	public void load(DataReader reader) {
		this.index = reader.readShort();
		this.width = reader.readShort();
		this.height = reader.readShort();
		this.originX = reader.readShort();
		this.originY = reader.readShort();
		this.maxWidth = reader.readShort();
		this.maxHeight = reader.readShort();
		this.duration = reader.readShort();
		this.pixels = new byte[reader.readByte()];
		reader.readBytes(this.pixels);
		// draw reads five shorts per command, so this count is expected to be a multiple of five.
		short count = reader.readShort();
		this.commands = new short[count];

		for (int i = 0; i < count; ++i) {
			this.commands[i] = reader.readShort();
		}

	}

	// Each command takes five shorts: x, y, index into slotIds, transform and frame (-1 draws the whole sprite).
	public void draw(Graphics g, int x, int y, int transform, int[] slotIds) {
		for (int i = 0; i < this.commands.length; i += 5) {
			short offsetX = this.commands[i];
			short offsetY = this.commands[i + 1];
			int drawX = offsetX + x;
			int drawY = offsetY + y;
			// The third short indexes the caller's slotIds array; it is not an id itself.
			int slotId = slotIds[this.commands[i + 2]];
			short ownTransform = this.commands[i + 3];
			short frame = this.commands[i + 4];
			Sprite sprite = ResourceStore.loadSlot(slotId);
			// A sprite not registered in the store is skipped.
			if (sprite != null) {
				if (frame == -1) {
					int combined;
					// Equal transforms cancel to 0, and otherwise one side must be 0 so the sum is
					// the other: transform 0 with own -1 gives -1. When both are nonzero and
					// differ, draw returns, and later commands are not drawn.
					if (transform == ownTransform) {
						combined = 0;
					} else {
						if (transform != 0 && ownTransform != 0) {
							return;
						}

						combined = ownTransform + transform;
					}

					// Transform -1 mirrors the vertical offset, so with y 100, offset 10 and
					// height 20 the sprite is drawn at 70. Transform -2 does the same horizontally
					// using the width.
					if (transform == -1) {
						drawY = -offsetY - sprite.getHeight() + y;
					} else if (transform == -2) {
						drawX = -offsetX - sprite.getWidth() + x;
					}

					sprite.drawAligned(g, drawX, drawY, combined);
				} else {
					int combined;
					if (transform == ownTransform) {
						combined = 0;
					} else {
						if (transform != 0 && ownTransform != 0) {
							return;
						}

						combined = ownTransform + transform;
					}

					// Same mirroring as above, but using the chosen frame's size instead of the
					// whole sprite's.
					if (transform == -1) {
						drawY = -offsetY - sprite.getFrameHeight(frame) + y;
					} else if (transform == -2) {
						drawX = -offsetX - sprite.getFrameWidth(frame) + x;
					}

					// A failing frame draw is swallowed so that the remaining commands still draw.
					try {
						sprite.drawFrame(g, drawX, drawY, frame, combined);
					} catch (Exception ignored) {
					}
				}
			}
		}

	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getOriginX() {
		return this.originX;
	}

	public int getOriginY() {
		return this.originY;
	}
}

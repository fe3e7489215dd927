/*
 * Holds one group's type byte, values table and frames, filled in by TileData.read.
 */
package com.cyvolia.scene.tile;

import com.cyvolia.ui.cache.SpriteData;

class TileGroup {

	byte type;

	final TileData owner;

	SpriteData[] frames;

	short[] values;

	TileGroup(TileData tileData) {
		owner = tileData;
		frames = null;
		values = null;
	}
}

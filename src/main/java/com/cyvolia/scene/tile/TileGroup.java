package com.cyvolia.scene.tile;

import com.cyvolia.ui.cache.SpriteData;

/**
 * One group of a TileData. The last entry of values is the frame count.
 */
class TileGroup {

	byte type;

	final TileData owner;

	SpriteData[] frames;

	short[] values;

	TileGroup(TileData paramTileSet) {
		owner = paramTileSet;
		frames = null;
		values = null;
	}
}

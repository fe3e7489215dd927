/*
 * Parsed animation resource: slot ids plus groups, each with a type byte, a short values table and
 * SpriteData frames. read must run first, since every other method reads ids or groups.
 * getGroupStart, getFrameOffset and getFlag pick a frame range and a flag from the group type and
 * a sub-index, getPriority supplies the starting sub-index, and lock and unlock load or release
 * each slot through ResourceStore.
 */
package com.cyvolia.scene.tile;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.ui.cache.SpriteData;

public final class TileData {

	public int groupCount;

	/** Number of groups read, the steps an animated widget can select. */
	public int frameCount;

	public int flags = 0;

	TileGroup[] groups = null;

	private int[] ids = null;

	public int getPriority(int groupIndex) {
		// Types 2 and 3 give 3, type 1 gives 4, types 4 to 6 give 1, and others give 0; at that
		// sub-index, getFrameOffset returns values[1] and getGroupStart returns 0 for every type.
		byte i = groups[groupIndex].type;
		int k = 0;
		switch (i) {
		default:
			k = 0;
			break;
		case 2:
		case 3:
			k = 3;
			break;
		case 1:
			k = 4;
			break;
		case 4:
		case 5:
		case 6:
			k = 1;
		}
		return k;
	}
	
	public int getFrameOffset(int groupIndex, int subIndex) {
		TileGroup group = groups[groupIndex];
		short i = 0;
		switch (group.type) {
		default:
			i = group.values[1];
			break;
		case 3:
			if (subIndex == 3)
				i = group.values[1];
			else if (subIndex == 4)
				i = group.values[2];
			break;
		case 4:
			if (subIndex == 1)
				i = group.values[1];
			else {
				if (subIndex != 2)
					break;
				i = group.values[2];
			}
			break;
		case 5:
		case 6:
			if (subIndex == 1)
				i = group.values[1];
			else if (subIndex == 2)
				i = group.values[2];
			else
				i = group.values[3];
			break;
		}
		return (int) i;
	}
	
	public void lock() {
		for (int i = 0; i < ids.length; i++) {
			ResourceStore.loadSlot(ids[i]);
		}
	}

	public void read(DataReader reader) {
		// Stream order: a count and that many short ids, a group-count byte, then per group a type
		// byte, a value-count byte j, j shorts, and a frame-count short followed by its frames.
		ids = new int[reader.readShort()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = reader.readShort();
		}
		byte b = reader.readByte();
		groups = new TileGroup[b];
		frameCount = b;
		for (int i = 0; i < b; i++) {
			TileGroup group = new TileGroup(this);
			group.type = reader.readByte();
			byte j = reader.readByte();
			group.values = new short[j + 1];
			for (int k = 0; k < j; k++)
				group.values[k] = reader.readShort();
			short k = reader.readShort();
			// The frame count is stored as the last values entry, so a group with one value has
			// values {v0, k}, and its default getFrameOffset returns k.
			group.values[j] = k;
			group.frames = new SpriteData[k];
			for (int m = 0; m < k; m++) {
				SpriteData tile = new SpriteData();
				tile.load(reader);
				group.frames[m] = tile;
			}
			groups[i] = group;
		}
	}

	public int getGroupStart(int groupIndex, int subIndex) {
		TileGroup group = groups[groupIndex];
		short i = 0;
		switch (group.type) {
		case 3:
			if (subIndex == 3)
				break;
			if (subIndex == 4)
				i = group.values[0];
			break;
		case 4:
			if (subIndex == 1)
				break;
			if (subIndex == 2)
				i = group.values[0];
			break;
		case 5:
		case 6:
			if (subIndex != 1) {
				if (subIndex == 2)
					i = group.values[0];
				else
					i = group.values[1];
			}
			break;
		}
		return i;
	}

	public void unlock() {
		for (int i = 0; i < ids.length; i++) {
			ResourceStore.unloadSlot(ids[i]);
		}
	}

	public boolean hasGroup(int groupIndex) {
		return (this.groups != null) && (this.groups.length > groupIndex);
	}
	
	public byte getFlag(int groupIndex, int subIndex) {
		// Types 1 and 5 at sub-index 3, and types 2 and 6 at sub-index 4, keep -2; every other
		// case returns 0.
		int j = -2;
		switch (groups[groupIndex].type) {
		default:
			j = 0;
			break;
		case 1:
		case 5:
			if (subIndex != 3)
				j = 0;
			break;
		case 2:
		case 6:
			if (subIndex != 4)
				j = 0;
			break;
		}
		return (byte) j;
	}
	
	void draw(Graphics g, int x, int y,
			int groupIndex, int baseOffset, int frameOffset, byte flags) {
		TileGroup group = groups[groupIndex];
		// baseOffset indexes values, and frameOffset is added to that entry to pick the frame.
		int i = group.values[baseOffset] + frameOffset;
		group.frames[i].draw(g, x, y,
				flags, ids);
	}
}

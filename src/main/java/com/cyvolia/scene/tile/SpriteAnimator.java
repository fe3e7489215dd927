/*
 * Steps through the frames of a TileData fetched from ResourceStore by id. setAnimationId resets
 * state, loads the data, selects group 0 with the sub-index from getPriority(0), and caches the
 * overall size and the group-0 bounds. setFrame takes frameCount, baseOffset and flags from
 * TileData for the chosen group and sub-index. advance moves frameOffset forward by per-frame tick
 * counts and raises finished on wrap, and draw hands this state to TileData.draw.
 */
package com.cyvolia.scene.tile;

import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.ui.cache.SpriteData;
import com.cyvolia.util.collect.Bounds;

public class SpriteAnimator {

	int frameOffset;

	int frameCount;

	public boolean finished;

	byte flags;

	int baseOffset;

	TileData data = null;

	int group = -1;

	int subIndex = -1;

	Bounds size = null;

	Bounds bounds = null;

	boolean paused = false;

	int tick = 0;

	private boolean advanced = false;

	public SpriteAnimator() {
	}

	public SpriteAnimator(int animationId) {
		setAnimationId(animationId);
	}
	
	public TileData getData() {
		return data;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public final void setAnimationId(int animationId) {
		if (data != null) {
			if (data.groupCount == animationId)
				return;
			unlock();
		}
		// reset leaves group at -1, so the setGroup(0) below passes setFrame's change check
		// whenever group 0 exists.
		reset();
		if (animationId == -1) {
			data = null;
		} else {
			data = ResourceStore.getImage(animationId);
			if (data != null) {
				setGroup(0);
				setSubIndex(data.getPriority(0));
				if (size == null) {
					size = new Bounds();
				}
				computeBounds(size);
				if (bounds == null) {
					bounds = new Bounds();
				}
				computeGroupBounds(bounds, 0, 0);
			}
		}
	}

	public void setFrame(int newGroup, int newSubIndex) {
		if ((group != newGroup || subIndex != newSubIndex) && data != null
				&& data.hasGroup(newGroup)) {
			group = newGroup;
			subIndex = newSubIndex;
			updateFrameData();
		}
	}

	public void computeBounds(Bounds bounds) {
		bounds.reset();
		for (int i = 0; i < data.groups.length; i++) {
			TileGroup group = data.groups[i];
			for (int j = 0; j < group.frames.length; j++) {
				extendBounds(bounds, group.frames[j]);
			}
		}
		// right and bottom become totals: a left of -10 and a right of 30 give a right of 40.
		bounds.right = (Math.abs(bounds.left) + bounds.right);
		bounds.bottom = (Math.abs(bounds.top) + bounds.bottom);
	}

	public void computeGroupBounds(Bounds bounds, int groupIndex,
			int subIndex) {
		bounds.reset();
		TileGroup group;
		// An out-of-range group index leaves bounds as reset and returns.
		try {
			group = data.groups[groupIndex];
		} catch (Exception e) {
			return;
		}
		// Only the frames from getGroupStart, getFrameOffset entries long, are measured, which is
		// the same range advance plays.
		int i = data.getGroupStart(groupIndex, subIndex);
		int j = i + data.getFrameOffset(groupIndex, subIndex);
		for (int k = i; k < j; k++) {
			SpriteData tile = group.frames[k];
			extendBounds(bounds, tile);
		}
		bounds.right = (Math.abs(bounds.left) + bounds.right);
		bounds.bottom = (Math.abs(bounds.top) + bounds.bottom);
	}

	void extendBounds(Bounds bounds, SpriteData spriteData) {
		// left and top track the smallest width and height seen, so negative sizes pull them below
		// zero.
		bounds.left = Math.min(bounds.left, spriteData.getWidth());
		bounds.top = Math.min(bounds.top, spriteData.getHeight());
		// A negative width extends right only by how far the origin exceeds it: width -3 with
		// originX 5 gives 2, and width -8 gives 0; a positive width of 20 with originX 5 gives 25.
		if (spriteData.getWidth() <= 0) {
			if (Math.abs(spriteData.getWidth()) >= spriteData.getOriginX()) {
				bounds.right = Math.max(bounds.right, 0);
			} else
				bounds.right = Math
						.max(bounds.right, (spriteData.getOriginX() - Math
								.abs(spriteData.getWidth())));
		} else {
			bounds.right = Math.max(bounds.right, (spriteData
					.getWidth() + spriteData.getOriginX()));
		}
		if (spriteData.getHeight() <= 0) {
			if (Math.abs(spriteData.getHeight()) >= spriteData.getOriginY()) {
				bounds.bottom = Math.max(bounds.bottom, 0);
			} else
				bounds.bottom = Math
						.max(bounds.bottom, (spriteData.getOriginY() - Math
								.abs(spriteData.getHeight())));
		} else
			bounds.bottom = Math.max(bounds.bottom,
					(spriteData.getHeight() + spriteData.getOriginY()));
	}

	public void draw(Graphics g, int x, int y) {
		if (data != null)
			data.draw(g, x, y, group, baseOffset,
					frameOffset, flags);
	}

	public void setGroup(int group) {
		setFrame(group, subIndex);
	}

	public void setSubIndex(int subIndex) {
		setFrame(group, subIndex);
	}

	public Bounds getOuterBounds() {
		return bounds;
	}
	
	public int getLeft() {
		return size == null ? 0 : size.left;
	}

	public int getTop() {
		return size == null ? 0 : size.top;
	}

	public int getRight() {
		return size.right;
	}

	public int getBottom() {
		return size.bottom;
	}

	public void lock() {
		if (data != null)
			data.lock();
	}

	public void unlock() {
		if (data != null)
			data.unlock();
	}

	void reset() {
		group = -1;
		subIndex = -1;
		frameOffset = 0;
		frameCount = 0;
		finished = false;
		flags = 0;
		baseOffset = 0;
	}

	public int getGroup() {
		return group;
	}

	void updateFrameData() {
		if (data != null) {
			// Each frame change restarts at offset 0 and clears finished; tick keeps its count.
			frameOffset = 0;
			finished = false;
			frameCount = data.getFrameOffset(group, subIndex);
			baseOffset = data.getGroupStart(group, subIndex);
			flags = data.getFlag(group, subIndex);
		}
	}

	public int getSubIndex() {
		return subIndex;
	}

	public Bounds getBounds() {
		Bounds b = new Bounds();
		if (data != null) {
			for (int i = 0; i < data.groups.length; i++) {
				TileGroup group = data.groups[i];
				for (int j = 0; j < group.frames.length; j++) {
					SpriteData tile = group.frames[j];
					extendBounds(b, tile);
				}
			}
		}
		b.right = (Math.abs(b.left) + b.right);
		b.bottom = (Math.abs(b.top) + b.bottom);
		return b;
	}

	public void advance() {
		finished = false;
		// finished and advanced hold only for the call that set them; each call clears them first.
		advanced = false;
		if (data != null) {
			int i = baseOffset + frameOffset;
			SpriteData tile;
			try {
				tile = data.groups[group].frames[i];
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// A frame is held for getTicks()+1 calls: with getTicks() of 2, tick goes 0, 1, 2 and
			// the third call moves on.
			if (tick >= tile.getTicks()) {
				tick = 0;
				frameOffset += 1;
				advanced = true;
				// Past the last frame the offset wraps to 0 and finished stays true until the next
				// call.
				if (frameOffset >= frameCount) {
					frameOffset = 0;
					tick = 0;
					finished = true;
				}
			} else {
				tick += 1;
			}
		}
	}
}

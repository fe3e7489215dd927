/*
 * Draws one of four sprites with a pose-dependent offset and reports its size from one fixed
 * sprite; setPose chooses what the next drawSelf paints.
 */
package com.game.mount.ui;

import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ImageElement;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

/**
 * 小图标, 按姿态绘制不同的图片和偏移.
 */
public class MountIcon extends ImageElement {
	
	private int pose = 0;

	public MountIcon() {
		setSize(37, 35);
		setVisible(false);
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int dt) {
		// Poses 2 and 4 share one sprite drawn 9 lower, 3 and 5 share another drawn 9 higher, and
		// any other pose draws nothing; a sprite not yet available is skipped.
		switch (pose) {
		case 0:
			Sprite mount = ResourceManager.getInstance().getSlot(2033);
			if (mount != null) {
				mount.drawAligned(g, x + 8, y, 0);
			}
			break;
		case 1:
			mount = ResourceManager.getInstance().getSlot(2579);
			if (mount != null) {
				mount.drawAligned(g, x - 8, y, 0);
			}
			break;
		case 2:
		case 4:
			mount = ResourceManager.getInstance().getSlot(4675);
			if (mount != null) {
				mount.drawAligned(g, x, y + 9, 0);
			}
			break;
			
		case 3:
			mount = ResourceManager.getInstance().getSlot(4948);
			if (mount != null) {
				mount.drawAligned(g, x, y - 9, 0);
			}
			break;
			
		case 5:
			mount = ResourceManager.getInstance().getSlot(4948);
			if (mount != null) {
				mount.drawAligned(g, x, y - 9, 0);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public int getWidth() {
		Sprite mount = ResourceStore.loadSlot(2579);
		return mount.getSourceWidth();
	}
	
	public void setPose(int pose) {
		this.pose = pose;
	}

	@Override
	public int getHeight() {
		Sprite mount = ResourceStore.loadSlot(2579);
		// Poses 0 and 1 report the sprite's height, all others its width, so those poses use the
		// swapped dimension.
		return pose == 0 || pose == 1 ? mount.getSourceHeight() : mount.getSourceWidth();
	}
	
	public int getPose() {
		return pose;
	}
}

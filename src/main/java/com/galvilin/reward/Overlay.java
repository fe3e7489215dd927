/*
 * Holds one head-top status icon: activate sets its 1-based frame, deactivate hides it, and draw
 * picks frame minus one from a shared icon sheet, printing and swallowing any drawing exception.
 */
package com.galvilin.reward;

import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

public class Overlay {
	/** 当前激活的帧（从1开始），-1表示未激活 */
	int frame;
	boolean finished = false;

	/**
	 * 隐藏图标
	 */
	public void deactivate() {
		finished = true;
		frame = -1;
	}

	/**
	 * 激活图标显示
	 * @param frame 要显示的图标帧索引（从1开始）
	 */
	public void activate(int frame) {
		this.frame = frame;
		finished = false;
	}

	public void draw(Graphics g, int x, int y, int rx, int ry) {
		if (frame != -1) {
			Sprite rpg13 = ResourceStore.loadSlot(2326);
			if (rpg13 != null) {
				try {
					rpg13.drawFrame(g, x, y, frame - 1, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

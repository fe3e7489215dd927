/*
 * A clickable star in the chart, identified by its 1-based global level, and drawn from static
 * state shared by every slot. Stars up to unlockedLevel are drawn lit and later ones unlit. The
 * next star in order gets a pulsing overlay once the player's x covers its cost, and activated
 * stars carry a marker.
 */
package com.app.zodiac;

import com.app.GameMain;
import com.a.game.Actor;
import com.a.ui.PhaseCounter;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

/**
 * 星图栏位
 */
class StarSlot extends PartButton {
	final byte level;
	String label;
	int cost;
	private static final PhaseCounter phase = new PhaseCounter();
	/**
	 * This is 6 signs times 6 stars. onResponse7601 overwrites it, and reset sets it to 0.
	 */
	static byte stageLimit = 6 * 6;
	static byte unlockedLevel = 0;

	StarSlot(byte i) {
		level = i;
		setSize(80, 80);
	}

	@Override
	public void drawSelf(Graphics g, int px, int py, int style) {
		if (level <= unlockedLevel) {// 星图已经点亮
			Sprite star = ResourceStore.loadSlot(2879);
			if (star != null) {
				star.drawAligned(g, px + (width - star.getSourceWidth()) / 2,
						py + (height - star.getSourceHeight()) / 2, 0);
			}
		} else {
			Sprite star = ResourceStore.loadSlot(5352);
			if (star != null) {
				star.drawAligned(g, px + (width - star.getSourceWidth()) / 2,
						py + (height - star.getSourceHeight()) / 2, 0);
			}
		}

		// dif is the cost minus the player's x. With cost 500 and x 620, dif is -120 and the
		// overlay shows. cost keeps its default 0 until onResponse7602 sets it.
		int dif = cost - Actor.getMainPlayer().x;
		if (level == unlockedLevel+1&&dif<=0) {

			int alpha = g.getAlpha();
			// The phase counter is static, so every slot drawing the overlay advances the same
			// pulse.
			g.setAlpha(phase.advance(10));

			Sprite star = ResourceStore.loadSlot(2740);
			if (star != null) {
				star.drawAligned(g, px + (width - star.getSourceWidth())
						/ 2, py + (height - star.getSourceHeight()) / 2, 0);
			}
			g.setAlpha(alpha);
		}

		// level runs from 1, so activated is read at level - 1.
		if (ZodiacPanel.activated[level - 1]) {
			GameMain.drawOutlinedText(g, "技", px + width / 2, py + height / 2, 3, 0x000000, 0xffffffff);
		}
	}

	/**
	 * 重置星图的共享状态。
	 */
	public void reset() {
		stageLimit = 0;
		unlockedLevel = 0;
	}

}

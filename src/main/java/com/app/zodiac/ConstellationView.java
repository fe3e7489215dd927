/*
 * Draws one sign's constellation: first its image with a pulsing alpha, then a chain of spark
 * sprites running from each star point to the next. A segment between two unlocked stars uses one
 * spark image and every other segment uses another, decided from the shared StarSlot level.
 */
package com.app.zodiac;

import com.a.ui.PhaseCounter;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.part.ImageElement;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

/**
 * 星图视觉
 */
class ConstellationView extends ImageElement {

	private static final PhaseCounter palette = new PhaseCounter();

	final int signIndex;

	ConstellationView(int _index) {
		this.signIndex = _index;
		setVisible(true);
		setImageId(ZodiacPanel.effectIds[signIndex]);
	}

	/**
	 * Stamps the spark along the line, centred on both endpoints, stepping 2/5 of the sprite size
	 * along the longer axis and interpolating the other. Example: from (0,0) to (100,50) with a
	 * 20-wide sprite, the step is 8, so 13 stamps are drawn at tx 0 to 96, each with y = 50 * tx /
	 * 100.
	 */
	private final static void drawSegment(Graphics g, int imageId, int a_x,
			int a_y, int b_x, int b_y) {
		Sprite spark = ResourceManager.getInstance().getSlot(imageId);
		if (spark != null) {
			int hw = spark.getSourceWidth() >> 1;
			int hh = spark.getSourceHeight() >> 1;
			a_x -= hw;
			b_x -= hw;
			a_y -= hh;
			b_y -= hh;

			int deltaX = Math.abs(b_x - a_x);
			int deltaY = Math.abs(b_y - a_y);

			int dirX = b_x > a_x ? 1 : -1;
			int dirY = b_y > a_y ? 1 : -1;

			if (deltaX >= deltaY) {
				int mx = spark.getSourceWidth() * 2 / 5;
				for (int tx = 0; tx < deltaX; tx += mx) {
					spark.drawAligned(g, tx * dirX + a_x, deltaY * dirY
							* tx / deltaX + a_y, 0);
				}
			} else {
				int my = spark.getSourceHeight() * 2 / 5;
				for (int ty = 0; ty < deltaY; ty += my) {
					spark.drawAligned(g, deltaX * dirX * ty / deltaY
							+ a_x, ty * dirY + a_y, 0);
				}
			}
		}
	}

	/**
	 * 绘制星座图
	 */
	@Override
	public void drawSelf(Graphics g, int px, int py, int flag) {
		int alpha = g.getAlpha();
		g.setAlpha(palette.advance(5));
		super.drawSelf(g, px, py, flag);
		g.setAlpha(alpha);

		int[] points = ZodiacPanel.starPoints[this.signIndex];

		int li = points.length - 2;

		// si + i halved gives the 0-based global index of the segment's start star. For sign 0
		// with unlockedLevel 3, segments 1→2 and 2→3 have indices 0 and 1, both below 2, so they
		// are lit; segment 3→4 has index 2 and is not.
		int si = signIndex * (points.length);
		for (int i = 0; i < points.length; i += 2) {
			int a_x, a_y, b_x, b_y;

			a_x = points[i] + px;
			a_y = points[i + 1] + py;

			if (i < li) {
				b_x = points[i + 2] + px;
				b_y = points[i + 3] + py;

				// 两端星位都已点亮的连线用高亮图片
				if ((si + i) / 2 < StarSlot.unlockedLevel - 1)
					drawSegment(g, 3249, a_x, a_y, b_x,
							b_y);
				else
					drawSegment(g, 2828, a_x, a_y, b_x,
							b_y);
			}
		}
	}
}

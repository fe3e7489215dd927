/*
 * Draws an animated sprite centred on the given point, with a text label just below it;
 * PotentialPanel places it centred between the two inheritance slots.
 */
package com.a.ui2;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class InheritTargetButton extends ShellWidget
{
	final PotentialPanel panel;

	InheritTargetButton(PotentialPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int timer)
	{
		Sprite targetIcon = ResourceStore.loadSlot(5051);
		if (targetIcon != null)
		{
			// Moves to the next frame every 4 timer ticks and wraps around. For example, timer 13
			// with 3 frames gives 13 / 4 = 3, then 3 % 3 = 0.
			int frameIndex = timer / 4 % targetIcon.getFrameCount();
			// The negative half-sizes shift the frame so that its centre sits on (x, y).
			int archorX = -targetIcon.getFrameWidth(frameIndex) / 2;
			int archorY = -targetIcon.getFrameHeight(frameIndex) / 2;
			targetIcon.drawFrame(g, x + archorX, y + archorY, frameIndex, 0);
			g.setDrawColor(48648);
			g.drawText("传承至", x, y - archorY - 5, 1);
		}
	}
}

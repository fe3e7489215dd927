/*
 * Draws a filled rounded rectangle over its own bounds, as the backdrop for the inheritance text
 * lines that PotentialPanel adds to it.
 */
package com.a.ui2;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.ShellWidget;

class IconOverlay extends ShellWidget
{
	final PotentialPanel panel;

	IconOverlay(PotentialPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int timer)
	{
		g.setDrawColor(3812383);
		g.fillRoundRect(x, y, this.width, this.height, 20, 20);
	}
}

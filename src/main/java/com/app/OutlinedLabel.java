/*
 * Fixed-text label drawn at font size 22. A black outline is built from eight offset copies of the
 * text, with the yellow text drawn on top. Width and height are measured once, when the label is
 * built.
 */
package com.app;

import com.cyvolia.part.ShellWidget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;

class OutlinedLabel extends ShellWidget {
    private final String text;
	/**
	 * Static, so every new label replaces the font used by all existing labels.
	 */
	private static TextMetrics font;

	OutlinedLabel(String str) {
		text = str;
		
		font = TextMetrics.forSize(22);
		if (font != null) {
			width = font.measureString(str);
			height = font.getHeight();
		} else {
			height = 30;
		}
	}

	@Override
    public void drawSelf(Graphics g, int x, int y, int anchor /*ignored*/) {
    	// The caller's font is saved here and restored at the end of drawing.
    	TextMetrics font0 = g.getFont();
    	g.setFont(font);

        g.setDrawColor(0x000000);

        // outline
        g.drawText(text, x - 3, y, 0);
        g.drawText(text, x, y - 3, 0);
        g.drawText(text, x + 3, y, 0);
        g.drawText(text, x, y + 3, 0);

        // outline joints
        g.drawText(text, x - 2, y - 2, 0);
        g.drawText(text, x + 2, y + 2, 0);
        g.drawText(text, x + 2, y - 2, 0);
        g.drawText(text, x - 2, y + 2, 0);

        // main text
        g.setDrawColor(0xffe014);
        g.drawText(text, x, y, 0);

        g.setFont(font0);
    }
}

/*
 * Grid scroll panel that draws placeholder characters when it has no children. The characters are
 * stacked vertically down the panel's center line. wideLayout picks five characters at 70-pixel
 * steps instead of three at 105-pixel steps; both columns end at the same offsets, 350 and 315.
 */
package com.a.item;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.GridScrollPanel;

class SlotLabelPanel extends GridScrollPanel {
    boolean wideLayout;
    private int labelX;

    @Override
    public void drawSelf(Graphics canvas, int baseX, int baseY, int frameCount) {
        // The grid is drawn first, and the placeholder appears only when the grid is empty.
        super.drawSelf(canvas, baseX, baseY, frameCount);
        // Empty list: draw the placeholder text vertically, one character per line
        if (children.isEmpty()) {
            canvas.setFont(TextMetrics.forSize(24));
            canvas.setDrawColor(6250335);
            // Recomputed on every draw in screen coordinates by adding baseX to the half width.
            labelX = width / 2 + baseX;
            if (wideLayout) {
                canvas.drawText("\u65e0", labelX, baseY + 70, 33);
                canvas.drawText("\u5347", labelX, baseY + 140, 33);
                canvas.drawText("\u7ea7", labelX, baseY + 210, 33);
                canvas.drawText("\u88c5", labelX, baseY + 280, 33);
                canvas.drawText("\u5907", labelX, baseY + 350, 33);
            } else {
                canvas.drawText("\u65e0", labelX, baseY + 105, 33);
                canvas.drawText("\u88c5", labelX, baseY + 210, 33);
                canvas.drawText("\u5907", labelX, baseY + 315, 33);
            }
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // Stores the half width without the base offset. drawSelf overwrites it before drawing.
        labelX = w / 2;
    }
}

/*
 * Widget, hidden by default and white unless color is changed, that draws a line across its bounds
 * from top-left to bottom-right.
 */
package com.cyvolia.part;

import com.cyvolia.color.Colors;
import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;

public class RectElement extends ShellWidget {

    public int color;

    public RectElement() {
        color = Colors.WHITE;
        visible = false;
    }

    /**
     * Accepts the two corners in any order; e.g. (10, 40) and (30, 5) give position (10, 5) and a
     * size of 20 by 35.
     */
    public void setRect(int x1, int y1, int x2, int y2) {
        int rx1, ry1, rx2, ry2;
        if (x1 > x2) {
            rx1 = x1;
            rx2 = x2;
        } else {
            rx1 = x2;
            rx2 = x1;
        }
        if (y1 > y2) {
            ry1 = y1;
            ry2 = y2;
        } else {
            ry1 = y2;
            ry2 = y1;
        }
        setPosition(rx2, ry2);
        setSize(rx1 - rx2, ry1 - ry2);

    }

    @Override
    public void drawSelf(Graphics g, int mx, int my, int dt) {
        g.setDrawColor(color);
        int x1 = mx;
        int y1 = my;
        int x2 = mx + width;
        int y2 = my + height;
        // Both ends are offset by mx and my, so the line follows the widget's drawn origin.
        g.drawLine(x1, y1, x2, y2);
    }

    @Override
    public void readData(DataReader reader) {
        x = reader.readInt();
        y = reader.readInt();
        width = reader.readInt();
        height = reader.readInt();
        reader.readInt(); // unused
    }
}

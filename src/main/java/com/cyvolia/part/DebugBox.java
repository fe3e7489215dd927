/*
 * Widget of type 20, the code ElementFactory maps to it, hidden by default; it outlines its bounds
 * in magenta and reads its geometry from a DataReader.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;

public class DebugBox extends ShellWidget {

    public DebugBox() {
        super();
        type = 20;
        visible = false;
    }

    @Override
    public void drawSelf(Graphics g, int mx, int my, int dt) {
        // draw a magenta box around the bounds
        g.setDrawColor(0xff00ff);
        g.strokeRect((float) mx, (float) my, width, height);

    }

    @Override
    public void readData(DataReader reader) {
        x = reader.readInt();
        y = reader.readInt();
        width = reader.readInt();
        height = reader.readInt();
        // Two trailing bytes are read and discarded.
        reader.readByte();
        reader.readByte();

    }

}

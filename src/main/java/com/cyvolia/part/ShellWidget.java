/*
 * Supplies no-op defaults for the drawing, state, data-reading, attribute and resource hooks, so
 * subclasses override only the ones they need.
 */
package com.cyvolia.part;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;
import com.cyvolia.util.collect.TagNode;

// 各方法均为空实现的简单控件基类

public class ShellWidget extends Widget {
    public void applyAttributes(TagNode node) {
    }

    @Override
    protected void drawSelf(Graphics graphics, int x, int y, int alpha) {}

    @Override
    protected void onStateChange(int state) {}

    public void readData(DataReader reader) {}

    public void releaseResources() {}

    public void loadResources() {}
}

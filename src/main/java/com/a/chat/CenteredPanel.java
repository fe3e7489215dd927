/*
 * Draws an animation centered inside the widget's own width and height. setFrameIndex records the
 * frame and refreshes sizeProvider from the animation bounds, which drawSelf and the size getters
 * then read, so sizeProvider must be set before they run.
 */
package com.a.chat;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.util.collect.Bounds;

class CenteredPanel extends AnimatedWidget {

    Bounds sizeProvider;

    private int frameId = -1;

    @Override
    public void drawSelf(Graphics g, int x, int y, int z) {
        // Offsets the draw position by half the spare space on each axis. For example, width 100
        // and content right 60 shift x by 20.
        super.drawSelf(g, (this.width - this.sizeProvider.right) / 2 + x,
                (this.height - this.sizeProvider.bottom) / 2 + y, z);
    }

    int getContentWidth() {
        return this.sizeProvider.right;
    }

    int getContentHeight() {
        return this.sizeProvider.bottom;
    }

    int getFrameId() {
        return this.frameId;
    }

    @Override
    public void setFrameIndex(int i) {
        super.setFrameIndex(i);
        frameId = i;
        sizeProvider = this.getAnimation().getBounds();
    }
}

/*
 * Frame widget, 180x65 and hidden at start, that paints sprite slot 1848 stretched to its size.
 */
package com.game.mount.ui;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceManager;

public class BubbleFrame extends ShellWidget {
    int alpha;

    public BubbleFrame() {
        this.setSize(180, 65);
        this.setVisible(false);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int tick) {
        Sprite spr = ResourceManager.getInstance().getSlot(1848);
        // Alpha 0, the default, draws at the graphics' current alpha. Any other value is applied
        // and the previous alpha is restored afterwards, so later draws are unaffected.
        if (alpha > 0) {
            int prevAlpha = g.getAlpha();
            g.setAlpha(alpha);
            spr.drawFrameAt(g, x, y, width, height);
            g.setAlpha(prevAlpha);
        } else {
            spr.drawFrameAt(g, x, y, width, height);
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}

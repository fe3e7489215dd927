/*
 * Widget that fades in: alpha stays fully opaque unless FadeAction sets it negative on attach,
 * then each update adds a frame-rate-scaled step until it reaches 255.
 */
package com.cyvolia.part;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.scene.event.AttachListener;

public class FadingElement extends ShellWidget {

    private static final AttachListener fadeAction = new FadeAction();
    protected int alpha = Integer.MAX_VALUE;

    public FadingElement() {
        addChildListener(fadeAction);
    }

    /**
     * Returns scale times max fps over current fps, with fps floored at 1, so a slower frame rate
     * gives a bigger step; e.g. max 60, current 30, scale 40 gives 80.
     */
    static int randomScaled(int scale) {
        int fps = GameHost.getFps();
        fps = fps < 1 ? 1 : fps;
        return GameHost.getMaxFps() * scale / fps;
    }

    @Override
    public void render(Graphics g, int mx, int my, int tick) {
        if (alpha >= 0xff)
            super.render(g, mx, my, tick);
        else {
            int oldIntensity = g.getAlpha();
            g.setAlpha(alpha < 0 ? 0 : alpha);
            super.render(g, mx, my, tick);
            g.setAlpha(oldIntensity);
        }
    }

    @Override
    public void updateState(int dt) {
        super.updateState(dt);
        if (alpha < 0xff)
            alpha = alpha + randomScaled(40);
    }
}

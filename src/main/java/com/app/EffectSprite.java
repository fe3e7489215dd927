/*
 * Full-screen overlay that plays a one-shot sprite animation at each touch-down point.
 * dispatchEvent records the point and restarts the frame counter. drawSelf then draws slot 3386
 * centred there, holding each frame for three draws and stopping after one pass. The overlay takes
 * no part in touch handling beyond that.
 */
package com.app;

import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;

public class EffectSprite extends SceneView {
    private int frame;
	private int originX;
	private int originY;
	private boolean playing;

	public EffectSprite() {
        super.setIndex(Integer.MAX_VALUE);
        super.setTouchBlocking(false);
        super.setShown(true);
        // The size is set to the maximum in both directions so the view spans any touch position.
        super.setSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        enabled2 = false;
	}

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor /*ignored*/) {
        if (!playing) return;

        Sprite res = ResourceStore.loadSlot(3386);
        if (res == null) return;

        int count = res.getFrameCount();
        // A sprite reporting zero frames is treated as one frame, which keeps the modulo below
        // from dividing by zero.
        if (count < 1) count = 1;

        // each animation frame is held for three draws; stop after the last one
        int i = frame++ / 3 % count;
        res.drawFrame(g, originX - (res.getFrameWidth(i)>>1), originY - (res.getFrameHeight(i)>>1), i, 0);
        if (frame >= count * 3) playing = false;
    }

    @Override
    public boolean dispatchEvent(TouchEvent e) {
        if (e.getAction() == 0) {
            originX = (int) e.getX();
            originY = (int) e.getY();
            playing = true;
            frame = 0;
        }
        // Returns false on every event, touch-down included, so the event is never consumed here.
        return false;
    }
}

/*
 * Draws a rising number or image overlay and tracks its life in three phases: phase 0 counts
 * ticks, phase 1 moves it up by AnimMath.step(5) per tick, and phase 2 means done, which stops
 * both advance and draw. setup picks a number sprite from the sign and the special flag and resets
 * the motion, and startWithImage does the same for a plain image in mode 1. draw records the
 * sprite height, which syncGap later copies into gap to shift the overlay up by one more height.
 */
package com.galvilin.reward;

import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

public class TimedOverlay {
    int
            elapsed = 0,
            counter = 0,
            height = 0,
            gap = 0,
            imageId, offset;

    byte
            phase = 0,
            mode = 0;


    boolean
            reversed = false;

    public void clear() {
    }

    // waits 15 ticks, then rises until it has moved past 60
    public void advance(int ms) {
        if (phase != 2) {
            if (phase == 0) {
                counter++;
                if (counter >= 15) {
                    phase = 1;
                    // counter restarts at 1, but nothing reads it again during phase 1.
                    counter = 1;
                }
            } else {
                elapsed += AnimMath.step(5);
                if (elapsed > 60) {
                    phase = 2;
                }
            }
        }
    }

    public void setup(int number, boolean special) {
        // Only the magnitude is drawn and the sign only chooses the sprite, e.g. -7 with special
        // false draws 7 using sprite 3155.
        offset = Math.abs(number);
        this.reversed = special;
        if (special) {
            imageId = number < 0 ? 5389 : 2186;
        } else {
            imageId = number < 0 ? 3155 : 2292;
        }
        elapsed = 0;
        mode = 0;
        counter = 0;
        phase = 0;
        gap = 0;
    }

    public void draw(Graphics g, int layer, int x, int y) {
        if (phase != 2) {
            if (mode == 0) {
                Sprite s;
                int x2;
                if (!reversed) {
                    s = ResourceStore.loadSlot(imageId);
                    s.drawNumberAligned(g, x, y - elapsed - gap - s.getSourceHeight(), offset, 3, 0, 0);
                    height = s.getSourceHeight();
                } else {
                    s = ResourceStore.loadSlot(imageId);
                    x2 = s.drawNumberAligned(g, x, y - elapsed - gap - s.getSourceHeight(), offset, 3, 0, 0);
                    height = s.getSourceHeight();
                    s = ResourceStore.loadSlot(3465);
                    // The extra sprite is placed so its right edge sits at x2, the value
                    // drawNumberAligned returned for the drawn number.
                    s.drawAligned(g, x2 - s.getSourceWidth(), y - elapsed - gap - s.getSourceHeight(), 0);
                }
            } else {
                Sprite s = ResourceStore.loadSlot(imageId);
                s.drawAligned(g, x - s.getSourceWidth() / 2, y - elapsed - gap - s.getSourceHeight(), 0);
                height = s.getSourceHeight();
            }
        }
    }


    public void finish() {
        phase = 2;
    }

    public void startWithImage(int img_id) {
        imageId = img_id;
        elapsed = 0;
        mode = 1;
        counter = 0;
        phase = 0;
        gap = 0;
    }

    public boolean isFinished() {
        return phase == 2;
    }

    public void syncGap() {
        // Before any draw has run, height is still 0, so 30 is used instead.
        if (height == 0)
            height = 30;
        gap = height;
    }
}

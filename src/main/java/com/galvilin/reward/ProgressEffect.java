/*
 * Draws a progress icon whose fill height grows with progress / maxProgress, adds a pulsing
 * overlay once it is full, and bobs the whole icon up and down. readState loads speed, progress
 * and maximum from a packet, and advance adds speed to progress on each call. render draws the bar
 * and the particles only while speed is positive. The class also manages Particle objects: spawn
 * takes one from pool or makes a new one, allFinished moves every active particle a step, and
 * recycle puts them all back in pool.
 */
package com.galvilin.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.GameHost;
import com.a.ui.PhaseCounter;

import java.util.ArrayList;
import java.util.List;

public class ProgressEffect {

    // Sprite ids the particles cycle through
    static final int[] spriteIds = {4971, 4584, 3798, 3254};

    /**
     * Spare particles. spawn takes the most recently returned one first.
     */
    List<Particle> pool = new ArrayList<Particle>();

    /**
     * Particles drawn by render and moved by allFinished until recycle empties the list.
     */
    List<Particle> active = new ArrayList<Particle>();

    int maxProgress = 0;
    int progress = 0;
    int speed = 0;
    int bobOffset = 0;
    boolean bobDown = false;

    /**
     * A single static counter, shared by all instances, that supplies the pulsing alpha for the
     * full-bar overlay.
     */
    private static final PhaseCounter palette = new PhaseCounter();

    public void spawn(int x, int y) {
        Particle p;
        if (pool.size() > 0) {
            p = pool.remove(pool.size() - 1);
        } else {
            p = new Particle(this);
        }
        p.screenX = x;
        p.screenY = y;
        active.add(p);
    }

    /**
     * The packet holds the speed int, followed by progress and maximum ints only when speed is not
     * -1. A -1 keeps the earlier progress values and stops drawing, because render needs speed >
     * 0.
     */
    void readState(DataReader reader) {
        speed = reader.readInt();
        if (speed != -1) {
            progress = reader.readInt();
            maxProgress = reader.readInt();
        }
    }

    public void render(Graphics g) {
        if (speed > 0) {
            drawProgress(g);
            for (int i = 0; i < active.size(); i++) {
                active.get(i).draw(g);
            }
        }
    }

    boolean isRunning() {
        return speed > 0;
    }

    /**
     * Setting speed to 0 stops render and isRunning; the particle sprites are then unloaded.
     */
    void reset() {
        speed = 0;
        for (int i = 0; i < spriteIds.length; i++) {
            ResourceStore.unloadSlot(spriteIds[i]);
        }
    }

    void onClose() {
    }

    void recycle() {
        for (int i = 0; i < active.size(); i++) {
            Particle p = active.get(i);
            // Setting phase back to 0 makes flyToTarget work out new steps from the position that
            // spawn gives next time.
            p.phase = 0;
            pool.add(p);
        }
        active.clear();
    }

    boolean allFinished() {
        boolean allDone = true;
        for (int i = 0; i < active.size(); i++) {
            Particle p = active.get(i);
            // This loop does not stop at the first unfinished particle, so every particle moves on
            // each call.
            if (!p.flyToTarget()) {
                allDone = false;
            }
        }
        return allDone;
    }

    public void advance() {
        progress += speed;
        // Once progress reaches the maximum, the maximum follows it. For example, progress 90 +
        // speed 20 = 110 raises maxProgress to 110, and drawProgress then takes its full branch.
        if (maxProgress <= progress) {
            maxProgress = progress;
        }
    }

    void drawProgress(Graphics g) {
        int cx = GameEngine.getScreenWidth() / 2 - 36;
        if (progress < maxProgress) {
            Sprite bar = ResourceStore.loadSlot(2379);
            // The fill is drawn from the bottom of a 50-pixel bitmap. With progress 30 and maximum
            // 120, fillH is 12, so bitmap rows 38–49 are drawn with their top at y 82.
            int fillH = 50 * progress / maxProgress;
            g.drawBitmap(
                    bar.getBitmap(),
                    cx + 14,
                    94 - fillH + bobOffset,
                    0,
                    50 - fillH,
                    50,
                    fillH);
            ResourceStore.loadSlot(4474).drawAligned(g, cx, 5 + bobOffset, 0);
        } else {
            ResourceStore.loadSlot(2379)
                    .drawAligned(g, cx + 14, 44 + bobOffset, 0);
            ResourceStore.loadSlot(4474).drawAligned(g, cx, 5 + bobOffset, 0);
            // The alpha is saved and put back so the pulse does not affect later drawing.
            int prevAlpha = g.getAlpha();
            g.setAlpha(palette.advance(10));
            ResourceStore.loadSlot(2871)
                    .drawAligned(g, cx - 11, 18 + bobOffset, 0);
            g.setAlpha(prevAlpha);
        }
        // Bob the icon up and down by a few pixels every third frame
        if (GameHost.getFrameNumber() % 3 == 0) {
            if (bobDown) {
                bobOffset--;
                if (bobOffset < -2) {
                    bobDown = false;
                }
            } else {
                bobOffset++;
                if (bobOffset > 2) {
                    bobDown = true;
                }
            }
        }
    }
}

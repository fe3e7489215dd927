/*
 * Each particle draws a looping sprite animation and can fly in steps toward the top-left corner
 * of the viewport. ProgressEffect owns every particle, keeps spare ones in a pool and places them
 * with spawn. It calls draw once per frame and flyToTarget once per step. The phase field
 * remembers how far the flight has got, and recycle sets it back to 0 so the particle can be used
 * again.
 */
package com.galvilin.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.ui.cache.ResourceStore;
import com.a.ui.AnimMath;

class Particle {
    int screenX;
    int screenY;
    int frame;
    final ProgressEffect owner;

    byte phase;
    int stepX;
    float floatX;
    float stepY;
    float floatY;

    Particle(ProgressEffect owner) {
        this.owner = owner;
        this.phase = 0;
        stepX = 0;
        floatX = 0.0f;
        stepY = 0.0f;
        floatY = 0.0f;
    }

    void draw(Graphics g) {
        Sprite spr = ResourceStore.loadSlot(ProgressEffect.spriteIds[frame]);
        // Subtracting half the width and the full height places the sprite so that screenX,
        // screenY sits at its bottom centre.
        spr.drawAligned(g, screenX - spr.getSourceWidth() / 2, screenY - spr.getSourceHeight(), 0);
        // The frame moves on by AnimMath.random(3) on each draw, and any index past the last
        // sprite id goes back to 0.
        frame += AnimMath.random(3);
        if (frame >= ProgressEffect.spriteIds.length) {
            frame = 0;
        }
    }

    // Phase 0 sets up the step sizes, phase 1 moves towards the top left, phase 2 means arrived
    boolean flyToTarget() {
        boolean done = true;
        if (phase == 0) {
            phase = 1;
            // The step is sized from the longer of the two distances: the distance down to y 87
            // and the distance across to the viewport's left edge. For example, with 200 across
            // and 100 down, dist is 200 and dist / 10 is 20. stepX is then 200 / 20 = 10 plus the
            // frame count, and stepY is 100 / 20 = 5 plus the frame count, using integer division.
            int dist = Math.max(screenY - 87, screenX - GameEngine.getViewportX());
            stepY = (float) ((screenY - 87) / (dist / 10) + GameHost.getFrameCount());
            stepX = (screenX - GameEngine.getViewportX()) / (dist / 10) + GameHost.getFrameCount();
            floatX = (float) screenX;
            floatY = (float) screenY;
        } else if (phase == 1) {
            floatX = floatX - (float) stepX;
            screenX = (int) floatX;
            floatY = floatY - stepY;
            screenY = (int) floatY;
            // The particle counts as arrived on the same call that reaches the left edge or y 80.
            if (screenX <= GameEngine.getViewportX() || screenY <= 80) {
                phase = 2;
                return done;
            }
        }
        // The phase 0 call only sets up the flight and always returns false.
        if (phase != 2) {
            done = false;
        }
        return done;
    }
}

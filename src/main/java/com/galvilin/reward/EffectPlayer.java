/*
 * Plays one sprite animation at the public x, y coordinates. start creates the SpriteAnimator on
 * first use and afterwards only swaps its id. advance steps it once per call and latches finished
 * once the animator reports it, and draw paints it. advance and draw need start to have run first,
 * because animation stays null until then.
 */
package com.galvilin.reward;

import com.cyvolia.host.Graphics;
import com.cyvolia.scene.tile.SpriteAnimator;

public class EffectPlayer {

    public int x, y;

    public SpriteAnimator
            animation = null;

    public int
            frame = 0,
            delay;

    public boolean
            finished = false;


    public void dispose() {
        // animation is null before the first start, so dispose then has nothing to unlock.
        if (animation != null) {
            animation.unlock();
        }
    }

    public void advance(int ms) {
        animation.advance();
        if (animation.finished) {
            finished = true;
        }
    }


    // falls back to animation 146 for ids below 1
    public void start(int id, int delay) {
        this.delay = delay;
        if (id < 1) {
            id = 146;
        }
        if (animation == null) {
            animation = new SpriteAnimator(id);
        } else {
            animation.setAnimationId(id);
        }
    }

    public void draw(Graphics g, int flag, boolean segment) {
        animation.draw(g, x, y);
    }

}

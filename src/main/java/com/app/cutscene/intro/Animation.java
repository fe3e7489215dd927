/*
 * Plays one reveal, hide or fade effect on a sprite loaded from ResourceStore by slot index,
 * moving one step each time draw is called. setMode picks the effect, can swap the sprite and sets
 * the starting clip size or alpha. draw then clips or sets alpha, draws at the given point and
 * updates that value for the next call. finished turns true when the value reaches its end, and
 * mode 0 is finished from the start.
 */
package com.app.cutscene.intro;

import com.a.ui.AnimMath;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

class Animation {
    int spriteIdx;
    /**
     * Current alpha for modes 5 and 6, written to the graphics context before each draw.
     */
    int alpha;
    int mode;
    final StageScene owner;
    int offsetY;
    /**
     * Used as the clip width in modes 1 and 3.
     */
    int height;
    boolean finished;

    Animation(StageScene owner) {
        this.owner = owner;
    }

    int getWidth() {
        Sprite sprite = ResourceStore.loadSlot(this.spriteIdx);
        return sprite.getSourceWidth();
    }

    // modes 1-4 reveal or hide the sprite through a growing or shrinking rectangle, 5-6 fade it in or out
    public void setMode(int mode, int spriteIdx) {
        this.mode = mode;
        // An index of 0 or below keeps the current sprite, so a caller can change only the mode.
        this.spriteIdx = (spriteIdx > 0 ? spriteIdx : this.spriteIdx);
        if (mode != 0)
            this.finished = false;
        else {
            this.finished = true;
        }
        switch (this.mode) {
            case 1:
                this.height = 0;
                break;
            case 2:
                this.offsetY = 0;
                break;
            case 3:
                // Modes 3 and 4 start fully shown and are measured on the sprite chosen above.
                // Modes 1 and 2 start from their reset value, 5 starts almost transparent and 6
                // almost opaque.
                this.height = getWidth();
                break;
            case 4:
                this.offsetY = getHeight();
                break;
            case 5:
                this.alpha = 5;
                break;
            case 6:
                this.alpha = 250;
                break;
        }
    }

    void draw(Graphics graphics, int x, int y, int frame) {
        // The caller's alpha is saved and put back at the end, so the fade modes do not affect
        // later drawing.
        int savedAlpha = graphics.getAlpha();
        Sprite sprite = ResourceStore.loadSlot(this.spriteIdx);
        int spriteWidth = sprite.getSourceWidth();
        int spriteHeight = sprite.getSourceHeight();
        switch (this.mode) {
            case 1:
                // The clip uses the width left by the previous call, so the change below shows
                // only on the next frame.
                graphics.clipRect(x, y, this.height, spriteHeight);
                if (this.height > spriteWidth) {
                    this.height = spriteWidth;
                    this.finished = true;
                } else if (frame % 2 == 0)
                    this.height += AnimMath.scale(5);
                sprite.drawAligned(graphics, x, y, 0);
                graphics.restoreClip();
                break;
            case 2:
                // Mode 2 grows the clip height by a fixed 1 pixel on even frames, not a scaled
                // step, until it passes the sprite height.
                graphics.clipRect(x, y, spriteWidth, this.offsetY);
                if (this.offsetY > spriteHeight) {
                    this.offsetY = spriteHeight;
                    this.finished = true;
                } else if (frame % 2 == 0)
                    this.offsetY += 1;
                sprite.drawAligned(graphics, x, y, 0);
                graphics.restoreClip();
                break;
            case 3:
                graphics.clipRect(x, y, this.height, spriteHeight);
                // Shrinking runs on every call, not only on even frames. It stops once the width
                // is more than one step below zero and then resets it to 0.
                if (this.height < -AnimMath.scale(5)) {
                    this.height = 0;
                    this.finished = true;
                } else {
                    this.height -= AnimMath.scale(5);
                }
                sprite.drawAligned(graphics, x, y, 0);
                graphics.restoreClip();
                break;
            case 4:
                graphics.clipRect(x, y, spriteWidth, this.offsetY);
                if (this.offsetY < -AnimMath.scale(5)) {
                    this.offsetY = 0;
                    this.finished = true;
                } else {
                    this.offsetY -= AnimMath.scale(5);
                }
                sprite.drawAligned(graphics, x, y, 0);
                graphics.restoreClip();
                break;
            case 5:
                // If scale(5) returns 5, alpha goes 5, 10 … 240 on even frames, and the next call
                // snaps 240 to 255 and marks the fade done.
                if (this.alpha > 235) {
                    this.alpha = 255;
                    this.finished = true;
                } else if (frame % 2 == 0) {
                    this.alpha += AnimMath.scale(5);
                }
                graphics.setAlpha(this.alpha);
                sprite.drawAligned(graphics, x, y, 0);
                break;
            case 6:
                if (this.alpha < AnimMath.scale(5)) {
                    this.alpha = 5;
                    this.finished = true;
                } else {
                    this.alpha -= AnimMath.scale(5);
                }
                graphics.setAlpha(this.alpha);
                sprite.drawAligned(graphics, x, y, 0);
        }

        graphics.setAlpha(savedAlpha);
    }

    int getHeight() {
        Sprite sprite = ResourceStore.loadSlot(this.spriteIdx);
        return sprite.getSourceHeight();
    }
}

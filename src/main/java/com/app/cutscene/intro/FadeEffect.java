/*
 * Draws a full-screen image layer whose alpha climbs or falls by a random step each frame, with
 * the scene's HUD icon drawn over it. setMode picks the image slot and the ramp, and draw both
 * moves the ramp and renders. The fade therefore runs only as fast as draw is called. StageScene
 * reads active and done to hold back taps and later phases until the fade ends.
 */
package com.app.cutscene.intro;

import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

class FadeEffect {

    int imageId;
    int mode;
    int brightness;
    boolean done;
    boolean active;
    final StageScene owner;

    FadeEffect(StageScene stagescene) {
        owner = stagescene;
    }

    // a slot of -100 or less hides the layer, 0 keeps the current image
    void setMode(int mode, int slot) {
        this.mode = mode;
        if (slot <= -100) {
            active = false;
        } else if (slot == 0) {
            slot = imageId;
            active = true;
        } else {
            imageId = slot;
            active = true;
        }
        // Mode 0 counts as finished at once and keeps the brightness it had. Modes 1 and 2 restart
        // from nearly clear (5) or nearly opaque (250).
        switch (this.mode) {
            default:
                break;

            case 0: // '\0'
                done = true;
                break;

            case 1: // '\001'
                brightness = 5;
                done = false;
                break;

            case 2: // '\002'
                brightness = 250;
                done = false;
                break;
        }
    }

    void draw(Graphics g) {
        if (!active) {
            return;
        }
        int oldAlpha = g.getAlpha();
        switch (mode) {
            default:
                break;

            case 0: // '\0'
                break;

            case 1: // '\001'
                if (brightness > 235) {
                    brightness = 255;
                    done = true;
                } else {
                    brightness += AnimMath.randomInt(10);
                }
                break;

            case 2: // '\002'
                // The dimming ramp stops at a random threshold rather than at zero, and then pins
                // brightness at 5.
                if (brightness < AnimMath.randomInt(10) * 2) {
                    brightness = 5;
                    done = true;
                } else {
                    brightness -= AnimMath.randomInt(10);
                }
                break;
        }
        g.setAlpha(brightness);
        Sprite sprite = ResourceStore.loadSlot(imageId);
        // scale the image to cover the whole screen
        float scale = (float) GameEngine.getScreenWidth() / (float) sprite.getSourceWidth();
        float scaleY = (float) GameEngine.getScreenHeight() / (float) sprite.getSourceHeight();
        // Taking the larger ratio fills both axes and crops the other. For an 800x480 screen and a
        // 400x400 image the ratios are 2.0 and 1.2, so 2.0 is used.
        scale = Math.max(scale, scaleY);
        // Subtracting half the scaled size centres the image on the viewport point rather than
        // placing its corner there.
        sprite.drawScaled(g, GameEngine.getViewportX() - (int) (scale * (float) sprite.getSourceWidth() / 2.0F), GameEngine.getViewportY() - (int) (scale * (float) sprite.getSourceHeight() / 2.0F), scale, scale, 0, 0);
        g.setAlpha(oldAlpha);
        owner.drawHud(g);
    }
}

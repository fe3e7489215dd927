/*
 * Covers the whole screen with a fill whose alpha ramps each frame, using the same ramp as
 * FadeEffect but with no image and no active switch, so draw paints on every call. Mode 1 builds
 * from 5 up to opaque 255 and mode 2 thins from 250 down to 5; done marks the end of either ramp.
 * StageScene draws nothing else until it is set.
 */
package com.app.cutscene.intro;

import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.GameEngine;

class FlashEffect {

    int mode;
    int brightness;
    boolean done;
    final StageScene owner;

    FlashEffect(StageScene stagescene) {
        owner = stagescene;
    }

    void setMode(int i) {
        mode = i;
        switch (mode) {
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
                if (brightness < AnimMath.randomInt(10) * 2) {
                    brightness = 5;
                    done = true;
                } else {
                    brightness -= AnimMath.randomInt(10);
                }
                break;
        }
        g.setAlpha(brightness);
        // The fill passes 0 as its color argument, spans the full screen size and is drawn at the
        // current brightness, with the previous alpha restored afterwards.
        GameController.frameRenderer.fillRect(g, 0, 0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        g.setAlpha(oldAlpha);
        owner.drawHud(g);
    }
}

/*
 * Widget that plays an animated sprite centered on its draw origin, moving to the next frame every
 * four ticks and looping.
 */
package com.a.item;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class SpinnerSlot extends ShellWidget {
    final EquipForgeWindow owner;

    SpinnerSlot(EquipForgeWindow window) {
        this.owner = window;
    }

    @Override
    public void drawSelf(Graphics canvas, int baseX, int baseY, int frameCount) {
        Sprite sprite = ResourceStore.loadSlot(5051);
        if (sprite != null) {
            // For example, frameCount 37 with 8 frames gives 37 / 4 = 9, and 9 % 8 = 1.
            int frame = (frameCount / 4) % sprite.getFrameCount();
            // Offsets by half the current frame's size, so each frame is centered on baseX and
            // baseY rather than within the widget's bounds.
            sprite.drawFrame(canvas,
                    baseX + -sprite.getFrameWidth(frame) / 2,
                    -sprite.getFrameHeight(frame) / 2 + baseY,
                    frame, 0);
        }
    }
}

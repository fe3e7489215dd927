/*
 * Portrait button of an apprentice row: draws its base image and, while pressed, overlays the
 * alternate image centred on it.
 */
package com.app.social2;

import com.a.ui.LabelButton;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

class ApprenticePortrait extends LabelButton {

    final MentorPanel owner;

    ApprenticePortrait(MentorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void drawSelf(Graphics g, int globalX, int globalY, int attr) {
        Sprite s = ResourceStore.loadSlot(imageId);
        if (s != null) {
            //下面的图标
            s.drawAligned(g, globalX, globalY, 0);
        }
        if (isPressed()) {
            Sprite choiceS = ResourceStore.loadSlot(altImageId);
            if (choiceS != null && s != null) {
                // A 60-wide base with a 40-wide overlay gives x = globalX + (60 - 40) / 2 =
                // globalX + 10; the overlay is skipped if either sprite fails to load.
                choiceS.drawAligned(g, (s.getSourceWidth() - choiceS.getSourceWidth()) / 2 + globalX,
                        (s.getSourceHeight() - choiceS.getSourceHeight()) / 2 + globalY, 0);
            }
        }
    }
}

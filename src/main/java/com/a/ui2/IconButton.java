/*
 * Draws its base sprite and, while highlighted, overlays frame iconId of sprite slot 2799 at the
 * same origin; the overlay is skipped when that slot returns null.
 */
package com.a.ui2;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.ui.cache.ResourceManager;

class IconButton extends SpriteWidget {
    final int iconId;

    IconButton(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        if (this.isHighlighted()) {
            Sprite highlight = ResourceManager.getInstance().getSlot(2799);
            if (highlight != null) {
                highlight.drawFrame(g, x, y, this.iconId, 0);
            }
        }

    }
}

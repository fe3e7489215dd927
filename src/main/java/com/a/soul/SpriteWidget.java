/*
 * A 40x40 widget that draws the sprite in slot spriteId centred in its bounds. It skips the draw
 * while ResourceStore.loadSlot returns null.
 */
package com.a.soul;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class SpriteWidget extends ShellWidget {
    public SpriteWidget(int spriteId) {
        this.spriteId = spriteId;
        this.setSize(40, 40);
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite sprite;
        if ((sprite = ResourceStore.loadSlot(this.spriteId)) != null) {
            sprite.drawAligned(g, (this.width - sprite.getSourceWidth()) / 2 + x, (this.height - sprite.getSourceHeight()) / 2 + y, anchor);
        }

    }

    private int spriteId;
}

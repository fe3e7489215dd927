/*
 * Draws one item at its position plus offset. While an animator is attached, each call advances
 * and draws it, and the animator is dropped once it reports finished. Later calls draw the plain
 * sprite on top of a shadow from slot 5208 placed near the sprite's bottom edge.
 */
package com.app.cutscene.intro;

import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;

class ItemSlot {
    int dy;
    int y;
    int dx;
    int x;
    SpriteAnimator icon;
    int spriteId;

    void draw(Graphics graphics) {
        if (this.icon != null) {
            this.icon.advance();
            this.icon.draw(graphics, this.x + this.dx + this.icon.getRight() / 4 - 10, this.y + this.dy + this.icon.getBottom() / 2 + 40);
            if (this.icon.finished)
                this.icon = null;
        }
        else {
            Sprite sprite = ResourceStore.loadSlot(this.spriteId);
            Sprite shadow = ResourceStore.loadSlot(5208);
            shadow.drawAligned(graphics, this.x - 3 + this.dx, this.y + sprite.getSourceHeight() - 10 + this.dy, 0);
            ResourceStore.loadSlot(this.spriteId).drawAligned(graphics, this.x + this.dx, this.y + this.dy, 0);
        }
    }
}

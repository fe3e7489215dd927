/*
 * Draws a card frame for its owning card. Flags 1 and 2 draw a region sprite covering the card's
 * height minus 10, then a tail sprite centred under it, with anchor -2 for flag 1 and 0 for flag
 * 2; other flags draw nothing.
 */
package com.app.bubble;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class BadgeRenderer
{
    final PlayerCard owner;

    BadgeRenderer(PlayerCard bubble) {
        super();
        this.owner = bubble;
    }

    final void draw(Graphics g, int x, int y, int w, int h, int sprite, int flag) {
        switch (flag) {
            case 1:
            case 2: {
                this.drawFrame(g, x, y, w, h, sprite, flag);
                break;
            }
        }
    }

    private void drawFrame(Graphics g, int x, int y, int w, int h, int sprite, int flag) {
        int d = (w - sprite) / 2;
        ResourceStore.loadSlot(3826).drawRegion(g, x, y, w, h - 10, 10, 10);
        Sprite s = ResourceStore.loadSlot(2839);
        switch (flag) {
            case 1: {
                s.drawAligned(g, w / 2 + x, y + h - 12, -2);
                break;
            }
            case 2: {
                s.drawAligned(g, w / 2 + x, y + h - 12, 0);
                break;
            }
        }
    }
}

/*
 * Draws a badge from layout layer 25 and, over it, either the main player's gender value as a
 * number or a fixed icon with fixed text when that value is -1. resetSize builds the layer once
 * and sizes the panel to it, and drawContent draws nothing until that has happened. onTouch passes
 * a touch on to the base class only when it lands inside the layer's child 3.
 */
package com.a.navigation;

import com.app.GameMain;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.app.ui.widget.Widget;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;

public class BadgePanel extends Widget {
    private PartContainer root = null;
    private SpriteWidget icon = null;
    public final Countdown badge2 = new Countdown();

    public BadgePanel(final short id) {
        super(id);
    }

    @Override
    public void onTouch(final Widget sender, final TouchEvent event) {
        // Bounds are inclusive on every edge and offset by the sender's position, because the
        // icon's coordinates are relative to the layer. A touch outside them is dropped without
        // reaching super.onTouch.
        if ((event.getX() >= (sender.getX() + this.icon.getX())) &&
                (event.getX() <= (sender.getX() + this.icon.getX() + this.icon.getWidth())) &&
                (event.getY() >= (sender.getY() + this.icon.getY())) &&
                (event.getY() <= (sender.getY() + this.icon.getY() + this.icon.getHeight()))) {
            super.onTouch(sender, event);
        }
    }

    @Override
    public void drawContent(final Graphics g, final int tick) {
        if (this.root != null) {
            this.root.render(g, this.posX, this.posY, 0);

            final Actor actor = Actor.getMainPlayer();
            if (actor != null) {
                // Both branches draw slot 4937 at (0, 3), and only what follows it differs. Any
                // sprite that fails to load is skipped rather than drawn.
                if (actor.gender != -1) {
                    final Sprite numberIcon = ResourceStore.loadSlot(4937);
                    if (numberIcon != null) {
                        numberIcon.drawAligned(g, 0, 3, 0);
                    }
                    final Sprite numerals = ResourceStore.loadSlot(2121);
                    if (numerals != null) {
                        numerals.drawNumber(g, 74, 5, actor.gender, 0, false);
                    }

                } else {
                    final Sprite numberIcon = ResourceStore.loadSlot(4937);
                    if (numberIcon != null) {
                        numberIcon.drawAligned(g, 0, 3, 0);
                    }
                    final Sprite c200Sprite = ResourceStore.loadSlot(4432);
                    if (c200Sprite != null) {
                        c200Sprite.drawAligned(g, 40 + 18, 10, 0);
                    }
                    GameMain.drawOutlinedText(g, "1\u5929", 99, 9, 0, 0, 0xF3DC95);
                }
            }
        }
    }

    @Override
    public void resetSize() {
        // Setup runs only once, and later calls keep the existing layer, size and position.
        // Setting the icon to 75x50 also sets the area that onTouch accepts.
        if (this.root == null) {
            this.root = ResourceManager.getInstance().getLayer(25);
            this.icon = (SpriteWidget) this.root.getChildById(3);
            this.icon.setSize(75, 50);
            this.setSize(this.root.getWidth(), this.root.getHeight());
            this.setPosition(0, 5);
        }
    }
}

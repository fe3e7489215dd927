/*
 * Draws one grade as a 50 px high selectable row in the nobility list, with the grade title
 * centred in size-22 text and coloured by PacketHandler.integerValues for the grade's flags. Every
 * instance joins the one static sharedIcon group.
 */
package com.a.ui2;

import com.a.game.Grade;
import com.a.net.handler.PacketHandler;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.SpriteWidget;

class RankButton extends SpriteWidget {
    private static final ButtonGroup sharedIcon;
    final Grade rank;
    int textColor = 0;
    String displayName = null;

    public RankButton(Grade rank, int itemWidth) {
        this.rank = rank;
        this.setMode((byte)2);
        this.setSprite(3617, STATE_DISABLED);
        this.setGroup(sharedIcon);
        this.setSize(itemWidth, 50);
        this.textColor = PacketHandler.integerValues.get(rank.flags);
        this.displayName = rank.title;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        // Forces full alpha for the row and its title, then restores the caller's alpha
        // afterwards.
        int saved = g.getAlpha();
        g.setAlpha(255);
        super.drawSelf(g, x, y, anchor);
        g.setDrawColor(this.textColor);
        g.setFont(TextMetrics.forSize(22));
        g.drawText(this.displayName, this.width / 2 + x, y + 10, 1);
        g.setAlpha(saved);
    }

    static {
        sharedIcon = new ButtonGroup();
    }
}

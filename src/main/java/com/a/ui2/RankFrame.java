/*
 * Wraps a RankEntry in a selectable button: a non-null owner gets showFlag turned on so its flag
 * draws, and a null owner hides the button. The button is sized to sprite slot 2979; drawSelf
 * paints that frame, then the owner at the same origin, then a selection outline.
 */
package com.a.ui2;

import com.a.game.UnitState;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

class RankFrame extends PartButton {
    int columnCount;
    long lastUpdateTime;
    UnitState ranking;
    SortableItem[] entries;
    String[] labels = new String[4];
    final RankEntry owner;

    public RankFrame(RankEntry owner) {
        this.owner = owner;
        if (owner != null) {
            owner.showFlag = true;
        } else {
            this.setVisible(false);
        }

        Sprite frame = ResourceStore.loadSlot(2979);
        this.setSize(frame.getSourceWidth(), frame.getSourceHeight());
        this.setMode((byte)2);
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite frame = ResourceStore.loadSlot(2979);
        frame.drawAligned(g, x, y, 0);
        if (this.owner != null) {
            this.owner.drawSelf(g, x, y, anchor);
        }

        if (this.isSelected()) {
            Sprite highlight = ResourceManager.getInstance().getSlot(3617);
            // The selection outline reaches 5 px past each edge, so a 60 by 60 frame gets a 70 by
            // 70 outline.
            highlight.drawFrameAt(g, x - 5, y - 5, this.width + 10, this.height + 10);
        }

    }
}

/*
 * Overlays a mark on an anchor widget: the constructor copies the anchor's position and joins the
 * anchor's parent, so that parent must exist. When userData is a RankRecord whose extra has flag
 * 32, drawSelf adds sprite slot 2880 inset 5 px from the bottom-right corner.
 */
package com.a.ui2;

import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class NobleMarker extends SpriteWidget {
    public NobleMarker(Widget anchorWidget) {
        this.setPosition(anchorWidget.getX(), anchorWidget.getY());
        anchorWidget.getParent().addChild(this);
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        if (this.userData != null && AnimMath.hasFlag(((RankRecord)this.userData).extra, (byte)32)) {
            Sprite mark = ResourceStore.loadSlot(2880);
            mark.drawAligned(g, this.width + x - mark.getSourceWidth() - 5, this.height + y - mark.getSourceHeight() - 5, 0);
        }

    }
}

/*
 * Shows one Label as a button: the sprite from slot entry.size above the label's text in the
 * outlined default font, plus a stretched highlight frame from slot iconId while highlighted.
 */
package com.a.ui2;

import com.app.GameMain;
import com.a.game.Label;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.PartButton;
import com.cyvolia.ui.cache.ResourceManager;

class RankItemPanel extends PartButton {
    private final int iconId;
    final Label entry;

    RankItemPanel(int iconId, Label entry) {
        this.iconId = iconId;
        this.entry = entry;
        // Size is set only when the sprite is loaded: a 48 by 48 image with 16 px text gives 58
        // wide by 84 high; otherwise the size stays as the base class left it.
        Sprite image = ResourceManager.getInstance().getSlot(entry.size);
        if (image != null) {
            int textHeight = TextMetrics.getDefault().getHeight();
            this.setSize(image.getSourceWidth() + 10, image.getSourceHeight() + textHeight + 20);
        }

    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        Sprite image = ResourceManager.getInstance().getSlot(this.entry.size);
        if (image != null) {
            image.drawAligned(g, (this.width - image.getSourceWidth()) / 2 + x, y + 7, 0);
            g.setFont(TextMetrics.getDefault());
            // Text sits at the image's height plus 12, which is 5 px below the image's bottom edge
            // at y + 7.
            GameMain.drawOutlinedText(g, this.entry.text, this.width / 2 + x, image.getSourceHeight() + y + 12, 1, 0, -1);
        }

        if (this.isHighlighted()) {
            Sprite highlight = ResourceManager.getInstance().getSlot(this.iconId);
            if (highlight != null) {
                highlight.drawFrameAt(g, x, y, this.width, this.height);
            }
        }

    }

    Label getEntry() {
        return this.entry;
    }
}

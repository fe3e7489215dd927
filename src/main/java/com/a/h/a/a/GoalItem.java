/*
 * A selectable goal row for the detail panel. It holds a goal's id, icon slot, title, detail and
 * reward strings, a caption button, and an empty rich-text block that TaskDetailPanel.showGroup
 * fills and positions. When drawn, it paints a highlight frame if highlighted, then a frame
 * sprite, the icon centred on that frame, the text block and a divider under the row.
 */
package com.a.h.a.a;

import com.a.ui.ItemFactory;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

class GoalItem extends PartButton {
    final LabelButton label;
    final short goalId;
    final RichText labelLabel;
    final String title;
    final String detailText;
    final int goalIcon;
    final String goalReward;

    GoalItem(String str, short s, int i, String str2, String str3, String str4) {
        super();
        this.label = new LabelButton();
        this.label.withText(str);
        this.label.setSize(100, this.label.getHeight());
        this.goalId = s;
        // A zero or negative icon id falls back to slot 2954, so 0 becomes 2954 while 17 stays 17.
        this.goalIcon = i <= 0 ? 2954 : i;
        this.labelLabel = new ItemFactory();
        this.title = str2;
        this.detailText = str3;
        this.goalReward = str4;
        addChild(this.label);
    }

    @Override
    protected void drawSelf(Graphics g, int x2, int y2, int z) {
        if (isHighlighted()) {
            ResourceStore.loadSlot(3617).drawFrameAt(g, x2, y2 - 5, this.width + 5, this.height + 10);
        }
        Sprite frame = ResourceStore.loadSlot(2104);
        // The frame is inset 10 from the left and vertically centred, so a 60-high row with a
        // 40-high frame draws it at y2 + 10.
        frame.drawAligned(g, x2 + 10, ((this.height - frame.getSourceHeight()) / 2) + y2, 0);
        Sprite iconSprite = ResourceStore.loadSlot(this.goalIcon);
        iconSprite.drawAligned(g, (x2 + 10) + ((frame.getSourceWidth() - iconSprite.getSourceWidth()) / 2), ((this.height - iconSprite.getSourceHeight()) / 2) + y2, 0);
        this.labelLabel.render(g, (x2 + 30) + iconSprite.getSourceWidth(), ((this.height - this.labelLabel.getContentHeight()) / 2) + y2, z);
        Sprite divider = ResourceStore.loadSlot(2443);
        // The divider is centred horizontally on the row's bottom edge.
        divider.drawAligned(g, x2 + ((this.width - divider.getSourceWidth()) / 2), y2 + this.height, 0);
    }
}

/*
 * A reward icon button sized to the frame sprite. It keeps the reward's icon slot, name, count and
 * two texts, and draws the frame, an optional highlight, the centred icon and the name at the
 * bottom.
 */
package com.a.h.a.a;

import com.app.GameMain;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

final class RewardItem extends LabelButton {
    final String extraText;
    final int count;
    final String label;
    final String detailText;
    final int icon;

    RewardItem(int i, String str, int i2, String str2, String str3) {
        super();
        // A zero or negative icon id falls back to slot 2954.
        this.icon = i <= 0 ? 2954 : i;
        this.label = str;
        this.count = i2;
        // A null or empty string is replaced by fixed error text, so the alert TaskListPanel shows
        // for count <= 0 rewards is never blank.
        this.detailText = str2 == null || str2.length() < 1 ? "出错:检查消息接收处" : str2;
        this.extraText = str3 == null || str3.length() < 1 ? "出错:检查消息接收处" : str3;
        Sprite frame = ResourceStore.loadSlot(2104);
        setSize(frame.getSourceWidth(), frame.getSourceHeight());
    }

    @Override
    public void drawSelf(Graphics graphics, int x, int y, int z) {
        Sprite background = ResourceStore.loadSlot(2104);
        Sprite image = ResourceStore.loadSlot(3617);
        background.drawAligned(graphics, x, y, 0);
        if (isHighlighted()) {
            image.drawFrameAt(graphics, x - 2, y - 2, width + 5, height + 5);
        }
        Sprite iconSprite = ResourceStore.loadSlot(icon);
        iconSprite.drawAligned(graphics, x + ((background.getSourceWidth() - iconSprite.getSourceWidth()) / 2), y + ((background.getSourceHeight() - iconSprite.getSourceHeight()) / 2), 0);
        // The name is anchored at the horizontal centre of the button's bottom edge.
        GameMain.drawOutlinedText(graphics, label, x + (width / 2), y + height, 1, 0, -1);
    }
}

/*
 * Holds one chest or result item record. draw centres its icon and outlined name in a 110px column
 * at labelX, places them above labelY, offsets both by the container origin, and draws nothing
 * when count is -1.
 */
package com.galvilin.reward;

import com.app.GameMain;
import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;

class RewardSlot {
    int count;
    int itemId;
    String itemName;
    String itemDesc;
    int nameWidth;
    int amount;
    int labelX;
    int labelY;
    
    final BattleResultPanel owner;
    
    RewardSlot(final BattleResultPanel owner) {
        this.owner = owner;
    }
    
    public void draw(final Graphics graphics, final int offsetX, final int offsetY) {
        if (this.count != -1) {
            final Sprite slot = ResourceStore.loadSlot(this.itemId);
            if (slot != null) {
                // The icon is inset by half the spare column width. For example, an icon 50 wide
                // sits 30px in, and a nameWidth of 70 puts the name 20px in.
                slot.drawAligned(graphics, this.labelX + offsetX + (110 - slot.getSourceWidth()) / 2, this.labelY + offsetY - slot.getSourceHeight() - 10, 0);
                GameMain.drawOutlinedText(graphics, this.itemName, (110 - this.nameWidth) / 2 + this.labelX + offsetX, this.labelY + offsetY - graphics.getFont().getHeight() - 10, 0, 0, Colors.WHITE);
            }
        }
    }
}

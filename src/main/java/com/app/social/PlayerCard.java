/*
 * Button that shows one FriendInfo: its icon centered over a background sprite, and a two-color
 * name and level label just below the card. The overloaded addChild stores the entry, sizes the
 * card from sprite slot 2104 and selects it. drawSelf draws nothing extra until an entry is set.
 */
package com.app.social;

import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceStore;

class PlayerCard extends PartButton {
    FriendInfo entry;
    private RichText nameLabel = new RichText();

    void addChild(FriendInfo entry) {
        this.entry = entry;
        Sprite bg = ResourceStore.loadSlot(2104);
        setSize(bg.getSourceWidth(), bg.getSourceHeight());
        setSelected(true);
        AnimMath.setTwoColorText(this.nameLabel, entry.name, 0xAEEF, " Lv " + entry.level, 0xFFAA2F);
        // Puts the label 2 pixels below the card's bottom edge, outside its bounds.
        this.nameLabel.setPosition((this.width - this.nameLabel.getWidth()) / 2, this.height + 2);
        this.addChild(this.nameLabel);
    }

    @Override
    public void drawSelf(Graphics g, int originX, int originY, int anchor) {
        super.drawSelf(g, originX, originY, anchor);
        Sprite bg = ResourceStore.loadSlot(2979);
        if (this.entry != null) {
            bg.drawAligned(g, originX, originY, 0);
            // Resizes to the slot 2979 sprite on every draw, replacing the size taken from slot
            // 2104 in addChild.
            setSize(bg.getSourceWidth(), bg.getSourceHeight());
            // icon
            Sprite characterIcon = ResourceStore.loadSlot(this.entry.score);
            if (characterIcon != null) {
                characterIcon.drawAligned(g, originX + (bg.getSourceWidth() - characterIcon.getSourceWidth()) / 2,
                        originY + (bg.getSourceHeight() - characterIcon.getSourceHeight()) / 2, 0);
            }
        }
    }
}

/*
 * Draws one item as a cell in the sale list, tied to the ItemSlot it came from. The constructor
 * sizes the cell from the sprite for the item's slot id, so the slot must hold an item at that
 * point.
 */
package com.a.trade;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ShellWidget;

class ItemCell extends ShellWidget {
    final ItemSlot slot;

    public ItemCell(ItemSlot sourceSlot) {
        Sprite slotSprite;

        this.slot = sourceSlot;
        slotSprite = ResourceStore.loadSlot(sourceSlot.getItem().slot);
        this.setSize(slotSprite.getSourceWidth(), slotSprite.getSourceHeight());
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int z) {
        Sprite sprite;
        if (this.slot.getItem() != null) {
            // Each draw reads the item from the linked slot again, so the cell follows changes to
            // it and draws nothing once the item is null.
            sprite = ResourceStore.loadSlot(this.slot.getItem().slot);
            sprite.drawAligned(g, x, y, 0);
        }
    }
}

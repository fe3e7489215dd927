/*
 * Lists chosen item slots as cells in a two-column scrolling grid above a confirm button. Every
 * add or remove reruns the grid layout and updates the slot's inSaleList flag. The column spacing
 * is computed from the first cell ever added and reused for all later layouts.
 */
package com.a.trade;

import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.ui.cache.ResourceStore;

class SalePanel extends ShellWidget {
    final GridScrollPanel list;
    final LabelButton confirmButton;
    int slotWidth;

    public SalePanel() {
        this.list = new TradeItemList(this);
        this.confirmButton = new LabelButton();
        this.slotWidth = 0;
        // Size comes from the background sprite and must be set before the button and list are
        // positioned, since their positions read width and height.
        Sprite background = ResourceStore.loadSlot(2440, true);
        setSize(background.getSourceWidth(), background.getSourceHeight());
        this.confirmButton.setImageIds(2593, 3268);
        this.confirmButton.setText("确定出售");
        this.confirmButton.setSize(110, this.confirmButton.getHeight());
        this.confirmButton.setPosition((this.width - this.confirmButton.getWidth()) / 2, (this.height - this.confirmButton.getHeight()) - 15);
        addChild(this.confirmButton);
        this.list.setPosition(20, 40);
        this.list.setSize(this.width - 30, 285);
        addChild(this.list);
    }

    void showItem(ItemCell cell) {
        this.list.removeChild(cell);
        this.list.setLayoutMode(1);
        this.list.layoutItems(32767, 2, this.slotWidth, 10);
        cell.slot.inSaleList = false;
    }

    void addItem(ItemSlot slot) {
        ItemCell cell = new ItemCell(slot);
        if (this.slotWidth == 0) {
            // spacing left over for two cells per row
            this.slotWidth = ((this.list.getWidth() - (cell.getWidth() * 2)) / 3);
        }
        this.list.addChild(cell);
        this.list.setLayoutMode(1);
        this.list.layoutItems(32767, 2, this.slotWidth, 10);
        slot.inSaleList = true;
    }

    @Override
    public void drawSelf(Graphics rc, int parentOrginX, int parentOrginY, int areaId) {
        Sprite slot = ResourceStore.loadSlot(2440);
        if (slot != null) {
            slot.drawAligned(rc, parentOrginX, parentOrginY, 0);
        }
    }

    void removeItem(ItemSlot slot) {
        for (int i = this.list.getChildCount() - 1; i >= 0; i--) {
            // Scans from the end and removes only the first match; if none matches, the layout
            // still reruns and the flag is still cleared.
            if (((ItemCell) this.list.getChild(i)).slot.equals(slot)) {
                this.list.removeChildAt(i);
                break;
            }
        }
        this.list.setLayoutMode(1);
        this.list.layoutItems(32767, 2, this.slotWidth, 10);
        slot.inSaleList = false;
    }

    ItemCell itemAt(int p) {
        // The cast holds because TradeItemList rejects children that are not ItemCell.
        return (ItemCell) this.list.getChild(p);
    }

    void clearItems() {
        // Flags are cleared first because the cells can no longer be reached once they are
        // removed.
        for (int i = this.list.getChildCount() - 1; i >= 0; i--) {
            ((ItemCell) this.list.getChild(i)).slot.inSaleList = false;
        }
        this.list.removeAllChildren();
        this.list.setLayoutMode(1);
        this.list.layoutItems(32767, 2, this.slotWidth, 10);
    }

    int itemCount() {
        return this.list.getChildCount();
    }
}

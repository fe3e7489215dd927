/*
 * Groups slot data under a kind byte and can report whether any slot holds items.
 */
package com.a.item;

import com.a.ui.CommonUtils;

class ItemGroup {
    byte kind;
    ItemSlotData[] cells;

    ItemGroup() {
    }

    public boolean isEmpty() {
        if (this.cells == null) {
            return true;
        }
        for (int i = 0; i < this.cells.length; i++) {
            ItemSlotData itemSlotData = this.cells[i];
            // Null slots and zero counts are skipped, so a null or zero-length array also counts
            // as empty.
            if (itemSlotData != null && itemSlotData.count != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}

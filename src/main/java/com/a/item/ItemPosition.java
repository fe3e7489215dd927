/*
 * Plain record of a slot index, slot type and x/y coordinates, printed reflectively.
 */
package com.a.item;

import com.a.ui.CommonUtils;

class ItemPosition {
    byte slotIndex;
    byte slotType;
    int x;
    int y;

    ItemPosition() {
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}

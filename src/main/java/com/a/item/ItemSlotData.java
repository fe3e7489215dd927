/*
 * Plain record of a state byte, a count and a total, printed reflectively.
 */
package com.a.item;

import com.a.ui.CommonUtils;

class ItemSlotData {
    byte state;
    int count;
    int total;

    ItemSlotData() {
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}

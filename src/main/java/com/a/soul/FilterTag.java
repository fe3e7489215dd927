/*
 * A mode-2 LabelButton showing itemName, with a 102x45 size and two fixed image ids. The third
 * argument to setTextSize is looked up in PacketHandler.integerValues by itemType. getItemType
 * returns the type the tag was built with.
 */
package com.a.soul;

import com.a.net.handler.PacketHandler;
import com.a.ui.LabelButton;

class FilterTag extends LabelButton {
    public FilterTag(String itemName, byte itemType) {
        this.itemName = itemName;
        this.itemType = itemType;
        this.setMode((byte) 2);
        this.setTextSize(itemName, 0, PacketHandler.integerValues.get(itemType).intValue());
        this.setImageIds(2593, 3268);
        this.setSize(102, 45);
    }

    public byte getItemType() {
        return this.itemType;
    }

    final String itemName;
    final byte itemType;
}

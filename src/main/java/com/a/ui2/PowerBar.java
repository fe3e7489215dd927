/*
 * A 130 px wide label button for one UnitState, grouped in GeneralPanel.sharedCache, showing the
 * unit owner's name in a colour looked up in PacketHandler.integerValues by the owner's level.
 */
package com.a.ui2;

import com.a.game.UnitState;
import com.a.net.handler.PacketHandler;
import com.a.ui.LabelButton;

class PowerBar extends LabelButton {
    boolean loaded;
    final UnitState entry;

    public PowerBar(UnitState entry) {
        this.entry = entry;
        this.setGroup(GeneralPanel.sharedCache);
        this.setMode((byte)2);
        int color = PacketHandler.integerValues.get(entry.owner.level);
        this.setTextSize(entry.owner.name, 0, color);
        this.setImageIds(3704, 2142);
        this.setSize(130, this.getHeight());
    }
}

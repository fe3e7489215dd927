/*
 * Maps a press to SoulPanel.filterByType by matching the widget against the static buttonListener
 * array. Entries 0 to 2 give types 0 to 2. Any other widget, including one not in the array, gives
 * type 3.
 */
package com.a.soul;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class TabClickListener extends PointerAdapter {
    TabClickListener(SoulPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (SoulPanel.buttonListener[0] == widget) {
            this.owner.filterByType((byte) 0);
        } else if (SoulPanel.buttonListener[1] == widget) {
            this.owner.filterByType((byte) 1);
        } else if (SoulPanel.buttonListener[2] == widget) {
            this.owner.filterByType((byte) 2);
        } else {
            this.owner.filterByType((byte) 3);
        }
    }

    final SoulPanel owner;
}

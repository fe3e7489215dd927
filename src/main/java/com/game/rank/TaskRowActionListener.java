package com.game.rank;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * Attached by TaskRow to its action button; a press on the button runs that row's startTask, just
 * as pressing the row does.
 */
class TaskRowActionListener extends PointerAdapter {
    final TaskRow row;

    TaskRowActionListener(final TaskRow row) {
        this.row = row;
    }

    @Override
    public void onPress(final Widget source, final TouchEvent ev) {
        this.row.startTask();
    }
}

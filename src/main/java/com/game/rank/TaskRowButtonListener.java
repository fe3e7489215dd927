package com.game.rank;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * Attached by TaskRow to the row itself, so a press on the row body runs startTask, just as the
 * action button does.
 */
class TaskRowButtonListener extends PointerAdapter {
    final TaskRow row;

    TaskRowButtonListener(final TaskRow row) {
        this.row = row;
    }

    @Override
    public void onPress(final Widget source, final TouchEvent ev) {
        this.row.startTask();
    }
}

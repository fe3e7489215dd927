package com.game.rank;

import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * Switches TaskPanel's list by the tag of the pressed tab: 0 shows accepted tasks, 1 shows
 * available ones, and other tags do nothing. The source is cast to LabelButton, so this listener
 * works only on such buttons.
 */
class TaskTabListener extends PointerAdapter {
    final TaskPanel owner;

    TaskTabListener(TaskPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onPress(Widget source, TouchEvent ev) {
        switch (((LabelButton) source).getTag()) {
            case 0:
                this.owner.showList(this.owner.acceptedTasks);
                break;
            case 1:
                this.owner.showList(this.owner.availableTasks);
                break;
            default:
                break;
        }
    }
}

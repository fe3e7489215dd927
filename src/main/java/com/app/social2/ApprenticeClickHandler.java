/*
 * Routes presses on one apprentice row to an action by comparing the source with the row's title
 * button, the row itself and its portrait. One handler instance is registered on all three
 * widgets, so the comparison alone picks the branch.
 */
package com.app.social2;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

/**
 * Every branch first makes this entry the panel's selectedEntry, which receiveJoin later
 * reads.
 */
class ApprenticeClickHandler extends PointerAdapter {
    final ApprenticeEntry entry;

    ApprenticeClickHandler(ApprenticeEntry entry) {
        this.entry = entry;
    }

    @Override
    public void onPress(Widget source, TouchEvent event) {
        if (source == entry.titleButton) {

            entry.owner.selectedEntry = (ApprenticeEntry) source.getParent();
            // Points are checked before the countdown, so a row with no points left shows the
            // out-of-operations toast even while its countdown is still running.
            if (entry.points < 1) {
                FloatingToast.show("您今日可操作次数已用完,请明天再来!");
            } else if (entry.score.isFinished()) {
                entry.owner.requestMentorAction(entry.entryId);
            } else {
                FloatingToast.show("耐心等待过冷却时间过后操作！");
            }

        } else if (source == entry) {
            entry.owner.selectedEntry = (ApprenticeEntry) source;
            entry.highlighted = true;
            GameController.relationScreen.playerMenu.addFriend(entry.entryId, entry.name);
        } else if (source == entry.portrait) {
            entry.owner.selectedEntry = (ApprenticeEntry) source.getParent();
            // Toggles this portrait; refreshEntrySelection then clears every other portrait.
            entry.portrait.setPressed( entry.portrait.isPressed()?false:true);
            entry.owner.refreshEntrySelection(entry.portrait);
        }
    }
}

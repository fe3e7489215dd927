/*
 * Pairs one DialoguePanel with one EventEffect: the panel reports to this listener, and its
 * closing plays the effect, while refreshEffect plays it directly when there is no dialogue.
 */
package com.a.l.systemevent;

import com.app.dialog.DialogueListener;
import com.app.dialog.DialoguePanel;

public class EventSlot implements DialogueListener {

    public final short          eventId;
    public          DialoguePanel    timer;

    private         EventEffect effect = new EventEffect(this);

    public EventSlot(short eventId) {
        this.eventId = eventId;
        timer = new DialoguePanel();
        timer.setGroup(this);
    }

    void showEffect(short eventId, int resId) {
        effect.setEvent(eventId, resId);
    }

    @Override
    public boolean canAdvance() {
        return true;
    }

    @Override
    public void onClosed() {
        effect.playThenClose();
    }

    @Override
    public void onAdvance() {
    }

    @Override
    public void onBusy() {
    }

    void refreshEffect() {
    	effect.playThenClose();
    }
}

/*
 * Shows a full-screen dimmed layer with an optional sprite on top, opened by playThenClose when an
 * EventSlot's dialogue closes or when there is no dialogue. setEvent must run first, because both
 * drawing and playThenClose read resourceId. A non-positive resourceId skips display and only runs
 * handleSpecial. Otherwise the view takes the sprite's size and centres itself. It closes on a
 * press, or on a pointer-down that follows a release super did not consume.
 */
package com.a.l.systemevent;

import com.app.ActionDispatcher;
import com.a.net.GameController;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.Widget;

class EventEffect extends SceneView {

    short   eventId;
    int     resourceId;
    final          EventSlot owner;
    boolean  wasInside = false;

    public EventEffect(EventSlot actor) {
        owner = actor;
        setTouchBlocking(true);
    }

    /**
     * Runs the dispatcher action only for event id 702; any other id does nothing here.
     */
    private void handleSpecial() {
        if (eventId == 702) {
            ActionDispatcher.runAction(eventId);
        }
    }

    @Override
    public void onPress(Widget component, TouchEvent event) {
        setShown(false);
        handleSpecial();
    }

    @Override
    protected void drawSelf(Graphics gc, int x, int y, int opacity) {
        // While GameController.rewardDialog is enabled nothing is drawn, not even the dim layer.
        if (GameController.rewardDialog.isEnabled()) {
            return;
        }
        // 绘制黑幕
        int old = gc.getAlpha();
        gc.setDrawColor(0);
        gc.setAlpha(150);
        gc.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
        // Restoring the saved alpha keeps the 150 dim level out of the sprite and out of later
        // draws.
        gc.setAlpha(old);

        // 绘制特效
        if (resourceId > 0) {
            Sprite image = ResourceStore.loadSlot(resourceId);
            if (image != null) {
                image.drawAligned(gc, x, y, 0);
            }
        }
    }

    void setEvent(short eventId, int resId) {
        this.eventId = eventId;
        this.resourceId = resId;
    }

    @Override
    protected boolean onPointerDown(TouchEvent event) {
        // A down that super does not consume, right after an unconsumed release (wasInside set by
        // onPointerUp), hides the effect and clears the flag.
        boolean result = super.onPointerDown(event);
        if (wasInside && !result) {
            wasInside = false;
            setShown(false);
        }
        return result;
    }

    @Override
    protected boolean onPointerUp(TouchEvent event) {
        boolean result = super.onPointerUp(event);
        if (!result) {
            wasInside = true;
        } else {
            wasInside = false;
        }
        return result;
    }

    void playThenClose() {
        if (resourceId <= 0) {
            handleSpecial();
            return;
        }

        Sprite find = ResourceStore.loadSlot(resourceId);
        if (find != null) {
            // If no sprite loads, the view keeps its previous size.
            setSize(find.getSourceWidth(), find.getSourceHeight());
        }

        GameController.countdownView.trigger(31);
        super.showCentered();
    }

}

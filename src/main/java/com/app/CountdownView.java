package com.app;

import com.cyvolia.engine.scene.SceneView;

/**
 * Held in GameController.countdownView. Its panel is not in the first commit, so this holds only
 * the members that GameController, GiftDialog (openPage 411) and EventEffect (trigger 31) call,
 * with nothing to show.
 */
public class CountdownView extends SceneView {

    public void openPage(int page) {
    }

    public void trigger(int id) {
    }
}

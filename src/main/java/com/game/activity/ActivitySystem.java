package com.game.activity;

import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.SceneView;

/**
 * The activity screen, held in GameController.activitySystem. The HUD opens it with actions 100,
 * 203, 234 and 118, the reward list activates it with 100, and reply 12006 is sent to it. Its
 * panel and the layout of reply 12006 are not in the first commit, so this holds only the members
 * that GameController, ActionDispatcher, RewardPanel and FeatureHandler call; the reply is taken
 * and not read.
 */
public class ActivitySystem extends SceneView {

    private boolean active;

    /** Action 100, 203 or 234; there is no panel to show for it. */
    public void open(int id) {
    }

    public boolean isActive() {
        return active;
    }

    public void activate(short id) {
        this.active = true;
    }

    public void onActivityData(ProtocolMessage msg) {
    }
}

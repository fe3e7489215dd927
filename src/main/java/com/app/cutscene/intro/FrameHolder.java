/*
 * Holds a SpriteAnimator; reset replaces it with a new one for the given id and clears loaded.
 */
package com.app.cutscene.intro;

import com.cyvolia.scene.tile.SpriteAnimator;

class FrameHolder {

    SpriteAnimator image;
    boolean loaded;
    final StageScene owner;

    FrameHolder(StageScene stagescene) {
        owner = stagescene;
    }

    void reset(int i) {
        image = new SpriteAnimator(i);
        loaded = false;
    }
}

package com.app.cutscene.intro;

class FrameTimer {
    final StageScene owner;
    int count;

    FrameTimer(StageScene owner) {
        this.owner = owner;
    }

    // counts up while within the interval, then resets once it has been passed
    boolean tick(int interval) {
        boolean bool = false;
        if (interval < 1) {
            bool = false;
        } else if (this.count > interval) {
            this.count = 0;
            bool = false;
        } else {
            this.count += 1;
            bool = true;
        }
        return bool;
    }
}

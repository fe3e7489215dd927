package com.app;

import com.app.login.LoginPanel;
import com.game.session.Game;

class EnterGameTask implements Runnable {
    final GameMain owner;

    EnterGameTask(GameMain mainActivity) {
        owner = mainActivity;
    }

    @Override
    public void run() {
        GameMain.session = new EffectSprite();
        Game.worldView = new LoginPanel();
        Game.worldView.setShown(true);
        Game.worldView.run();
    }
}

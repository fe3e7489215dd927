package com.app;

import com.a.login.LoginScreen;
import com.game.session.Game;

class EnterGameTask implements Runnable {
    final GameMain owner;

    EnterGameTask(GameMain mainActivity) {
        owner = mainActivity;
    }

    @Override
    public void run() {
        GameMain.session = new EffectSprite();
        Game.worldView = new LoginScreen();
        Game.worldView.setShown(true);
        Game.worldView.run();
    }
}

/*
 * Runnable posted from GameMain.initGame that creates the shared EffectSprite, then builds, shows
 * and runs a new login screen kept in Game.loginScreen.
 */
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
        GameMain.effectSprite = new EffectSprite();
        Game.loginScreen = new LoginScreen();
        Game.loginScreen.setShown(true);
        Game.loginScreen.run();
    }
}

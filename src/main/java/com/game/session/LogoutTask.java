/*
 * Queued by Game.backToLogin: removes scene layers -1 and 0, clears actors, player, server and
 * logout flags, rebuilds the character screens, shows the account login form, notifies unload
 * listeners and hides the loading screen.
 */
package com.game.session;

import com.a.game.Actor;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

final class LogoutTask implements Runnable {
    @Override
    public void run() {
        GameEngine.getScene().removeLayer(-1);
        GameEngine.getScene().removeLayer(0);
        Actor.all.clear();
        Game.playerInfo = null;
        Game.selectedServer = null;
        Game.logoutPending = false;
        Game.disconnecting = false;
        ResourceStore.updateLayers();
        Game.charListScreen.buildScreen();
        Game.charSelectScreen.buildScreen();
        Game.loginScreen.onResume();
        Game.loginScreen.setShown(true);
        Game.loginScreen.showLogin();
        Game.notifyUnload();
        Game.loadingScreen.setShown(false);
        GameEngine.finishLoading();
    }
}

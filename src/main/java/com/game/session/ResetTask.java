/*
 * Queued by Game.forceLogout: removes layers -1 and 0, clears logout flags and player info,
 * rebuilds the character screens, shows character selection and notifies load listeners. Unlike
 * LogoutTask, it keeps actors and the selected server.
 */
package com.game.session;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

final class ResetTask implements Runnable {
    @Override
    public void run() {
        GameEngine.getScene().removeLayer(-1);
        GameEngine.getScene().removeLayer(0);
        Game.logoutPending = false;
        Game.disconnecting = false;
        Game.playerInfo = null;
        ResourceStore.updateLayers();
        Game.charListScreen.buildScreen();
        Game.charSelectScreen.buildScreen();
        Game.loginScreen.onResume();
        Game.loginScreen.setShown(true);
        Game.loginScreen.showCharSelect();
        Game.notifyLoad();
        GameEngine.finishLoading();
    }
}

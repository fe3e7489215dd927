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
        Game.sceneManager.nextFreeId();
        Game.bagManager.nextFreeId();
        Game.worldView.onResume();
        Game.worldView.setShown(true);
        Game.worldView.showLogin();
        Game.notifyUnload();
        Game.loadingScreen.setShown(false);
        GameEngine.finishLoading();
    }
}

package com.game.session;

import com.a.game.Actor;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

final class LogoutTask implements Runnable {
    @Override
    public void run() {
        GameEngine.getScene().resetLayer(-1);
        GameEngine.getScene().resetLayer(0);
        Actor.all.clear();
        Game.playerInfo = null;
        Game.selectedServer = null;
        Game.logoutPending = false;
        Game.disconnecting = false;
        ResourceStore.updateLayers();
        Game.sceneManager.nextFreeId();
        Game.bagManager.nextFreeId();
        Game.worldView.clearState();
        Game.worldView.setShown(true);
        Game.worldView.returnToLogin();
        Game.notifyUnload();
        Game.loadingScreen.setShown(false);
        GameEngine.finishLoading();
    }
}

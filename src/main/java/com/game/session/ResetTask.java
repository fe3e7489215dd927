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
        Game.sceneManager.nextFreeId();
        Game.bagManager.nextFreeId();
        Game.worldView.onResume();
        Game.worldView.setShown(true);
        Game.worldView.showCharSelect();
        Game.notifyLoad();
        GameEngine.finishLoading();
    }
}

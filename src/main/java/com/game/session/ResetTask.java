package com.game.session;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;

final class ResetTask implements Runnable {
    @Override
    public void run() {
        GameEngine.getScene().resetLayer(-1);
        GameEngine.getScene().resetLayer(0);
        Game.logoutPending = false;
        Game.disconnecting = false;
        Game.playerInfo = null;
        ResourceStore.updateLayers();
        Game.sceneManager.nextFreeId();
        Game.bagManager.nextFreeId();
        Game.worldView.clearState();
        Game.worldView.setShown(true);
        Game.worldView.returnToRoleSelect();
        Game.notifyLoad();
        GameEngine.finishLoading();
    }
}

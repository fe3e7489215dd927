/*
 * Runs when posted by CityReturnPanel: sets the map scene's room to the current room id, then
 * enters the map scene.
 */
package com.a.navigation;

import com.a.net.GameController;

class CityReturnTask implements Runnable {
	final CityReturnPanel panel;

	CityReturnTask(CityReturnPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		GameController.mapScene.setRoomId(GameController.getRoomId());
		GameController.mapScene.enter();
	}
}

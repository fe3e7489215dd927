/*
 * Task posted after a map-load step; when run, it clears the map scene's target.
 */
package com.a.net;

class PathStopTask implements Runnable {
	final AutoPathWalker owner;

	PathStopTask(final AutoPathWalker w) {
		owner = w;
	}

	@Override
	public void run() {
		GameController.mapScene.clearTarget();
	}
}

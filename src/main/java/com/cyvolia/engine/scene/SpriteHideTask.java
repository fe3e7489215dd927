/*
 * Hides its sprite when run; sprite must be assigned first.
 */
package com.cyvolia.engine.scene;

class SpriteHideTask implements Runnable {

	@Override
	public void run() {
		sprite.setShown(false);
	}

	SceneView sprite;
}

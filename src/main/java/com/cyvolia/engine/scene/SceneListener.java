/*
 * Routes host frame and input callbacks into GameEngine. onDraw and onSelect store the frame
 * number; onDraw paints the overlay or the scene, and onSelect processes pending resources, drains
 * engine tasks, then updates layers unless loading. Input callbacks are dropped while loading.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.FrameListener;
import com.cyvolia.host.Graphics;
import com.cyvolia.ui.cache.ResourceStore;

final class SceneListener implements FrameListener {
	@Override
	public void onDraw(Graphics graphics, int frame) {
		GameEngine.frameCount = frame;

		if (GameEngine.loader.isLoading()) {
			GameEngine.loader.drawLoading(graphics);
		} else {
			GameEngine.scene.clearLayer(graphics);
		}
	}

	@Override
	public void onResize(int x, int y) {
		if (!GameEngine.loader.isLoading()) {
			GameEngine.scene.onSizeChanged(x, y);
		}
	}

	@Override
	public void onSelect(int frame) {
		GameEngine.frameCount = frame;

		ResourceStore.processPending();
		GameEngine.dispatchTasks();

		if (!GameEngine.loader.isLoading()) {
			GameEngine.scene.updateLayers();
		}
	}

	@Override
	public void onMove(int x, int y) {
		if (!GameEngine.loader.isLoading()) {
			GameEngine.scene.updateSize(x, y);
		}
	}

	@Override
	public void onScroll(int x, int y) {
		if (!GameEngine.loader.isLoading()) {
			GameEngine.scene.onResize(x, y);
		}
	}

}

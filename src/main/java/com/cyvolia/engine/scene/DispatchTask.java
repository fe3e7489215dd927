/*
 * Delivers one TouchEvent front to back: layers from the highest list index down, skipping hidden
 * or inactive ones, then each layer's sprites from the highest index down, skipping disabled or
 * hidden ones. Delivery ends at the first sprite that consumes it.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.TouchEvent;

class DispatchTask implements Runnable {
	final Scene scene;


	public DispatchTask(Scene scene, TouchEvent event) {
		this.scene = scene;
		this.params = null;
		this.params = event;
	}

	TouchEvent params;

	@Override
	public void run() {
		int i = this.scene.layers.size() - 1;

		Layer layer = null;
		for (; i >= 0; i--) {
			try {
				layer = this.scene.layers.get(i);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (!layer.visible) {
				continue;
			}
			if (!layer.active) {
				continue;
			}
			int j = layer.sprites.size() - 1;
			for (; j >= 0; j--) {
				SceneView sprite;
				try {
					sprite = layer.sprites.get(j);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				if (!sprite.isEnabled()) {
					continue;
				}
				if (!sprite.isVisible()) {
					continue;
				}
				// A sprite whose scrollOffset is still counting down (Scene.updateLayers
				// decrements it once per update) ends delivery without dispatching to it or
				// anything below.
				if (sprite.scrollOffset > 0) {
					return;
				}

				// A touchBlocking sprite always consumes the event. Others pass it on unless dispatch
				// returns true.
				if (sprite.touchBlocking) {
					sprite.dispatch(params);
					return;
				} else if (sprite.dispatch(params)) {
					return;
				}
			}
		}
	}
}

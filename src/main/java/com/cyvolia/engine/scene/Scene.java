/*
 * Holds the layers, ordered by zOrder, and drives their per-frame update, drawing and input.
 * Sprites are filed into layers by index under a lock, and new layers are flagged for sorting;
 * updateLayers sorts when flagged, updates from the top and marks the layer of the first enabled
 * full-screen sprite dirty, and clearLayer draws from that layer upward. Host input becomes
 * TouchEvents queued as render tasks, so each DispatchTask runs inside GameEngine.dispatchTasks.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.util.collect.IntHashMap;

import java.util.ArrayList;

public final class Scene {
	/**
	 * Once sorted, ascending by zOrder, so higher indices are drawn later and receive touches
	 * first.
	 */
	ArrayList<Layer> layers = new ArrayList<Layer>();
	IntHashMap<Layer> layerMap = new IntHashMap<Layer>();
	boolean sortNeeded = false;
	/**
	 * Guards structural changes only; the update, draw and touch loops read without it, which is
	 * why they catch failed get calls and stop scanning.
	 */
	private final Object lock = new Object();
	private boolean redrawPending = false;

	private int viewWidth = 0;
	private int viewHeight = 0;

	Scene() {
		Layer layer = new Layer(this);
		this.layers.add(layer);
		this.layerMap.put(0, layer);
	}

	private void resetLayer(Layer layer) {
		for (int i = 0; i < layer.sprites.size(); i++) {
			SceneView sprite = layer.sprites.get(i);
			sprite.setShownFlag(false);
			sprite.tick();
		}
		layer.dirty = false;
	}

	private void drawLayer(Graphics graphics, Layer layer) {

		int i = GameEngine.getFrameCount();

		ArrayList sprites = layer.sprites;
		// start from the topmost sprite that covers the ones below it
		int j = sprites.size() - 1;
		while (true) {
			if (j < 0) {
				j = 0;
				break;
			}
			SceneView sprite;
			try {
				sprite = (SceneView) sprites.get(j);
			} catch (Exception e) {
				j = 0;
				break;
			}
			if ((sprite.fullScreen) || (sprite.dirty)) {
				break;
			}
			j--;
		}

		// Example: sprites [a, b(fullScreen), c] leave j at 1, so b and c are painted and a is
		// skipped; with no such sprite j ends at 0 and all are painted.
		for (; j < sprites.size(); j++) {
			SceneView sprite;
			try {
				sprite = (SceneView) sprites.get(j);

			} catch (Exception e) {
				break;
			}
			if (sprite.isEnabled()) {
				sprite.paintAt(graphics, i);
			}
		}
	}

	void updateLayers() {
		int i = GameEngine.getFrameCount();
		if (this.sortNeeded) {
			sortLayers();
			this.sortNeeded = false;
		}

		for (int j = this.layers.size() - 1; j >= 0; j--) {
			Layer layer;
			try {
				layer = this.layers.get(j);
			} catch (Exception e) {
				return;
			}

			if (layer.isVisible()) {
				ArrayList sprites = layer.sprites;
				int k = sprites.size() - 1;
				while (true) {
					if (k < 0) {
						k = 0;
						break;
					}
					SceneView sprite;
					try {
						sprite = (SceneView) sprites.get(k);
					} catch (Exception e) {
						k = 0;
						break;
					}
					if ((sprite.fullScreen) || (sprite.dirty)) {
						break;
					}
					k--;
				}

				// Cleared before the scan so only an enabled full-screen sprite reached this frame
				// leaves it set for clearLayer.
				layer.dirty = false;
				// Walks from the top sprite down to the one found above, so sprites beneath it get
				// no updateState call.
				for (int m = sprites.size() - 1; m >= k; m--) {
					SceneView sprite;
					try {
						sprite = (SceneView) sprites.get(m);
					} catch (Exception e) {
						break;
					}
					if (sprite.isEnabled()) {

						sprite.updateState(i);

						if (sprite.scrollOffset > 0) {
							sprite.scrollOffset--;
						}
						// a full-screen sprite hides all layers below it
						if (sprite.fullScreen) {
							layer.dirty = true;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * True as soon as one sprite of the layer is enabled; false for an unknown index.
	 */
	public boolean hasVisibleSprite(int index) {
		Layer layer = this.layerMap.get(index);
		if (layer != null) {
			for (int i = 0; i < layer.sprites.size(); i++) {
				try {
					SceneView sprite = layer.sprites
							.get(i);
					if (sprite.isEnabled())
						return true;
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Sends action 0 and records the point both as the latest view size and as
	 * lastWidth/lastHeight.
	 */
	void onSizeChanged(int x, int y) {
		TouchEvent event = new TouchEvent();
		event.action = 0;
		event.x = x;
		event.y = y;

		this.viewWidth = x;
		this.viewHeight = y;

		GameEngine.enqueueRender(new DispatchTask(this, event));

		this.lastWidth = x;
		this.lastHeight = y;
	}

	void clearLayer(Graphics graphics) {
		graphics.setDrawColor(0);
		graphics.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(),
				GameEngine.getScreenHeight());

		this.redrawPending = false;

		// start from the topmost layer that covers the ones below it
		int i = this.layers.size() - 1;
		while (true) {
			if (i < 0) {
				i = 0;
				break;
			}
			Layer layer;
			try {
				layer = this.layers.get(i);
			} catch (Exception e) {
				i = 0;
				break;
			}
			if (layer.dirty) {
				break;
			}
			i--;
		}

		for (; i < this.layers.size(); i++) {
			Layer layer;
			try {
				layer = this.layers.get(i);
			} catch (Exception e) {
				break;
			}
			if (layer.isVisible()) {
				drawLayer(graphics, layer);
			}
		}
	}

	// 添加精灵对象进入渲染器
	void addSprite(SceneView sprite) {
		// getIndex picks the layer; a new layer takes it as zOrder and waits for sorting in the
		// next updateLayers, while a sprite already in its layer is not added twice.
		int index = sprite.getIndex();

		synchronized (this.lock) {
			Layer layer = this.layerMap.get(index);
			if (layer == null) {
				layer = new Layer(this);
				layer.zOrder = index;

				this.layers.add(layer);
				this.layerMap.put(index, layer);
				this.sortNeeded = true;
				layer.sprites.add(sprite);
			} else {
				if (layer.sprites.indexOf(sprite) == -1)
					layer.sprites.add(sprite);
			}
		}
	}

	void removeSprite(SceneView sprite) {
		synchronized (this.lock) {
			// Looks up by the sprite's current getIndex, so it only finds the sprite if that still
			// matches the layer it was added to.
			int i = sprite.getIndex();
			Layer layer = this.layerMap.get(i);
			if (layer != null)
				layer.sprites.remove(sprite);
		}
	}

	/**
	 * The layer leaves both the list and the map under the lock; its sprites are then marked not
	 * shown and ticked outside it.
	 */
	public void removeLayer(int i) {
		Layer layer;
		synchronized (this.lock) {
			layer = this.layerMap.remove(i);
			if (layer != null) {
				this.layers.remove(layer);
			}
		}
		if (layer != null) {
			resetLayer(layer);
		}
	}

	boolean resizeFlag = false;

	void onResize(int x, int y) {
		resizeFlag = false;

		TouchEvent event = new TouchEvent();
		event.action = 1;
		event.x = x;
		event.y = y;
		GameEngine.enqueueRender(new DispatchTask(this, event));
	}

	private void sortLayers() {
		synchronized (this.lock) {
			for (int i = 1; i < this.layers.size(); i++) {
				Layer current = this.layers.get(i);
				int j = i;
				while ((j > 0)
						&& (this.layers.get(j - 1).zOrder > current.zOrder)) {
					this.layers.set(j, this.layers.get(j - 1));
					j--;
				}
				this.layers.set(j, current);
			}
		}
	}

	public boolean isLayerVisible(int index) {
		Layer layer = this.layerMap.get(index);
		boolean found = false;
		if (layer == null) {
			return found;
		}
		for (int i = 0; i < layer.sprites.size(); i++) {
			if (layer.sprites.get(i).isEnabled()) {
				found = true;
				break;
			}
		}
		return found;
	}

	public int getPointerY() {
		return this.viewHeight;
	}

	long lastRefresh = 0;
	int lastWidth = 0;
	int lastHeight = 0;

	/**
	 * Records the point and sets resizeFlag, which onResize clears; the action 2 event is
	 * throttled by elapsed time.
	 */
	void updateSize(int x, int y) {

		this.viewWidth = x;
		this.viewHeight = y;
		if (!resizeFlag) {
			resizeFlag = true;
		}

		int fps = GameHost.getFps();
		if (fps < 1) {
			fps = 1;
		}

		// dispatch at most about once per frame
		final int interval = 1010000000 / fps;

		long now = System.nanoTime();
		long cross = now - lastRefresh;
		if (cross > interval) {
			lastRefresh = now;
			TouchEvent event = new TouchEvent();
			event.action = 2;
			event.x = x;
			event.y = y;
			GameEngine.enqueueRender(new DispatchTask(this, event));
		}
	}
}

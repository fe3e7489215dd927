/*
 * One z-ordered bucket of sprites: visible gates update, drawing and touch, active gates touch
 * only, and dirty marks where drawing starts.
 */
package com.cyvolia.engine.scene;

import java.util.ArrayList;

class Layer {
	ArrayList<SceneView> sprites;
	int zOrder;
	boolean dirty;
	boolean visible;
	boolean active;
	final Scene owner;
	SceneView focus;

	Layer(Scene scene) {
		this.owner = scene;
		this.sprites = new ArrayList<SceneView>(5);
		this.dirty = false;
		this.visible = true;
		this.active = true;
		this.focus = null;
	}

	public boolean isVisible() {
		return this.visible;
	}
}

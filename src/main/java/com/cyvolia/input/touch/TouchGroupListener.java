package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;

/**
 * Callbacks for adding, drawing, loading and resetting scene objects.
 */
public interface TouchGroupListener {
	public abstract void onAdd(SceneObject item);
	public abstract void draw(Graphics painter);
	public abstract void drawOverlay(Graphics painter);
	public abstract void load(DataReader reader);
	public abstract void reset();
}

package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.host.Graphics;

/**
 * Callbacks for attaching, drawing, loading and updating scene objects.
 */
public interface TouchGroupListener {
	public abstract void setOwner(SceneObject item);
	public abstract void draw(Graphics painter);
	public abstract void drawOverlay(Graphics painter);
	public abstract void readData(DataReader reader);
	public abstract void update();
}

/*
 * Listener that keeps its owner sprite, reads one string and draws nothing.
 */
package com.app.actor;

import com.cyvolia.host.Graphics;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

public class NoopComponent implements TouchGroupListener
{
    private AnimatedSprite sprite = null;

    @Override
	public void update()
    {
    	// Intentionally blank: no per-tick logic needed
    }

    @Override
	public void readData(DataReader reader)
    {
        // The string is read and discarded so the reader stays positioned after this component's
        // data for whatever is read next.
        reader.readString();
    }

    @Override
	public void setOwner(SceneObject h)
    {
        this.sprite = (AnimatedSprite)h;
    }

    @Override
	public void draw(Graphics g)
    {
    }

    @Override
	public void drawOverlay(Graphics g)
    {
    }
}

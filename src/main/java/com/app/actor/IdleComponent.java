/*
 * Listener that holds a reference to its owner sprite and otherwise does nothing: it reads no data
 * and its update and draw calls are empty, so it fills a component slot without any effect.
 */
package com.app.actor;

import com.cyvolia.host.Graphics;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

public class IdleComponent implements TouchGroupListener
{
    private AnimatedSprite owner = null;

    @Override
	public void update()
    {
    	// Intentionally blank: no per-tick logic needed
    }

    @Override
	public void readData(DataReader reader)
    {

    }

    @Override
	public void setOwner(SceneObject h)
    {
        this.owner = (AnimatedSprite)h;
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

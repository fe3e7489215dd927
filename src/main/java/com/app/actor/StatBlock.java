/*
 * Holds three ints and a byte read from data and exposes them through getters; it has no update or
 * drawing.
 */
package com.app.actor;

import com.cyvolia.host.Graphics;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

public class StatBlock implements TouchGroupListener
{
    private int attack;
    private int defense;

    private int speed;
    private SceneObject owner = null;
    private byte tier;

    @Override
	public void update()
    {
    	// Intentionally blank: no update logic needed
    }

    @Override
	public void readData(DataReader reader)
    {
        // The field order must match the stream: three ints, then one byte.
        this.attack = reader.readInt();
        this.defense = reader.readInt();
        this.speed = reader.readInt();
        this.tier = reader.readByte();
    }

    @Override
	public void setOwner(SceneObject owner)
    {
        this.owner = owner;
    }

    @Override
	public void draw(Graphics g)
    {
    }

    /**
     * Returns the first int read; getTargetId returns the second, getTargetX the third and
     * getTargetY the byte.
     */
    public int getActionId() {
        return attack;
    }

    @Override
	public void drawOverlay(Graphics g)
    {
    }

    public int getTargetId() {
        return defense;
    }

    public int getTargetX()
    {
        return speed;
    }

    public byte getTargetY()
    {
        return tier;
    }
}

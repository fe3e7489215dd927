package com.app.actor;

import com.cyvolia.host.Graphics;
import com.cyvolia.input.touch.SceneObject;
import com.cyvolia.input.touch.TouchGroupListener;
import com.cyvolia.io.DataReader;

/**
 * Holds three ints and a tier byte read from the stream; it has no update or drawing behaviour.
 */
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
	public void readData(DataReader a_)
    {
        // Field order (attack, defense, speed, tier) must match the sender.
        this.attack = a_.readInt();
        this.defense = a_.readInt();
        this.speed = a_.readInt();
        this.tier = a_.readByte();
    }

    @Override
	public void setOwner(SceneObject a_)
    {
        this.owner = a_;
    }

    @Override
	public void draw(Graphics a_)
    {
    }

    public int getActionId() {
        return attack;
    }

    @Override
	public void drawOverlay(Graphics a_)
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

/*
 * Callback interface for selection, movement, draw, resize and scroll events; onDraw receives a
 * Graphics to paint with.
 */
package com.cyvolia.host;

public interface FrameListener {
	public abstract void  onSelect(int direction);
	public abstract void  onMove(int pressedKey, int delay);

	public abstract void  onDraw(Graphics g, int delay);
	public abstract void  onResize(int w, int h);
	public abstract void  onScroll(int pos, int offset);
}

package com.app;

import com.cyvolia.color.Colors;
import com.cyvolia.host.Graphics;

/**
 * Drag hint of a guide step: a marker that moves from the start point of the drag to its end
 * point and then starts over. setRect takes the two x values, the two y values and the frame to
 * start from.
 */
public class StateController {
	private int startX;
	private int endX;
	private int startY;
	private int endY;
	private int frame;

	public void setRect(int startX, int endX, int startY, int endY, int frame) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.frame = frame;
	}

	/**
	 * Draws the marker, size pixels square, at the point reached after frame of duration steps,
	 * then advances one step. After duration steps the marker is back at the start.
	 */
	public void update(Graphics g, int duration, int size) {
		int x = startX + (endX - startX) * frame / duration;
		int y = startY + (endY - startY) * frame / duration;
		g.setDrawColor(Colors.WHITE);
		g.strokeRect(x - size / 2, y - size / 2, size, size);
		frame = (frame + 1) % (duration + 1);
	}
}

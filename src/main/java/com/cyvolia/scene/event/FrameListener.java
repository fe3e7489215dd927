/*
 * Callbacks for a widget and an int id: start and end notices, plus paint hooks given Graphics and
 * x, y.
 */
package com.cyvolia.scene.event;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.Widget;

public interface FrameListener {
	public void onStart(Widget element, int id);
	public void onPaint(Graphics g, Widget element, int x, int y, int id);
	public void onEnd(Widget element, int id);
	public void onPaintEnd(Graphics g, Widget element, int x, int y, int id);
}

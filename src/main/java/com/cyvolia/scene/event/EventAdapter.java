/*
 * No-op implementation of every FrameListener callback, so a subclass overrides only the start,
 * paint, end or paint-end steps it needs.
 */
package com.cyvolia.scene.event;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.Widget;

public class EventAdapter implements FrameListener {

	@Override
	public void onStart(Widget element, int id) {
		
	}

	@Override
	public void onPaint(Graphics g, Widget element, int x, int y, int id) {
		
	}

	@Override
	public void onEnd(Widget element, int id) {
		
	}

	@Override
	public void onPaintEnd(Graphics g, Widget element, int x, int y, int id) {
		
	}

}

/*
 * Empty implementation of all five PointerListener methods, so a subclass overrides only the
 * press, release, drag, hover or cancel events it handles.
 */
package com.cyvolia.scene.event;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

public class PointerAdapter implements PointerListener {

	@Override
	public void onPress(Widget widget, TouchEvent event) {

	}

	@Override
	public void onRelease(Widget widget, TouchEvent event) {

	}

	@Override
	public void onDrag(Widget widget, TouchEvent event) {

	}

	@Override
	public void onHover(Widget widget, TouchEvent event) {

	}

	@Override
	public void onCancel(Widget widget, TouchEvent event) {

	}

}

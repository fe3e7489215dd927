/*
 * Callbacks that receive a widget as it is attached or detached.
 */
package com.cyvolia.scene.event;

import com.cyvolia.part.Widget;

public interface AttachListener {
	public void onAttached(Widget widget);
	public void onDetached(Widget widget);
}

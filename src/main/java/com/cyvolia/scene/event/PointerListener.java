/*
 * Touch callbacks, each given the widget that raised the event and the TouchEvent; SceneView
 * implements all five as empty hooks.
 */
package com.cyvolia.scene.event;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

public interface PointerListener {
	void onPress(Widget caller, TouchEvent event);

	void onRelease(Widget caller, TouchEvent event);

	void onDrag(Widget caller, TouchEvent event);

	void onHover(Widget caller, TouchEvent event);

	void onCancel(Widget caller, TouchEvent event);
}

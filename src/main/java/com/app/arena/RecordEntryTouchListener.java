/*
 * Forwards presses on a RecordEntry to its onRecordTap with the event's coordinates and clears the
 * entry's pressed field on drag; every widget it is attached to must be a RecordEntry for the
 * casts to hold.
 */
package com.app.arena;

import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;
import com.cyvolia.host.TouchEvent;

class RecordEntryTouchListener extends PointerAdapter {
	final ArenaScene arena;

	RecordEntryTouchListener(ArenaScene scene) {
		arena = scene;
	}

	@Override
	public void onPress(Widget widget, TouchEvent event) {
		((RecordEntry) widget)
				.onRecordTap((int) event.getX(), (int) event.getY());
	}

	@Override
	public void onDrag(Widget widget, TouchEvent event) {
		((RecordEntry) widget).pressed = 0;
	}
}

/*
 * One page of up to four SelectableSlots from the main screen's shared slots list, laid out as a
 * 2x2 grid. Touches on an active slot move or toggle the highlight tracked by the main screen's
 * selectedSlot.
 */
package com.a.spirit;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

public class SlotGrid extends ShellWidget {
	public SlotGrid() {
	}

	private void layoutSlots() {
		for (int i = 0; i < getChildCount(); i++) {
			Widget child = getChild(i);

			if (child instanceof SelectableSlot) {
				SelectableSlot slot = (SelectableSlot) child;
				slot.setSize(width / 2, height / 2);

				// Each child takes a quarter of the page: on a 200x160 page, child 3 is 100x80 at
				// column 1, row 1, position (100, 80).
				int col = i % 2;
				int row = i / 2;
				slot.setPosition(col * slot.getWidth(), row * slot.getHeight());
			}
		}
	}

	@Override
	public boolean dispatchEvent(TouchEvent e) {
		boolean flag = false;

		if (super.dispatchEvent(e)) {
			final SelectableSlot slot = (SelectableSlot) getActiveChild();

			// A touch on an inactive slot, or on no slot, returns false.
			if ((slot != null) && slot.active) {
				if (GameController.spiritMainScreen.selectedSlot == null) {
					GameController.spiritMainScreen.selectedSlot = slot;
					slot.highlighted = !slot.highlighted;
				} else if (GameController.spiritMainScreen.selectedSlot == slot) {
					slot.highlighted = !slot.highlighted;
				} else {
					GameController.spiritMainScreen.selectedSlot.highlighted = false;
					slot.highlighted = true;
					GameController.spiritMainScreen.selectedSlot = slot;
				}

				flag = true;
			}
		}

		return flag;
	}

	public void refresh() {
		removeAllChildren();
		final int size = GameController.spiritMainScreen.slots.size();
		// Each page shows up to four slots
		for (int i = GameController.spiritMainScreen.slotPage; (i < (GameController.spiritMainScreen.slotPage + 4))
				&& (i < size); ++i) {
			addChild(GameController.spiritMainScreen.slots.get(i));
		}
		// The cursor moves by four even when fewer slots were left, so the next page built in
		// CultivatePanel.refreshSlots starts after this one.
		GameController.spiritMainScreen.slotPage += 4;
		layoutSlots();
	}
}

/*
 * Handles presses on a row's action button. The sender's parent is the row, which is stored as the
 * guide panel's selected task before the row's performAction runs.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class DailyTaskOpenListener extends com.cyvolia.scene.event.PointerAdapter {
	final DailyTaskRow owner;

	DailyTaskOpenListener(final DailyTaskRow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
		GameController.questScreen.detailPanel.guidePanel.selectedTask = (DailyTaskRow) sender.getParent();
		owner.performAction();
	}
}

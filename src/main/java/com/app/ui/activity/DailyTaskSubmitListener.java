/*
 * Handles presses on the row itself. The sender is the row, which is stored as the guide panel's
 * selected task before performAction runs.
 */
package com.app.ui.activity;

import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

class DailyTaskSubmitListener extends com.cyvolia.scene.event.PointerAdapter {
	final DailyTaskRow owner;

	DailyTaskSubmitListener(final DailyTaskRow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onPress(final Widget sender, final TouchEvent event) {
      GameController.questScreen.detailPanel.guidePanel.selectedTask = (DailyTaskRow) sender;
      owner.performAction();
	}
}

/*
 * Confirm-dialog callback for DungeonPanel: confirming sends the challenge request for the panel's
 * current map; cancel and close do nothing.
 */
package com.app.idle;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class DungeonListener
		implements
			ConfirmListener {
	DungeonListener(DungeonPanel dungeonPanel) {
		this.owner = dungeonPanel;
	}

	@Override
	public void onConfirm(ConfirmDialog confirmDialog) {
		owner.sendChallenge(owner.currentMapId);
	}

	@Override
	public void onCancel(ConfirmDialog confirmDialog) {
	}

	@Override
	public void onClose(ConfirmDialog confirmDialog) {
	}

	final DungeonPanel owner;
}

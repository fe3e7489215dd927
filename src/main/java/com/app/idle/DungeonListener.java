package com.app.idle;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class DungeonListener
		implements
			ConfirmListener {
	DungeonListener(DungeonPanel paramDungeonPanel) {
		this.owner = paramDungeonPanel;
	}

	/**
	 * Confirming any prompt from showTip sends the challenge for the owner's current map.
	 */
	@Override
	public void onConfirm(ConfirmDialog paramConfirmDialog) {
		owner.sendChallenge(owner.currentMapId);
	}

	@Override
	public void onCancel(ConfirmDialog paramConfirmDialog) {
	}

	@Override
	public void onClose(ConfirmDialog paramConfirmDialog) {
	}

	final DungeonPanel owner;
}

/*
 * Asks the player to confirm an advanced training, quoting coinData.advancedCost from the main
 * screen, and on confirmation sends a training request of type 2 with count 0; cancel and close do
 * nothing.
 */
package com.a.spirit;

import com.a.net.GameController;
import com.a.net.handler.MountHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

public class AdvancedTrainPrompt implements ConfirmListener {
	private ConfirmDialog confirmDialog;

	public AdvancedTrainPrompt() {
		confirmDialog = new ConfirmDialog();
	}

	public void showPrompt() {
		confirmDialog.showConfirm("高级培养",
				"高级培养每次消耗 " + GameController.spiritMainScreen.coinData.advancedCost + " 金币,是否继续?",
				this);
	}

	@Override
	public void onConfirm(ConfirmDialog box) {
		MountHandler.INSTANCE.sendTrain((byte) 2, 0);
	}

	@Override
	public void onCancel(ConfirmDialog box) {
	}

	@Override
	public void onClose(ConfirmDialog box) {
	}
}

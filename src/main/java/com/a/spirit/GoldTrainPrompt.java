/*
 * Gold-training confirmation that quotes coinData.goldCost and, when confirmed, sends a training
 * request of type 1 with count 0.
 */
package com.a.spirit;

import com.a.net.GameController;
import com.a.net.handler.MountHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

public class GoldTrainPrompt implements ConfirmListener {
	private final ConfirmDialog confirmDialog;
	private final String title;

	public GoldTrainPrompt() {
		confirmDialog = new ConfirmDialog();
		title = "金币培养";
	}

	@Override
	public void onCancel(ConfirmDialog box) {
	}

	@Override
	public void onConfirm(ConfirmDialog box) {
		MountHandler.INSTANCE.sendTrain((byte) 1, 0);
	}

	@Override
	public void onClose(ConfirmDialog box) {
	}

	/**
	 * When the dialog reports isChecked, the request goes out without asking and false is
	 * returned; otherwise the prompt opens and true is returned.
	 */
	public boolean canTrainGold() {
		boolean flag = true;
		if (confirmDialog.isChecked()) {
			MountHandler.INSTANCE.sendTrain((byte) 1, 0);
			flag = false;
		} else {
			confirmDialog
					.showConfirm(title, "金币培养每次消耗 "
							+ GameController.spiritMainScreen.coinData.goldCost + " 金币,是否继续?",
							this);
		}
		return flag;
	}
}

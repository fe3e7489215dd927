/*
 * Silver-training confirmation that shows the message last stored by SpiritMainScreen.showMessage
 * (empty at first) and leaves the payment check to the owning TrainCountMenu; once the dialog
 * reports isChecked, canTrainSilver calls payForTraining at once and returns false.
 */
package com.a.spirit;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class SilverTrainPrompt implements ConfirmListener {
	final TrainCountMenu menu;
	final ConfirmDialog confirmBox;
	String message;

	SilverTrainPrompt(TrainCountMenu menu) {
		this.menu = menu;
		confirmBox = new ConfirmDialog();
		message = "";
	}

	@Override
	public void onCancel(ConfirmDialog box) {
	}

	@Override
	public void onConfirm(ConfirmDialog box) {
		menu.payForTraining();
	}

	@Override
	public void onClose(ConfirmDialog box) {
	}

	boolean canTrainSilver() {
		boolean flag = true;
		if (confirmBox.isChecked()) {
			menu.payForTraining();
			flag = false;
		} else {
			confirmBox.showConfirm("银币培养", message, this);
		}
		return flag;
	}
}

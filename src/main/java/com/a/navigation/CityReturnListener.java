/*
 * Connects the return confirmation dialog to CityReturnPanel: confirming calls returnToCity, while
 * cancel and close do nothing.
 */
package com.a.navigation;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class CityReturnListener implements ConfirmListener {
	final CityReturnPanel panel;

	CityReturnListener(CityReturnPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onConfirm(ConfirmDialog l) {
		panel.returnToCity();
	}

	@Override
	public void onCancel(ConfirmDialog l) {
	}

	@Override
	public void onClose(ConfirmDialog l) {
	}
}

/*
 * Confirm-dialog listener for the coin shake: confirming calls sendShake with 2 on the owning
 * screen, while cancel and close do nothing.
 */
package com.a.ui3;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class ShakeListener implements ConfirmListener{
	final LuckyShakeScreen owner;

	ShakeListener( LuckyShakeScreen owner){
		this.owner=owner;
	}

	@Override
	public void onCancel(ConfirmDialog source) {
	}

	@Override
	public void onConfirm(ConfirmDialog source) {
		owner.sendShake((byte)2);
	}

	@Override
	public void onClose(ConfirmDialog source) {
	}
}

/*
 * Confirming the crit-buff dialog opened by readAdd sends a buy request with byte 1; cancel and
 * close do nothing.
 */
package com.app.boss;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class BuyDefenseListener implements ConfirmListener {
	final BossBattleScreen screen;
	BuyDefenseListener(BossBattleScreen bossBattleScreen){
		this.screen = bossBattleScreen;
	}
	public void onConfirm(ConfirmDialog dialog) {
		BossBattleScreen bs =  this.screen;
				bs.sendBuffButtonClick(Byte.valueOf((byte) 1));
	}
		public void onCancel(ConfirmDialog dialog) {
	}
		public void onClose(ConfirmDialog dialog) {
	}
}

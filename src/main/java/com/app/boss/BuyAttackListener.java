/*
 * Confirming the attack-buff dialog opened by readAdd sends a buy request with byte 0; cancel and
 * close do nothing.
 */
package com.app.boss;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class BuyAttackListener implements ConfirmListener {
	final BossBattleScreen screen;
	BuyAttackListener(BossBattleScreen bossBattleScreen){
		this.screen = bossBattleScreen;
	}
	public void onConfirm(ConfirmDialog dialog) {
		BossBattleScreen bs = this.screen;
		bs.sendBuffButtonClick(Byte.valueOf((byte) 0));
	}
	
		public void onCancel(ConfirmDialog dialog) {
	}
		public void onClose(ConfirmDialog dialog) {
	}
}

/*
 * Confirming the clear-cooldown dialog opened by readAdd sends byte 2 through sendChallengeNow;
 * cancel and close do nothing.
 */
package com.app.boss;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class ConfirmChallengeListener implements ConfirmListener{
	final BossBattleScreen screen;
		ConfirmChallengeListener(BossBattleScreen bossBattleScreen){
			this.screen = bossBattleScreen;
	}
	public void onConfirm(ConfirmDialog dialog) {
		BossBattleScreen bs =this.screen;
			bs.sendChallengeNow(Byte.valueOf((byte) 2));
	}
		public void onCancel(ConfirmDialog dialog) {
	}
		public void onClose(ConfirmDialog dialog) {
	}
}

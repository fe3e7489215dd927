/*
 * Message-box callback for the gift shake: button id 0 calls sendShake with 1, and every id
 * returns true.
 */
package com.a.ui3;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class ConfirmListener implements DialogCallback{
	final LuckyShakeScreen owner;


	ConfirmListener( LuckyShakeScreen owner){
		this.owner=owner;
	}

	@Override
	public boolean onResult(MessageBox source, int id) {
		boolean result = true;
		if(id == 0){
			owner.sendShake((byte)1);
		}
		return result;
	}
}

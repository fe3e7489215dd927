/*
 * Opens a stage-1 confirm, answered by IdleActionListener, only while stopping is allowed, mode2
 * is 2 and no extra round is in phase 1.
 */
package com.app.idle;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class IdleCancelListener extends PointerAdapter  {
	
	final IdleScreen owner;

	IdleCancelListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	@Override
	public void onPress(Widget source, TouchEvent i) {//按下
		//退出挂机状态
		if(owner.stoppable){
			if(!(owner.phase==1&&owner.extraRound)&&owner.mode2==2){
				owner.showConfirm("确定取消挂机?",1);
			}
		}
	}
}

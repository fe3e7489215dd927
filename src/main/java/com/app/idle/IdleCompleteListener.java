/*
 * Clears the pressed look, then, while counts remain outside an extra round, shows a toast in copy
 * mode or a stage-3 dialog answered by IdleEventListener.
 */
package com.app.idle;

import com.app.FloatingToast;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class IdleCompleteListener extends PointerAdapter  {
	
	final IdleScreen owner;

	IdleCompleteListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	@Override
	public void onPress(Widget source, TouchEvent i) {//按下
		
	     owner.completeButton.setPressed(false);
		 if(owner.hangCount>0&&!owner.extraRound){
			 if(IdleScreen.copyMode){
			      FloatingToast.show("立即完成副本挂机?");	
			 }else{
			      // Quotes three per remaining count: 25 counts quote 75.
			      owner.showDialog("立即完成将扣"+owner.hangCount*3+"金币或礼券，是否继续？",3);
			 }
		 }
	     
	}
}

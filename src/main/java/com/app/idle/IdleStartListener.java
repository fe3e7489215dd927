/*
 * Start button handler: zero health opens the strength prompt, a positive count sends a room-leave
 * request with hangCount and flag 0, and otherwise a toast says the count cannot be zero.
 */
package com.app.idle;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class IdleStartListener extends PointerAdapter  {
	
	final IdleScreen owner;

	IdleStartListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	@Override
	public void onPress(Widget source, TouchEvent i) {//按下
		owner.startButton.setPressed(false);
		int health=Actor.getMainPlayer().health; 
		if(health==0){
	  	   StrengthPrompt.showStrengthPrompt();
		}else if(owner.hangCount>0){
			PacketHandler.sendRoomLeave(owner.hangCount, 0);
		}else{
			FloatingToast.show("挂机数不能为0！");
		}
	}

	
}

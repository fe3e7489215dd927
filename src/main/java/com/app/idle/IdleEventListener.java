/*
 * Receives answers to IdleScreen.showDialog by owner.stage: stage 4 leaves the room with maxCount,
 * stage 3 joins battle, and cancel returns phase to 0.
 */
package com.app.idle;

import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class IdleEventListener implements ConfirmListener {
	
	final IdleScreen owner;

	IdleEventListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	
	@Override
	public void onConfirm(ConfirmDialog dialog) {
	     switch(owner.stage){
	        case 4:
	        	 { owner.paused=false;
				 PacketHandler.sendRoomLeave(owner.maxCount, 1);
				 break;
			     }
		    case 3:{
						owner.phase=1;
						PacketHandler.sendJoinBattle();
						// The extra round starts only when spirit plus intellect covers three per
						// count: 50 plus 20 against maxCount 20 leaves 10, so it starts and both
						// action buttons are disabled.
						boolean rule=Actor.getMainPlayer().spirit+Actor.getMainPlayer().intellect
								-owner.maxCount*3>=0;
						if(rule)owner.extraRound=true;
		                if(rule){//金币和礼券足够
		                	if(owner.leftButton != null)
							  owner.leftButton.setEnabled(false);
						    if(owner.rightButton != null)
							  owner.rightButton.setEnabled(false);
		                }
		                
				        break;
			   }   
		  case 0:
			{		
				  break;
			  }
			
		}
		
	}
	
	@Override
	public void onCancel(ConfirmDialog dialog) {
		owner.phase=0;
	}

	@Override
	public void onClose(ConfirmDialog d) {
		
	}
	
}

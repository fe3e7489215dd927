/*
 * Handles the confirm button of the message dialog opened by IdleScreen.showConfirm, branching on
 * the stage that call stored in owner.stage.
 */
package com.app.idle;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

/**
 * 开始挂机或取消挂机
 *
 */
class IdleActionListener extends PointerAdapter  {
	
	final IdleScreen owner;

	IdleActionListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	@Override
	public void onPress(Widget source, TouchEvent i) {
		switch (owner.stage) {
		case 1:
			{
				// Acts only in running mode 2 outside phase 1 of an extra round; reset clears
				// runState and paused first, so onShow rebuilds the count-entry layout.
				if(!((owner.phase==1&&owner.extraRound)||owner.mode2!=2)){
				
					owner.reset();
					owner.onShow();
					owner.paused=false;
					
					 PacketHandler.sendLeaveBattle();//退出
					 GameController.mainPanel.fieldPanel.setReturnMode((byte)1);
				}
				 break;
			}
		case 2:
			{
				 GameController.rechargePage.setShown(true);
				 break;
			}
		
		case 3:
			{
					owner.phase=1;
					 PacketHandler.sendJoinBattle();
	 	             break;
			}
		case 4:
			{//点击确定
				owner.reset();
				PacketHandler.sendRoomLeave(owner.doneCount, 1);
	            break;
			}
		}
	}
}

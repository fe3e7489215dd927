/*
 * Text holder for the count box: each new text is clamped, written back to the box and turned into
 * the hours and minutes fields.
 */
package com.app.idle;

import com.a.game.Actor;
import com.cyvolia.host.TextHolder;

class IdleCountInput implements TextHolder  {
	
	final IdleScreen owner;

	IdleCountInput(IdleScreen idleScreen) {
		owner = idleScreen;
	}
	
	String text;
	
	@Override
	public String getText() {
		return text;
	}
	@Override
	public void setText(String text) {
		if(text!=null&&text.length()==0){
	    		text="10";
	    		this.text=text;
		}else{
			this.text=text;
		}
		  
		final Actor p=Actor.getMainPlayer();
		// Caps at health, then at 99: text 150 with health 120 gives 120, then 99; empty text
		// counts as 10.
		if(Integer.valueOf(text).intValue() >= p.health){
			owner.hangCount=p.health;//挂机数量
		}else{
			owner.hangCount=Integer.valueOf(text);//挂机数量
		}
		if(owner.hangCount>99)
			owner.hangCount=99;
		  
		 owner.maxCount=owner.hangCount;
		 owner.countInput.setTextRaw(String.valueOf(owner.hangCount));
		 IdleScreen.formatTime(owner.hangCount,owner.timeText,owner.secondsText);

	}
	 
}

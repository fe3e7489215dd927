/*
 * Press handler that does nothing, since its stage switch has no cases; IdleScreen gives it to the
 * dialog's cancel button.
 */
package com.app.idle;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class IdleNoopListener extends PointerAdapter  {
	
	final IdleScreen owner;

	IdleNoopListener(IdleScreen idleScreen) {
		owner = idleScreen;
	}

	
	@Override
	public void onPress(Widget source, TouchEvent i) {
		switch(owner.stage){
			 
		}
	}
}

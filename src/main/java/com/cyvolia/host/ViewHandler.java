/*
 * Applies input-box requests on the handler's thread: message 2 stores and activates the scene and
 * shows its text, message 3 deactivates and hides it, and other codes are ignored.
 */
package com.cyvolia.host;

import android.os.Handler;
import android.os.Message;

class ViewHandler extends Handler{
	final KnightSurfaceView view;

	ViewHandler(KnightSurfaceView view){
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 2:
			//show text
			TextHolder scene = (TextHolder)msg.obj;
			view.sceneActive = true;
			view.scene = scene;
			GameHost.showInput(scene.getText());
			break;
		case 3:
			//hide text
			view.sceneActive = false;
			GameHost.hideInput();
			break;
		}
	}
}

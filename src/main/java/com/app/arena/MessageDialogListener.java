/*
 * Acts on confirmation of the arena's ConfirmDialog according to the scene's messageType: 0 opens
 * the tip layer and sends request 1910, 1 runs action 504, and other values do nothing. Close and
 * cancel do nothing either.
 */
package com.app.arena;

import com.app.ActionDispatcher;
import com.app.TipWindow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class MessageDialogListener implements ConfirmListener {
	final ArenaScene arena;

	MessageDialogListener(ArenaScene scene) {
		arena = scene;
	}

	@Override
	public void onConfirm(ConfirmDialog dialog) {
		switch (arena.messageType) {
			case 0:
				TipWindow.enableLayer();
				ServerConnection.instance
						.sendGamePacket(PacketHandler.newPacket(1910));
				break;
			case 1:
				ActionDispatcher.runAction((short) 504);
		}

	}

	@Override
	public void onClose(ConfirmDialog dialog) {
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
	}
}

/*
 * Handles the answer to the create-legion confirmation box. On the first button with a non-empty
 * name, it asks the server to create the legion and hides the dialog.
 */
package com.client.legion.dialog;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.GuildHandler;

class CreateCorpsCallback implements DialogCallback {
	final CreateCorpsDialog dialog;
	final String corpsName;

	CreateCorpsCallback(CreateCorpsDialog createCorpsDialog,
			String corpsName) {
		dialog = createCorpsDialog;
		this.corpsName = corpsName;
	}

	@Override
	public boolean onResult(MessageBox dialog, int buttonIndex) {
		// Button index 0 is the confirming button of the box that CreateCorpsDialog.confirmCreate
		// opens. A null or empty name sends nothing.
		if (buttonIndex == 0 && corpsName != null) {
			if (corpsName.length() > 0) {
				GuildHandler.INSTANCE.sendCreateLegion((byte) 1,
						corpsName);
				this.dialog.setShown(false);
			}
		}
		// Returns true in every case, including cancel and an empty name.
		return true;
	}
}

/*
 * Checks the typed legion name and the player's funds when the create button is pressed, then
 * passes the name on to the dialog's confirmation step.
 */
package com.client.legion.dialog;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.ui.CommonUtils;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.Widget;

class CreateCorpsConfirmListener extends PointerAdapter {
	final CreateCorpsDialog dialog;

	CreateCorpsConfirmListener(CreateCorpsDialog createCorpsDialog) {
		super();
		dialog = createCorpsDialog;
	}

	@Override
	public void onPress(Widget b, TouchEvent event) {
		// Child id 2 of the layer loaded by CreateCorpsDialog.loadLayer is the name box, so this
		// listener only works after loadLayer has run.
		TextInput namebox = (TextInput) dialog.dialog.getChildById(2);
		String legionName = namebox.getText();
		if (CommonUtils.isEmptyString(legionName)) {
			FloatingToast.show("请输入名字");
		} else if (Actor.getMainPlayer().strength < 1000000L) {
			FloatingToast.show("您的银币不足100万");
		} else {
			this.dialog.confirmCreate(legionName);
		}
	}
}

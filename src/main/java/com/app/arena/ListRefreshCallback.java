/*
 * Dialog callback that handle1913 uses after a failed claim; button 0 hides the arena's dialog,
 * and every button returns true.
 */
package com.app.arena;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class ListRefreshCallback implements DialogCallback {
	final ArenaScene arena;

	ListRefreshCallback(ArenaScene scene) {
		arena = scene;
	}

	@Override
	public boolean onResult(MessageBox box, int button) {
		if (button == 0) {
			arena.dialog.setShown(false);
		}

		return true;
	}
}

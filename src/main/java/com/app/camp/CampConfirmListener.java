/*
 * Confirmation callback for joining a camp. A result of 0 asks the dialog to send the join request
 * for the stored camp id, and every result returns true.
 */
package com.app.camp;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;

class CampConfirmListener implements DialogCallback {
	final byte campId;
	final CampJoinDialog owner;

	CampConfirmListener(CampJoinDialog owner, byte campId) {
		this.owner = owner;
		this.campId = campId;
	}

	@Override
	public boolean onResult(MessageBox box, int result) {
		if (result == 0) {
			this.owner.requestJoin(this.campId);
		}
		return true;
	}
}

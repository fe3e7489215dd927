/*
 * Answers the expel confirmation opened by MemberMenuListener. The first button sends an expel
 * request for the stored member id, and every result returns true.
 */
package com.client.legion.dialog;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.GuildHandler;

class ExpelConfirm implements DialogCallback {
	final MemberMenuListener listener;
	final long memberId;

	ExpelConfirm(MemberMenuListener memberMenuListener, long targetId) {
		listener = memberMenuListener;
		memberId = targetId;
	}

	@Override
	public boolean onResult(MessageBox dialog, int buttonIndex) {
		if (buttonIndex == 0) {
			GuildHandler.INSTANCE.sendExpel(memberId);
		}
		return true;
	}
}

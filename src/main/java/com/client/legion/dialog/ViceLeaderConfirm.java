/*
 * Answers the vice-leader confirmation. The first button sends a rank request for the stored
 * member with bytes 0 and 4, and every result returns true.
 */
package com.client.legion.dialog;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.GuildHandler;

class ViceLeaderConfirm implements DialogCallback {
	final MemberMenuListener listener;
	final long memberId;

	ViceLeaderConfirm(MemberMenuListener memberMenuListener,
			long targetId) {
		listener = memberMenuListener;
		memberId = targetId;
	}

	@Override
	public boolean onResult(MessageBox dialog, int buttonIndex) {
		if (buttonIndex == 0) {
			GuildHandler.INSTANCE.sendTransferLeader((byte) 0,
					(byte) 4, memberId);
		}
		return true;
	}
}

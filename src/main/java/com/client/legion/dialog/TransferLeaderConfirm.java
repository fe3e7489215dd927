/*
 * Answers the leader-transfer confirmation. The first button sends a transfer request for the
 * stored member with bytes 1 and 5, and every result returns true.
 */
package com.client.legion.dialog;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.GuildHandler;

class TransferLeaderConfirm implements DialogCallback {
	final MemberMenuListener listener;
	final long memberId;

	TransferLeaderConfirm(MemberMenuListener memberMenuListener,
			long targetId) {
		listener = memberMenuListener;
		memberId = targetId;
	}

	@Override
	public boolean onResult(MessageBox dialog, int buttonIndex) {
		if (buttonIndex == 0) {
			GuildHandler.INSTANCE.sendTransferLeader((byte) 1,
					(byte) 5, memberId);
		}
		return true;
	}
}

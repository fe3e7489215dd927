/*
 * Two-press notice editing for LegionBuildPanel's modify button. The first press opens text input
 * through NoticeInputCallback and relabels the button; the second press either rejects the edit
 * within the cooldown or stores s as notice and publishes it. taken records which press comes
 * next, and s holds the text the input callback wrote.
 */
package com.a.legion;

import com.app.FloatingToast;
import com.a.net.handler.GuildHandler;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

class ModifyNoticeListener extends PointerAdapter {
	String s;
	final LegionBuildPanel owner;
	boolean taken = false;

	ModifyNoticeListener(LegionBuildPanel legionBuildPanel) {
		owner = legionBuildPanel;
	}

	// First press opens text input, second press submits the notice.
	@Override
	public void onPress(Widget src, TouchEvent pe) {
		owner.modifyButton.setSelected(false);
		if (!taken) {
			
			s = null;
			GameHost.setRenderer(new NoticeInputCallback(this));
			taken = true;
			owner.modifyButton.setText("提交");
		} else {
			long now = System.currentTimeMillis();
			// Example: 50 s after lastModifyTime, 70000 ms remain and are shown through
			// modifyCooldownTimer; the edit is dropped and the old notice is shown again.
			if (now - owner.lastModifyTime < LegionBuildPanel.noticeCooldownMillis) {
				long remainMillis = LegionBuildPanel.noticeCooldownMillis
						- (now - owner.lastModifyTime);
				owner.modifyCooldownTimer.startMillis(remainMillis);
				FloatingToast.show("还差" + owner.modifyCooldownTimer.toString()
						+ "才可以再次修改公告!");
				taken = false;
				owner.modifyButton.setText("修改");
				owner.showNotice(owner.notice);
			} else {
				if (s != null) {
					owner.notice = s;
				}
				owner.showNotice(owner.notice);
				GuildHandler.INSTANCE
						.sendPublishNotice(owner.notice == null ? "" : owner.notice);
				taken = false;
				owner.modifyButton.setText("修改");
			}
		}
	}
}

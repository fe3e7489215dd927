/*
 * Text source and sink for notice input: it offers the pending text or else the current notice. On
 * submit it stores non-empty text in the listener's s and previews it, and it also sets notice
 * once the cooldown has passed.
 */
package com.a.legion;

import com.app.FloatingToast;
import com.a.ui.CommonUtils;
import com.cyvolia.host.TextHolder;

class NoticeInputCallback implements TextHolder {
	final ModifyNoticeListener owner;

	NoticeInputCallback(ModifyNoticeListener modifyNoticeListener) {
		owner = modifyNoticeListener;
	}

	@Override
	public String getText() {
		if(owner.s!=null&&owner.s.length()>0)
			return owner.s;
		return owner.owner.notice;
	}

	@Override
	public void setText(String text) {
		if (CommonUtils.isEmptyString(text)) {
			FloatingToast.show("你还没有输入内容");
		} else {
			owner.s = text;
			owner.owner.showNotice(owner.s);
			if((System.currentTimeMillis() - owner.owner.lastModifyTime > LegionBuildPanel.noticeCooldownMillis))
				owner.owner.notice = text;
		}
	}
}

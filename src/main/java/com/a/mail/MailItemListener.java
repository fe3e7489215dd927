/*
 * Handles presses on the select-all box (id 10) and on mail rows (ids from 100). A press left of x
 * 120 toggles the row's check; elsewhere it opens the mail: directly if its body is already cached
 * in extra, otherwise by requesting it from the server.
 */
package com.a.mail;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

@SuppressWarnings("unused")
class MailItemListener extends PointerAdapter {

	MailItemListener(MailScene owner) {
		this.owner = owner;
	}

	@Override
	public void onPress(Widget sender, TouchEvent event) {
		if (sender.getId() == 10) {
			// 全选按钮
			this.owner.header.selectAll = !this.owner.header.selectAll;
			this.owner.setItemsChecked(this.owner.header.selectAll);
		} else if (sender.getId() >= 100) {
			// 选中项
			int i = sender.getId() - 100;
			// Ids past the row array are ignored, e.g. id 107 gives index 7, outside seven rows.
			if (i > -1 && i < this.owner.mailRows.length) {
				if (event.getX() < 120.0F) {
					owner.mailRows[i].checked = !owner.mailRows[i].checked;
				} else {
					this.owner.currentMail = this.owner.mailRows[i].mail;
					if (this.owner.currentMail != null) {
						if (this.owner.currentMail.extra == null) {
							this.owner.requestAttachment();
						} else {
							this.owner.switchTab(MailScene.TAB_INBOX,
									this.owner.currentMail);
						}
					}
				}
			}
		}
	}

	final MailScene owner;
}

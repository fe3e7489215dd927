/*
 * Menu of six actions on another player, holding the target's id, its name and an optional trade
 * callback. onPress matches the pressed widget against items by index, in the order of
 * actionLabels, and runs one action: profile, two trade requests that differ only in a boolean,
 * whisper, mail compose, or FriendController.setTarget. Any press on a widget other than the
 * dialog then hides it.
 */
package com.a.quiz;

import com.app.MenuDialog;
import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.a.net.handler.FriendController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;

public class PlayerActionDialog extends MenuDialog {
	private long targetId;
	private String targetName;
	private TradeCallback callback;

	static final String[] actionLabels = { "查看资料", "送鲜花", "扔鸡蛋", "私密聊天",
			"发送邮件", "加为好友" };

	public void show(long l, String username) {
		// Passes null, so plain shows carry no callback.
		showWithCallback(l, username, null);
	}

	public void showWithCallback(long l, String username, TradeCallback tradecallback) {
		targetId = l;
		targetName = username;
		callback = tradecallback;
		super.show(username, actionLabels, this);
	}

	@Override
	public void onPress(Widget widget, TouchEvent touchevent) {
		super.onPress(widget, touchevent);
		if (items[0] == widget) {
			GameController.generalPanel.showGeneral(targetId);
		} else if (items[1] == widget) {
			ItemTradeManager.INSTANCE.requestTradeWith(targetId, true, callback);
		} else if (items[2] == widget) {
			ItemTradeManager.INSTANCE.requestTradeWith(targetId, false,callback);
		} else if (items[3] == widget) {
			GameController.messageHandler.whisperTo(targetId, targetName);
		} else if (items[5] == widget) {
			FriendController.INSTANCE.setTarget((byte) 1, targetName);
		} else if (items[4] == widget) {
			PacketRouter.getRouter().setShown(true);
			PacketRouter.getRouter().openComposeTo(targetName);
		}
		if (widget != this) {
			setShown(false);
		}
	}

	@Override
	public void setShown(boolean flag) {
		super.setShown(flag);
	}

	@Override
	public void hide() {
		callback = null;
	}

}

/*
 * Receives the answer from the leave-legion confirm box: only the answer with id 0 sends the leave
 * request, and every answer returns true.
 */
package com.a.legion;

import com.game.session.DialogCallback;
import com.game.session.MessageBox;
import com.a.net.handler.GuildHandler;

// 退出军团按钮逻辑中的确认退出监听
class ExitConfirmListener implements DialogCallback
{
	final ExitLegionListener parent;

	ExitConfirmListener(ExitLegionListener parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean onResult(MessageBox messageBox, int xsizeId)
	{
		if (xsizeId == 0)
		{
			// 确定逻辑;向服务器端发送退出军团请求
			GuildHandler.INSTANCE.sendLeaveLegion();
		}
		return true;
	}
}

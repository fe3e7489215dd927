/*
 * Handles a press on the apply-for-leader button: it keeps the pressed button on the shared
 * screen, clears its selected look, sends packet 2805 to the server and turns the tip layer on.
 */
package com.a.legion;

import com.app.TipWindow;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 申请团长逻辑
class ApplyLeaderListener extends PointerAdapter
{
	final LegionScreen screen;

	ApplyLeaderListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.applyLeaderButton = (LabelButton) srcPart;
		screen.applyLeaderButton.setSelected(false);
		// 向服务端发送消息 : 申请为某军团的团长
		ServerConnection.instance.sendGamePacket(PacketHandler.newPacket(2805));
		TipWindow.enableLayer();
	}
}

/*
 * Handles the leave-legion button: it stores and deselects the button, then shows a centred
 * confirm box with a cancel option, and ExitConfirmListener sends the leave request when the
 * choice is confirmed.
 */
package com.a.legion;

import com.game.session.MessageBox;
import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 点击退出军团按钮逻辑
class ExitLegionListener extends PointerAdapter
{
	final LegionScreen screen;

	ExitLegionListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.exitButton = (LabelButton) srcPart;
		screen.exitButton.setSelected(false);

		MessageBox confirmBox = new MessageBox();

		confirmBox.showWithCancel("确定要退出军团吗?", new ExitConfirmListener(this));

		confirmBox.showCentered();
	}
}

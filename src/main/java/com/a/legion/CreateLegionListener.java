/*
 * Handles the create-legion button: it keeps the pressed button on the screen, clears its selected
 * look and shows the create dialog centred.
 */
package com.a.legion;

import com.a.ui.LabelButton;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 点击创建军团按钮逻辑
class CreateLegionListener extends PointerAdapter
{
	final LegionScreen screen;

	CreateLegionListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.createButton = (LabelButton) srcPart;
		screen.createButton.setSelected(false);
		// 弹出创建军团对话窗口
		screen.createPanel.showCentered();
	}
}

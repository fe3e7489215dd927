/*
 * Closes the legion screen on a press of its close icon, then resets its paging through
 * resetPaging.
 */
package com.a.legion;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 点击关闭图标逻辑
class CloseListener extends PointerAdapter
{
	final LegionScreen screen;

	CloseListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		// The cast fails unless the icon's parent is a LegionScreen.
		LegionScreen parent = ((LegionScreen) srcPart.getParent());
		parent.setShown(false);
		parent.resetPaging();
	}
}

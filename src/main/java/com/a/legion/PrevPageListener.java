/*
 * Moves the legion list back one page on a press; it deselects the button first and requests the
 * page's data only when previousPage returns true.
 */
package com.a.legion;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 上一页逻辑
class PrevPageListener extends PointerAdapter
{
	final LegionScreen screen;

	PrevPageListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.prevPageButton.setSelected(false);

		if (screen.legionListPanel.previousPage())
		{
			screen.legionListPanel.getPageData(
					screen.legionListPanel.currentPage).sendApplication();
		}
	}
}

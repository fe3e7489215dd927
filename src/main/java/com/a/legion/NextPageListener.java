/*
 * Moves the legion list forward one page on a press; it deselects the button first and requests
 * the page's data only when nextPage returns true.
 */
package com.a.legion;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 下一页逻辑
class NextPageListener extends PointerAdapter
{
	final LegionScreen screen;

	NextPageListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.nextPageButton.setSelected(false);

		if (screen.legionListPanel.nextPage())
		{
			screen.legionListPanel.getPageData(
					screen.legionListPanel.currentPage).sendApplication();
		}
	}
}

/*
 * Handles the search button: with the label 返回 it reloads the current list page, and with any
 * other label it opens the centred page-jump popup. The button is deselected first either way.
 */
package com.a.legion;

import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.Widget;

// 点击查找按钮逻辑
class SearchListener extends PointerAdapter
{
	final LegionScreen screen;

	SearchListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		screen.searchButton.setSelected(false);
		// 如果显示返回,说明当前查找到结果
		if (screen.searchButton.getText().equals("返回"))
		{
			screen.legionListPanel.loadPage(screen.legionListPanel.currentPage);
		}
		else
		{
			screen.popup.showCentered();
		}
	}
}

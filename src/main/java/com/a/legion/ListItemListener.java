package com.a.legion;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.Widget;

// 标签逻辑
class ListItemListener extends PointerAdapter
{
	final LegionScreen screen;

	ListItemListener(LegionScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onPress(Widget srcPart, TouchEvent pointerEvent)
	{
		// Outside a legion every tab press forces the list tab back to selected and shows the
		// toast, so no other panel can open.
		if (!GameController.inLegion)
		{
			// 只可以选择军团列表
			screen.selectedItem = screen.tabGroup.getButton(0);

			screen.selectedItem.setSelected(true);
			// 你还没有军团
			FloatingToast.show("你还没有军团");
			return;
		}
		// Pressing the tab already selected returns early, so its panel is not rebuilt and its
		// request is not resent.
		if (screen.selectedItem == null)
		{
			screen.selectedItem = (PartButton) srcPart;
		}
		else
		{
			if (screen.selectedItem == srcPart)
			{
				return;
			}
			screen.selectedItem = (PartButton) srcPart;
		}
		// 分别初始化相应的面板
		switch (screen.selectedItem.getId())
		{
			case 100:
				screen.switchPanel(screen.legionListPanel);
				break;
			case 101:
				screen.switchPanel(screen.legionInfoPanel);
				break;
			case 102:
				screen.switchPanel(screen.memberPanel);
				break;
			case 103:
				screen.switchPanel(screen.mapPanel);
				break;
			default:
				break;
		}
	}
}

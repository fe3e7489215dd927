/*
 * Shows the player's legion members as a sorted, alternating list over a background image.
 * rebuildList sorts entries with EntryComparator, gathers them into a ButtonGroup and places them
 * in LegionScreen's shared contentGroup, which it then attaches to itself. openIfAny rebuilds and
 * asks the server for fresh data only when the RequestThrottle says a request is due. initLayout
 * must run first to size the screen from its background.
 */
package com.a.legion;

import com.client.legion.list.MemberRow;
import com.a.net.GameController;
import com.a.net.handler.GuildHandler;
import com.a.timing.RequestThrottle;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 加载成员列表的窗体.
 */
public class MemberListScreen extends ShellWidget
{
	// 成员排序
	private static final EntryComparator sorter = new EntryComparator();

	/**
	 * Filled from outside, since this class only reads and clears it; 15 is just the starting
	 * capacity.
	 */
	public ArrayList<MemberRow> entries = new ArrayList<MemberRow>(15);

	public MemberRow selected2 = null;

	// 选中组
	ButtonGroup entryGroup = null;

	/**
	 * Decides when a new member request may go out; scrollToTop resets it.
	 */
	public RequestThrottle scrollPanel = new RequestThrottle();

	@Override
	public void drawSelf(Graphics screen, int offsetX, int offsetY, int drawOptions)
	{
		Sprite shadow = ResourceManager.getInstance().getSlot(2606);
		if (shadow != null)
		{
			shadow.drawAligned(screen, offsetX, offsetY, 0);
		}
	}

	public void clearList()
	{
		// Detaches the rows and empties the list, but leaves contentGroup and entryGroup as they
		// are.
		removeAllChildren();
		entries.clear();
	}

	// 重建成员列表
	public void rebuildList()
	{
		// 清除面板
		removeAllChildren();

		// Rows live on legionScreen's shared contentGroup, so it is emptied first or rows from a
		// previous build would remain.
		GameController.legionScreen.contentGroup.removeAllChildren();
		if (entryGroup == null)
		{
			entryGroup = new ButtonGroup();
		}
		// The group is cleared on each rebuild so that only the current rows belong to it.
		entryGroup.clear();
		if (!CommonUtils.isListEmpty(this.entries))
		{
			// 排序
			Collections.sort(this.entries, sorter);

			// 加入按钮组,隔行交替显示
			int len = this.entries.size();
			boolean f = false;
			// The first row is checked, the second unchecked, and so on, giving alternating rows.
			for (int i = 0; i < len; i++)
			{
				if (!f)
				{
					f = true;
				}
				else
				{
					f = false;
				}
				MemberRow row = this.entries.get(i);
				row.setChecked(f);
				this.entryGroup.addButton(row);
				//放置到gridScrollPanel面板上去
				GameController.legionScreen.contentGroup.addChild(row);
			}
			// The shared panel is attached only when there are rows; an empty list leaves this
			// screen with no children.
			this.addChild(GameController.legionScreen.contentGroup);
			// The panel is 10 pixels narrower than the screen, 260 high, at (5, 50).
			GameController.legionScreen.contentGroup.setSize(width - 10, 260);
			GameController.legionScreen.contentGroup.setPosition(5, 50);
			GameController.legionScreen.contentGroup.setLayoutMode(1);
			GameController.legionScreen.contentGroup.layoutWithoutSpacing(
					100, 1);
		}
	}

	public void scrollToTop()
	{
		scrollPanel.reset();
	}

	// 重建成员列表,需要时向服务器请求
	public boolean openIfAny()
	{
		boolean sent = false;
		rebuildList();
		// The request carries the throttle's version, and the return value tells whether a request
		// was sent.
		if (scrollPanel.isDue())
		{
			GuildHandler.INSTANCE.sendLegionInfoRequest(scrollPanel.getVersion());
			sent = true;
		}

		return sent;
	}

	// 初始化布局
	public void initLayout()
	{
		// 按底图尺寸设置大小
		Sprite sprite = ResourceStore.loadSlot(2606, true);

		// Sprite 2606 must load, or this call fails.
		setSize(sprite.getSourceWidth(), sprite.getSourceHeight());

	}
}

/*
 * Shows two server-filled lists of guild rows over a background image: a ranked top list and a
 * compact bottom list. Each read method parses a count byte and that many records from a
 * ProtocolMessage into reusable row objects. It then trims any surplus rows, lays the list out in
 * its scroll panel when the player is in a legion, and turns the tip layer off. initLayout must
 * run before either layout method, because it sizes the screen and creates both scroll panels.
 */
package com.a.legion;

import com.app.TipWindow;
import com.client.legion.list.CompactRow;
import com.client.legion.list.RankRow;
import com.a.net.GameController;
import com.a.timing.RequestThrottle;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ShellWidget;

import java.util.ArrayList;

/**
 * 据点信息面板.
 */
public class LegionInfoScreen extends ShellWidget
{
	// 上半部分面板
	GridScrollPanel topGroup = null;

	// 下半部分面板
	GridScrollPanel bottomGroup = null;

	// 上半部分列表
	ArrayList<RankRow> topEntries = new ArrayList<RankRow>();
	// 下半部分列表
	ArrayList<CompactRow> bottomEntries = new ArrayList<CompactRow>();

	RequestThrottle scrollPanel = new RequestThrottle();

	// 读取并填充上半部分列表
	public void addChildListener(ProtocolMessage request)
	{
		// The count is a signed byte, so a value above 127 reads as negative: the loop then never
		// runs and the trim below removes every row.
		byte rankCount = request.readByte();

		for (int i = 0; i < rankCount; i++)
		{
			int rankIndex = request.readInt();
			String guildName = request.readString();
			String leaderName = request.readString();
			int occupyDays = request.readInt();

			RankRow common = null;

			// Existing rows are reused by index, and new RankRow objects are only made when the
			// reply has more records than before.
			if (i < topEntries.size())
			{
				common = topEntries.get(i);
			}
			else
			{
				common = new RankRow(false);
				topEntries.add(common);
			}
			common.rank = rankIndex;
			common.name = guildName;
			common.leaderName = leaderName;
			common.power = occupyDays;
		}

		if (topEntries.size() > rankCount)
		{
			// Trims from the end down to the count; with 5 rows and a count of 3 it removes
			// indices 4 and 3 and stops at 2.
			for (int i = topEntries.size(); --i >= 0 && i >= rankCount;)
			{
				topEntries.remove(i);
			}
		}

		// Outside a legion the rows are kept but not placed in the panel.
		if (GameController.inLegion)
		{
			layoutBottomEntries();
		}

		TipWindow.disableLayer();
	}

	@Override
	public void drawSelf(Graphics screen, int offsetX, int offsetY, int drawOptions)
	{
		// The background is drawn only if slot 2028 is already loaded, so nothing is drawn before
		// initLayout has loaded it.
		Sprite bottom = ResourceManager.getInstance().getSlot(2028);
		if (bottom != null)
		{
			bottom.drawAligned(screen, offsetX, offsetY, 0);
		}
	}

	// 读取并填充下半部分列表
	public void removeChildListener(ProtocolMessage request)
	{
		// Same signed count, reuse and trim rules as the top list, but each record has three
		// fields and no fourth int.
		byte count = request.readByte();
		CompactRow common = null;
		for (int i = 0; i < count; i++)
		{
			int rankIndex = request.readInt();
			String guildName = request.readString();
			String leaderName = request.readString();

			if (i < bottomEntries.size())
			{
				common = bottomEntries.get(i);
			}
			else
			{
				common = new CompactRow(false);
				bottomEntries.add(common);
			}
			common.rank = rankIndex;
			common.name = guildName;
			common.score = leaderName;
		}

		if (bottomEntries.size() > count)
		{
			for (int i = bottomEntries.size(); --i >= 0 && i >= count;)
			{
				bottomEntries.remove(i);
			}
		}

		if (GameController.inLegion)
		{
			layoutBottomEntriesList();
		}

		TipWindow.disableLayer();
	}

	// 加载上半部分列表
	void layoutBottomEntries()
	{
		// On an empty list the panel is not cleared, so rows from an earlier layout stay visible.
		if (!CommonUtils.isListEmpty(this.topEntries))
		{
			this.topGroup.removeAllChildren();

			boolean alt = false;

			for (RankRow row : this.topEntries)
			{
				row.setIcons(4571, 3151);
				this.topGroup.addChild(row);
				// Toggling before setChecked makes the first row true, the second false, and so
				// on.
				if (!alt)
				{
					alt = true;
				}
				else
				{
					alt = false;
				}
				row.setChecked(alt);
			}
			topGroup.setPosition(10, 80);
			topGroup.setSize(450, 265);
			topGroup.setLayoutMode(1);
			// The panel sits at (10, 80), 450 by 265, left of the bottom panel at (480, 45).
			topGroup.layoutWithoutSpacing(100, 1);
		}
	}

	// 加载下半部分列表,显示列表
	public void layoutBottomEntriesList()
	{
		if (!CommonUtils.isListEmpty(this.bottomEntries))
		{
			this.bottomGroup.removeAllChildren();
			boolean f = false;
			for (CompactRow r : this.bottomEntries)
			{
				// Unlike the top list, the flag flips before setIcons here, but the result is the
				// same: the first row is checked, the second unchecked, and so on.
				if (!f)
				{
					f = true;
				}
				else
				{
					f = false;
				}
				r.setIcons(3720, 5002);
				this.bottomGroup.addChild(r);
				r.setChecked(f);
			}
			bottomGroup.setPosition(480, 45);
			bottomGroup.setSize(270, 290);
			bottomGroup.setLayoutMode(1);
			bottomGroup.layoutWithoutSpacing(100, 1);
		}
	}

	/**
	 * Sizes the screen to background sprite 2028, loaded here, and creates each scroll panel only
	 * once, so repeated calls do not add duplicate children.
	 */
	public void initLayout()
	{
		// 按底图尺寸设置大小
		Sprite sprite = ResourceStore.loadSlot(2028, true);
		// The sprite must load, or this call fails.
		setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
		if (topGroup == null)
		{
			topGroup = new GridScrollPanel();
			this.addChild(topGroup);
		}
		if (bottomGroup == null)
		{
			bottomGroup = new GridScrollPanel();
			this.addChild(bottomGroup);
		}
	}
}

/*
 * Runs a panel on the right screen edge with two tabs, a daily list and a goal list, shown only
 * while isFeatureOpen holds (a main player at level 21 or above, scene type 0). Collapsed, only
 * the 47-pixel sidebar is on screen; touching its upper band toggles setExpanded, which retargets
 * effectTimer, and each frame moves the panel to the animator's point. Pressing the goal tab sends
 * a list request when the level changed; the reply goes through addChildListener, addTargetEntry
 * and layoutGoalList. removeChildListener refills the daily list, and pressing a daily item sends
 * requestSetReady with its id and collapses the panel.
 */
package com.a.battle;

import com.app.TipWindow;
import com.a.game.Actor;
import com.a.net.handler.MainHandler;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.SlideAnimator;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.common.HtmlBuilder;

/**
 * 日常与目标界面
 */
public class DailyGoalPanel extends SceneView
{
	// 目标列表请求是否正在处理中
	public static boolean sending = false;

	// 是否处于展开状态
	private boolean expanded = false;

	// “日常”标签
	private LabelButton dailyTab = null;

	// “目标”标签
	private LabelButton goalTab = null;

	// 用于记录“日常”和“目标”标签的互斥选择关系
	private ButtonGroup tabGroup = new ButtonGroup();

	// 用于记录左侧栏目的宽度
	private final int sideBarWidth = 47;

	/** 日常*/
	GridScrollPanel dailyList = null;
	/** 目标*/
	private GridScrollPanel goalList = null;

	// 上次请求目标列表时的角色等级
	int lastLevel = 0;
	// 已显示的条目数
	int itemCount = 0;

	// 展开后的面板宽度，以像素为单位
	int contentHeight = 320;
	/**
	 * 效果器
	 */
	private final SlideAnimator effectTimer;

	/**
	 * 构造
	 */
	public DailyGoalPanel()
	{
		// The panel is 320 by 300. The next line puts x at screen width − 47 so only the sidebar
		// shows, and y at the viewport y minus 150.
		setSize(320, 300);
		// 初始位置只露出左侧栏目
		setPosition(GameEngine.getScreenWidth() - sideBarWidth, GameEngine.getViewportY() - height / 2);

		// Both lists share the frame at (54, 60), sized width − 60 by height − 70 (260 by 230).
		// onPress switches which one is enabled, and the daily list starts enabled.
		dailyList = new GridScrollPanel();
		dailyList.setLayoutMode(1);
		dailyList.setScrollbarVisible(true);
		dailyList.setSize(getWidth() - 60, getHeight() - 70);
		dailyList.setPosition(54, 60);
		addChild(dailyList);

		goalList = new GridScrollPanel();
		goalList.setLayoutMode(1);
		goalList.setScrollbarVisible(true);
		// Starts disabled, so the daily tab is active and isListEmpty ignores this list until the
		// goal tab is pressed.
		goalList.setEnabled(false);
		goalList.setSize(getWidth() - 60, getHeight() - 70);
		goalList.setPosition(54, 60);
		addChild(goalList);

		// z-order调整
		setIndex(0);
		enabled2 = false;
		touchBlocking = false;
		this.effectTimer = new SlideAnimator();

		// 标签为“日常”
		dailyTab = new LabelButton();
		dailyTab.setText("日常");
		dailyTab.setPosition(10,10);
		dailyTab.setMode((byte) 2);
		// Tab x comes from the centre of the area right of the sidebar, shifted left by the button
		// width plus 10. For width 320: 273/2 = 136, so x = 136 − w − 10 + 47 = 173 − w. This
		// replaces the setPosition(10,10) above.
		dailyTab.setPosition((width - 47) / 2 - dailyTab.getWidth() - 10 + sideBarWidth, 10);
		dailyTab.setSelected(true);
		addChild(dailyTab);
		tabGroup.addButton(dailyTab);

		// 标签为“目标”
		goalTab = new LabelButton();
		goalTab.setText("目标");
		goalTab.setPosition(10,10);
		goalTab.setMode((byte) 2);
		// The goal tab sits 10 px right of the same centre: 136 + 10 + 47 = 193.
		goalTab.setPosition((width - 47) / 2 + 10 + sideBarWidth, 10);
		addChild(goalTab);
		tabGroup.addButton(goalTab);
		enabled = true;
	}

	/**
	 * 追加目标列表
	 * @param packet
	 */
	public void addChildListener(ProtocolMessage packet)
	{
		// Records are read until the leading short is −1; any other value is read and discarded.
		// Each record is content, group, flag and id. Resetting itemCount first makes entries
		// overwrite existing children from index 0.
		resetCount();
		while (packet.readShort() != -1)
		{
			String content = packet.readString();
			String group = packet.readString();
			boolean isValid = packet.readBoolean();
			short id = packet.readShort();
			System.err.println("当前目标：" + content + ", " + id);
			// Entries are added to the panel held in GameController.dailyGoalPanel. content
			// becomes the title and group the body, and a false flag drops the record there.
			GameController.dailyGoalPanel.addTargetEntry(content, group, id, isValid);
		}
		// Trims children left from a longer earlier reply, then clears the flag set by onPress and
		// dismisses the tip windows.
		layoutGoalList();
		sending = false;
		TipWindow.dismissAll();
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void onPress(Widget target, TouchEvent event)
	{
		if (target == dailyTab)
		{
			goalList.setEnabled(false);
			dailyList.setEnabled(true);
		}
		else if (target == goalTab)
		{
			dailyList.setEnabled(false);
			goalList.setEnabled(true);
			
			// 如果上次请求 的时候玩家等级和当前等级不一致，则重新请求列表
			if (lastLevel == 0 || lastLevel != Actor.getMainPlayer().level)
			{
				// A request is sent only when no request was made yet (lastLevel 0) or the
				// player's level changed. The level is stored before sending, so pressing again at
				// the same level sends nothing even if no reply has come.
				lastLevel = Actor.getMainPlayer().level;
				sending = true;
				// 请求目标列表
				ReplyMessage request = PacketHandler.newPacket(12001);
				ServerConnection.instance.sendGamePacket(request);
				TipWindow.enableLayer();
			}
		}else if(target instanceof GoalItem){
			// Only items whose parent is the daily list react; goal items do nothing on press. id2
			// is the daily id set by removeChildListener.
			GoalItem btn = (GoalItem)target;
			if(btn.getParent() == dailyList){
				MainHandler.instance.requestSetReady(((GoalItem) target).id2,true);
				setExpanded(false);
			}
		}
	}


	@Override
	protected void paintChildren(Graphics g, int px, int py, int priority)
	{
		// Children are drawn only while the feature gate holds, matching drawSelf and
		// dispatchEvent.
		if (isFeatureOpen())
			super.paintChildren(g, px, py, priority);
	}


	@Override
	protected void drawSelf(Graphics g, int absX, int absY, int priority)
	{
		if(isFeatureOpen()){
			Sprite backdrop;
			// The backdrop sprite depends on the expanded state; both are drawn 15 px below the
			// panel top.
			if (expanded)
			{
				backdrop = ResourceStore.loadSlot(3128);
				backdrop.drawAligned(g, absX, absY + 15, 0);
			}
			else
			{
				// 收缩状态，左侧栏目宽度都是47个像素
				backdrop = ResourceStore.loadSlot(3214);
				backdrop.drawAligned(g, absX, absY + 15, 0);
			}
			// The frame width is derived from the backdrop: width − backdrop width + 100, starting
			// 2 px left of the sidebar edge.
			ResourceStore.loadSlot(1852).drawFrameAt(g, absX + sideBarWidth - 2, absY, width - backdrop.getSourceWidth() + 100, height);

			Sprite title = ResourceStore.loadSlot(3066);
			// Centres the title over the area right of the sidebar: x = absX + 47 + (width − 47 −
			// titleWidth)/2.
			title.drawAligned(g, absX + sideBarWidth + (width - sideBarWidth - title.getSourceWidth()) / 2, absY + 50, 0);
			// The slide animator is also stepped here during drawing. When advance(10) returns
			// true, the panel moves to the animator's point.
			if (effectTimer.advance(10)){
				setPosition(effectTimer.getX(), effectTimer.getY());
			}
			// Placeholder text shows when the enabled list has no children; a disabled list never
			// counts as empty.
			if (isListEmpty(goalList) || isListEmpty(dailyList))
			{
				g.setDrawColor(0x00FFFFFF);
				g.drawText("暂无数据", absX + sideBarWidth + (width - sideBarWidth) / 2 - 30, absY + height / 2,
				               0);
			}
		}
	}


	/**
	 * 添加列表条目
	 * @param title 标题
	 * @param content 内容
	 * @param id 条目id
	 * @param isValid 为true时不添加
	 */
	public void addTargetEntry(String title, String content, int id, boolean isValid)
	{
		// Entries with a false flag take no slot and leave itemCount unchanged.
		if (!isValid)
		{
			return;
		}
		GoalItem item;
		// Reuses the child at index itemCount if one exists, otherwise appends a new GoalItem. For
		// example, with 3 children and itemCount 1, child 1 is overwritten.
		if(itemCount + 1 <=goalList.getChildCount()){
			item = (GoalItem)goalList.getChild(itemCount);
		}else{
			item = new GoalItem(this);
			goalList.addChild(item);
		}
		// Goal items get id 0; the title is coloured and the body uses font size 16.
		item.setEntry(0,HtmlBuilder.colorFont(title,0xFFAA2F),HtmlBuilder.fontSizeAndColor(16,content,-1));
		// Each call overwrites contentHeight with max(300, this item's height + 60), so the last
		// added entry decides. The value later serves as a width in setExpanded and
		// layoutGoalList.
		contentHeight = Math.max(300, item.getHeight()+60);
		itemCount++;
	}

	/**
	 * 判断列表是否有数据
	 * @return 是否为空列表
	 */
	boolean isListEmpty(GridScrollPanel list)
	{
		// A list is empty only while it is enabled and has no children.
		return list.isEnabled() && list.getChildCount() < 1;
	}

	@Override
	public boolean dispatchEvent(TouchEvent event)
	{
		if(isFeatureOpen()){
			// The sidebar strip is x strictly between x and x + 47. Inside it, only y between y +
			// 10 and y + 100 toggles expansion; other strip touches return false. Outside the
			// strip, children get events only while expanded.
			if (event.getX() > x && event.getX() - x < sideBarWidth)
			{
				// 收缩区域
				if (event.getY() > y + 10 && event.getY() < y + 100)
				{
					setExpanded(expanded ? false : true); // 点击左侧区域时切换展开/收缩状态
					return true;
				}
			}
			else if (expanded)
			{
				return super.dispatchEvent(event);
			}
			return false;
		}else{
			// While the gate is closed, no touch is consumed.
			return false;
		}
	}

	@Override
	protected void onStateChange(int dt)
	{
		if(isFeatureOpen()){
			if (effectTimer.advance(10)){
				setPosition(effectTimer.getX(), effectTimer.getY());
			}
		}
	}

	/** 更新日常*/
	public void removeChildListener(ProtocolMessage packet)
	{
		// Reads a short count, then per entry an int id and two strings. Children are reused by
		// index and extras are removed from the end; for example, count 2 with 4 children
		// overwrites 0 and 1, then removes 3 and 2. Count 0 empties the list.
		final short count = packet.readShort();
		for (int i = 0; i < count; i++)
		{
			final int dailyIdInb = packet.readInt();
			String listNote2 = packet.readString();
			String info2 = packet.readString();
			GoalItem item;
			if(i < dailyList.getChildCount()){
				item = (GoalItem) dailyList.getChild(i);
			}else {
				item = new GoalItem(this);
				dailyList.addChild(item);
			}
			item.setEntry(dailyIdInb, listNote2, info2);
			contentHeight = Math.max(300, item.getHeight()+60);
		}

		// 如果最终剩余多了，进行剪裁
		for (int i = dailyList.getChildCount() - 1; i >= count; i--)
		{
			dailyList.removeChildAt(i);
		}
		dailyList.layoutItems(0x7FFF, 1, 0, 10);
		// Panel width becomes contentHeight (set by the last entry), and the list width is 60
		// less, matching the width − 60 used in the constructor.
		setSize(contentHeight, getHeight());
		dailyList.setSize(contentHeight-60, dailyList.getHeight());
	}

	/**
	 * 设置展开收缩状态
	 * @param expanded
	 */
	public void setExpanded(boolean expanded)
	{
		// Only a real change retargets the animator, so repeated calls do not restart a slide.
		// Expanded, the target x is screen width − contentHeight (300 shows the full 300-pixel
		// panel); collapsed, it is screen width − 47. y stays put.
		if (this.expanded != expanded)
		{
			this.expanded = expanded;
			if (expanded){
				effectTimer.setPosition(true, x, GameEngine.getScreenWidth() - contentHeight, y, y);
			}else{
				effectTimer.setPosition(true, x, GameEngine.getScreenWidth() - sideBarWidth, y, y);
			}
		}
	}

	boolean isFeatureOpen()
	{
		// This gate decides drawing, input and animation.
		return  (Actor.getMainPlayer() != null
				&& Actor.getMainPlayer().level >= 21
				&&GameController.getSceneType() == 0);
	}

	public void resetCount()
	{
		// 重置列表，则数量也要重置
		itemCount = 0;
	}

	/**
	 * Must run after the addTargetEntry calls of one reply, because itemCount marks how many
	 * leading children are current.
	 */
	public void layoutGoalList()
	{
		// 如果最终剩余多了，进行剪裁
		for (int i = goalList.getChildCount() - 1; i >= itemCount; i--)
		{
			goalList.removeChildAt(i);
		}
		goalList.layoutItems(0x7FFF, 1, 0, 10);
		// Width follows contentHeight − 60, but the height is copied from the daily list.
		goalList.setSize(contentHeight-60, dailyList.getHeight());
	}
}

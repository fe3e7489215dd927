/*
 * Plays a dialogue script sent by the server: a bubble at the screen bottom with the speaker's
 * name and paged text, and portraits sliding in from the left or right edge. addChildListener
 * appends SpeakerInfo entries, and setShown(true) raises the bubble and slides in the first
 * portrait. Each release touch, once all three animators have stopped, pages the text, moves to
 * the next entry and swaps portraits, or after the last entry closes everything and clears the
 * script. onStateChange steps the animators and finishes pending swaps. The listener can block
 * advancing and hears of paging, advancing and closing.
 */
package com.app.dialog;

import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.a.ui.SlideAnimator;
import com.a.ui.ScrollList;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.RichText;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;

public class DialoguePanel extends SceneView
{

	/**
	 * 展示一段对话时的背景区域高度，限定为4行文字的高度
	 */
	private static final int bubbleHeight = TextMetrics.getDefault().getHeight() * 4;

	/**
	 * 当前对话说话人
	 */
	private int currentIndex = 0;

	/**
	 * 一段对话，可能有多个对话人，因此，这里定义了一个集合类，集合类里面包含了每个出场的角色的信息，比如角色的站位，
	 * 角色的头像id，角色的名字，角色说的话，角色是否需要其他的出场随从等信息
	 */
	private ArrayList<SpeakerInfo> entries = new ArrayList<SpeakerInfo>(20);

	/**
	 * 正文控件(滚动列表控件)
	 */
	private ScrollList contentLabel = null;

	/**
	 * 名字标签
	 */
	private RichText nameLabel = null;

	/**
	 * 左侧人物资源id
	 */
	private int portraitLeftId = -1;

	/**
	 * 右侧人物资源id
	 */
	private int portraitRightId = -1;

	/**
	 * 动画模式：1-左侧出场，2-右侧出场
	 */
	private byte animMode = 0;

	/**
	 * 是否等待左侧动画切换
	 */
	private boolean pendingLeftSwitch = false;

	/**
	 * 是否等待右侧动画切换
	 */
	private boolean pendingRightSwitch = false;

	/**
	 * 监听器
	 */
	private DialogueListener listener = null;

	/**
	 * Used only by toString, which empties it first.
	 */
	StringBuilder builder = new StringBuilder();

	/**
	 * 背景面板的滑动效果器
	 */
	private final SlideAnimator fadeAnimator;
	/**
	 * 左侧头像动画效果器
	 */
	private final SlideAnimator leftAnimator;
	/**
	 * 右侧头像动画效果器
	 */
	private final SlideAnimator rightAnimator;

	public DialoguePanel()
	{
		// Full screen width and four text lines high. The position comes from fadeAnimator on
		// every draw.
		setSize(GameEngine.getScreenWidth(), bubbleHeight);
		enabled2 = false;
		fadeAnimator = new SlideAnimator();
		this.leftAnimator = new SlideAnimator();
		this.rightAnimator = new SlideAnimator();

		// 标签
		nameLabel = new RichText();
		addChild(nameLabel);

		// List
		contentLabel = new ScrollList();
		addChild(contentLabel);
	}

	/**
	 * 加载控件信息，展示左侧动画
	 */
	private void showEntry(byte anim)
	{
		// The mode must be set before setNameAndText, which positions the text by animMode.
		this.animMode = anim;

		portraitLeftId = getCurrentEntry().getHeadIconId();
		setNameAndText(getCurrentEntry().getName(), getCurrentEntry().getText());
		// 展开面板动画
		expandBackground();
		// 左侧头像滑入
		slideLeftIn();
	}

	/**
	 * 根据资源id设置控件的名字和正文
	 * 
	 * @param name 名字
	 * @param text 正文
	 */
	private void setNameAndText(String name, String text)
	{
		// Text wraps to width − portrait width − 30. The portrait width falls back to a quarter of
		// the screen when no speaker or icon is available.
		nameLabel.addTextWidth(name, width - loadResources() - 30);
		contentLabel.addTextWidth(text, width - loadResources() - 30);
		contentLabel.setPageSize(2);
		// List 和 nameLabel 变动
		int nx;
		// In left mode the text starts right after the portrait. Otherwise it is right-aligned
		// before the right portrait; for example, width 800, content 400 and portrait 200 give x =
		// 200.
		if (animMode == 1)
		{
			nx = loadResources();// 左侧出场时让出头像宽度
		}
		else
		{

			nx = width - contentLabel.getContentWidth() - loadResources();// 右侧出场时靠右，让出头像宽度
		}
		nameLabel.setPosition(nx , 0);
		// The body starts at 1.5 times the name height, halved first with integer division (20
		// gives 30, 21 gives 30).
		contentLabel.setPosition(nx, nameLabel.getContentHeight()/2*3);
	}

	/**
	 * 展示右侧动画
	 * @param type
	 */
	private void showRightEntry(byte type)
	{
		this.animMode = type;
		portraitRightId = getCurrentEntry().getHeadIconId();
		setNameAndText(getCurrentEntry().getName(), getCurrentEntry().getText());
		// 展开面板动画
		expandBackground();
		slideRightIn();
	}

	/**
	 * 设置模式
	 * 
	 * @param anim 对话出场的方向
	 */
	private void setMode(byte anim)
	{
		// Same side: if the icon differs from the previous entry, that portrait slides out and a
		// pending swap is flagged, which onStateChange completes. Different side: the other side
		// slides out and the new speaker slides in at once.
		if (animMode == anim)
		{
			if (!isSameSpeaker())
			{// 换了说话人则先滑出
				switch (animMode)
				{
				case 1:
					slideLeftOut();
					pendingLeftSwitch = true;
					break;

				case 2:
					slideRightOut();
					pendingRightSwitch = true;
					break;
				default:
					break;
				}
			}
		}
		else
		{
			animMode = anim;
			if (anim == 1)
			{
				slideRightOut();
				portraitLeftId = getCurrentEntry().getHeadIconId();
				slideLeftIn();
			}
			else if (anim == 2)
			{
				slideLeftOut();
				portraitRightId = getCurrentEntry().getHeadIconId();
				slideRightIn();
			}
		}
	}

	/**
	 * 设置左侧头像滑入动画
	 */
	private void slideLeftIn()
	{
		// Slides from x = −portraitWidth to 0, with y fixed so the portrait's bottom meets the
		// screen bottom.
		int leftWitch = loadResources();
		int leftHeight = getPortraitHeight();
		// 左侧头像循环(根据头像位置设置)
		leftAnimator.setPosition(true, -leftWitch, 0, GameEngine.getScreenHeight() - leftHeight,
						GameEngine.getScreenHeight() - leftHeight);
	}

	/**
	 * 设置右侧头像滑入动画
	 */
	private void slideRightIn()
	{
		// For screen width 800 and portrait width 200, the slide runs from x 1000 to 600.
		int rightWitch = loadResources();
		int rightHeight = getPortraitHeight();
		// 右侧头像循环(根据头像位置设置)
		rightAnimator.setPosition(true, GameEngine.getScreenWidth() + rightWitch,
						GameEngine.getScreenWidth() - rightWitch, GameEngine.getScreenHeight() - rightHeight,
						GameEngine.getScreenHeight() - rightHeight);
	}

	/**
	 * 展开背景动画
	 */
	private void expandBackground()
	{
		int starPoint = GameEngine.getScreenHeight();
		// The bubble rises from bubbleHeight below the screen bottom to rest on the bottom edge.
		fadeAnimator.setPosition(true, 0, 0, bubbleHeight + starPoint, GameEngine.getScreenHeight() - bubbleHeight);
	}

	/**
	 * 背景折叠动画
	 */
	private void collapseBackground()
	{
		// The reverse of expandBackground: back to bubbleHeight below the screen bottom.
		fadeAnimator.setPosition(false, 0, 0, GameEngine.getScreenHeight() - bubbleHeight,
		                GameEngine.getScreenHeight() + bubbleHeight);
	}

	/**
	 * 右侧头像滑出动画
	 */
	private void slideRightOut()
	{
		int rightWitch = loadResources();
		int rightHeight = getPortraitHeight();
		rightAnimator.setPosition(false, GameEngine.getScreenWidth() - rightWitch, GameEngine.getScreenWidth(),
		                GameEngine.getScreenHeight() - rightHeight, GameEngine.getScreenHeight() - rightHeight);
	}

	/**
	 * 左侧头像滑出动画
	 */
	private void slideLeftOut()
	{
		int leftWitch = loadResources();
		int leftHeight = getPortraitHeight();
		leftAnimator.setPosition(false, 0, -leftWitch, GameEngine.getScreenHeight() - leftHeight,
		                GameEngine.getScreenHeight() - leftHeight);
	}

	/**
	 * 判断当前说话人与上一个说话人是否相同
	 * 
	 * @return
	 */
	private boolean isSameSpeaker()
	{
		// Compares the icon ids of the current entry and the one before it, so it matters only
		// after the index has advanced. The first entry or an out-of-range index gives false.
		if (CommonUtils.isListEmpty(entries))
		{
			return false;
		}
		if ((currentIndex < entries.size()) && (currentIndex >= 1))
		{
			SpeakerInfo curTalk = entries.get(currentIndex - 1);
			SpeakerInfo nextTalk = entries.get(currentIndex);
			return curTalk.getHeadIconId() == nextTalk.getHeadIconId();
		}
		return false;
	}

	/**
	 * 前进到下一条对话，没有下一条时返回false
	 * 
	 * @return
	 */
	private boolean isSelected()
	{
		// Advances only when a further entry exists. With 3 entries the index goes 0→1 and 1→2; at
		// 2 it returns false and stays put.
		if (currentIndex >= entries.size() - 1)
		{
			return false;
		}
		currentIndex++;
		return true;
	}

	/**
	 * 处理点击：翻页，或切换到下一条对话，或结束对话
	 */
	private void isHighlighted()
	{
		// Touches are ignored while a portrait is moving or no entry is current. If a page
		// remained, only onBusy fires; otherwise the next entry loads or the dialogue closes.
		if (leftAnimator.isAtTarget() && rightAnimator.isAtTarget() && getCurrentEntry() != null)
		{// 头像没有在变换中
			if (!contentLabel.scrollToNextPage())
			{// 当前已经到最后一页
				if (isSelected())
				{// 是否进行下一个说话人员
					if (listener != null)
					{
						listener.onAdvance();//触发下一条消息
					}
					// A side of 1 means left; any other value means right.
					if (getCurrentEntry().getSide() == 1)
					{
						setMode((byte)1);
					}
					else
					{
						setMode((byte)2);
					}
					// Runs after setMode so that animMode already names the new side when the text
					// is placed.
					setNameAndText(getCurrentEntry().getName(), getCurrentEntry().getText());
				}
				else
				{
					// 隐藏
					setShown(false);
				}
			}
			else
			{
				if (listener != null)
				{
					listener.onBusy();
				}
			}
		}
	}

	/**
	 * 获取头像的宽度
	 * 
	 * @return int 返回头像的宽度
	 */
	private int loadResources()
	{
		// Returns the sprite's source width when the current entry has a positive icon id. With no
		// entry or an id ≤ 0, it falls back to a quarter of the screen width.
		if (getCurrentEntry() == null)
		{
			return GameEngine.getScreenWidth() / 4;
		}
		else if (getCurrentEntry().getHeadIconId() > 0)
		{//头像id合法
			return ResourceStore.loadSlot(getCurrentEntry().getHeadIconId(), true).getSourceWidth();
		}else{
			return GameEngine.getScreenWidth() / 4;
		}
	}

	/**
	 * 获取头像的高度
	 * 
	 * @return
	 */
	private int getPortraitHeight()
	{
		// Same fallback rule as the width, using half the screen height.
		if (getCurrentEntry() == null)
		{
			return GameEngine.getScreenHeight() / 2;
		}
		else if (getCurrentEntry().getHeadIconId() > 0)
		{
			return ResourceStore.loadSlot(getCurrentEntry().getHeadIconId(), true).getSourceHeight();
		}
		return GameEngine.getScreenHeight() / 2;
	}

	/**
	 * 设置“对话框”的监听器，用于检测当前的对话框是否可以继续在显示新的文字。
	 * 
	 * @param listener 监听器
	 */
	public void setGroup(DialogueListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 数据解析
	 * 
	 * @param packet
	 */
	public void addChildListener(ProtocolMessage packet)
	{
		// {number} 数据个数
		short number = packet.readShort();
		// Appends without clearing entries. Each record is a byte side, an int icon id, a name, a
		// text, then the follower block. The read order must match the stream, or later records
		// misalign.
		for (int i = 0; i < number; i++)
		{
			SpeakerInfo speaker = new SpeakerInfo();
			entries.add(speaker);
			// {speaker} 发言者信息:
			byte loc = packet.readByte();
			// {speaker} 头像id
			int iconId = packet.readInt();
			// {speaker} 名字
			String name = packet.readString();
			// {speaker} 正文
			String msg = packet.readString();
			speaker.setSide(loc);
			speaker.setHeadIconId(iconId);
			speaker.setName(name);
			speaker.setText(msg);
			speaker.readFollowers(packet);
		}
	}

	@Override
	public void drawSelf(Graphics g, int px, int py, int priority)
	{
		// 跟随背景动画的位置
		setPosition(fadeAnimator.getX(), fadeAnimator.getY());

		// 绘制背景
		GameController.frameRenderer.drawFrameAlpha(g, 255, px, py -5 , width, bubbleHeight+10, 0);

		
		// The background reaches 5 px above and below the bubble. Portraits are drawn only for
		// positive ids with a non-null sprite, at their animators' positions rather than relative
		// to the panel.
		if (portraitLeftId > 0)
		{
			Sprite portrait = ResourceManager.getInstance().getSlot(portraitLeftId);
			if (portrait != null)
			{
				portrait.drawAligned(g, leftAnimator.getX(), leftAnimator.getY(), 0);
			}
		}

		if (portraitRightId > 0)
		{
			Sprite portrait = ResourceManager.getInstance().getSlot(portraitRightId);
			if (portrait != null)
			{
				portrait.drawAligned(g, rightAnimator.getX(), rightAnimator.getY(), -2);
			}
			
		}
	}

	@Override
	public void setShown(boolean shown)
	{
		// Does nothing while entries is empty, so showing before data arrives or hiding twice has
		// no effect.
		if (!CommonUtils.isListEmpty(entries))
		{
			if (shown)
			{
				if (getCurrentEntry().getSide() == 1)
				{
					showEntry((byte)1);
				}
				else
				{
					showRightEntry((byte)2);
				}
				// Re-enables the panel, which onStateChange disables once the animations settle.
				setEnabled(true);
			}
			else
			{
				// Closing slides out the current side's portrait and drops the bubble, then resets
				// the index, clears followers and entries, and calls onClosed.
				switch (animMode)
				{
				case 1:
					slideLeftOut();
					break;
				case 2:
					slideRightOut();
					break;
				default:
					break;
				}
				collapseBackground();

				// 释放资源
				currentIndex = 0;
				// 释放角色的随从信息
				for (int i = 0; i < entries.size(); i++)
				{
					entries.get(i).followers.clear();
				}
				entries.clear();
				if (listener != null)
				{
					listener.onClosed();
				}

			}
		}
	}

	@Override
	public boolean dispatchEvent(TouchEvent event)
	{
		// Every event counts as handled except a release that arrives, with the listener allowing,
		// while any animator is still moving.
		boolean handled = true;
		// 抬起时，在监听器允许的情况下推进对话
		if (event.getAction() == 1 && (listener == null || listener.canAdvance()))
		{
			// 判断背景、左动画、右动画
			if (fadeAnimator.isAtTarget() && leftAnimator.isAtTarget() && rightAnimator.isAtTarget())
			{
				isHighlighted();
			}
			else
			{
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public void onStateChange(int dt)
	{
		fadeAnimator.animate(5, 1);
		leftAnimator.animate(5, 1);
		rightAnimator.animate(5, 1);
		// Completes a swap flagged by setMode: once the slid-out portrait stops, it takes the
		// current entry's icon and slides back in. Only one side is handled per update.
		if (pendingLeftSwitch && leftAnimator.isAtTarget())
		{
			portraitLeftId = getCurrentEntry().getHeadIconId();
			slideLeftIn();
			pendingLeftSwitch = false;
		}
		else if (pendingRightSwitch && rightAnimator.isAtTarget())
		{
			portraitRightId = getCurrentEntry().getHeadIconId();
			slideRightIn();
			pendingRightSwitch = false;
		}
		else
		{
			// Disables the panel once the bubble and the current side's portrait have reached
			// their targets and neither reports isInstant.
			if (!fadeAnimator.isInstant())
			{
				switch (animMode)
				{
				case 1:
					if (leftAnimator.isAtTarget() && !leftAnimator.isInstant())
					{
						if (fadeAnimator.isAtTarget())
						{
							setEnabled(false);
						}
					}
					break;
				case 2:
					if (rightAnimator.isAtTarget() && !rightAnimator.isInstant())
					{
						if (fadeAnimator.isAtTarget())
						{
							setEnabled(false);
						}
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 面板隐藏逻辑，释放资源。
	 */
	@Override
	public void hide()
	{
		// Unloads slot 1850 and the portrait of every remaining entry. After setShown(false) has
		// cleared entries, only slot 1850 is released.
		ResourceManager.getInstance().unload(1850);
		for (int i = 0; i < entries.size(); i++)
		{
			ResourceManager.getInstance().unload((entries.get(i).getHeadIconId()));
		}

	}

	/**
	 * 该函数用于获取正在展示的对话的属性，如果没有正在展示的对话，则返回空，否则捕获到的具体的对话的属性
	 * 
	 * @return 正在展示的对话
	 */
	public SpeakerInfo getCurrentEntry()
	{
		// Returns null when the list is empty or the index is past its end. showEntry and
		// showRightEntry dereference the result, relying on setShown's non-empty check.
		if ((currentIndex >= entries.size()) || CommonUtils.isListEmpty(entries))
		{
			return null;
		}
		return entries.get(currentIndex);

	}

	@Override
	public String toString()
	{
		// The output lists the speaker count, then each speaker followed by its followers.
		builder.setLength(0);
		builder.append("参与对话的人数:").append("||").append(entries.size());
		for (SpeakerInfo speaker : entries)
		{
			builder.append("所有发言者:").append("||").append(speaker.toString());
			for (FollowerInfo info : speaker.followers)
			{
				builder.append("每个发言者携带的动画:").append("||").append(info.toString());
			}
		}
		return builder.toString();
	}

}

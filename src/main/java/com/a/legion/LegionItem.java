/*
 * A 210 by 80 list button for one legion. It draws an icon, two centred text lines, an optional
 * badge and a highlight or dim overlay. It is Comparable so that a list of items can be sorted
 * members-first.
 */
package com.a.legion;

import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.PartButton;

// 军团列表项
class LegionItem extends PartButton implements java.lang.Comparable
{
	int order;

	// 等级
	int level;

	int iconId;

	int current;

	String name = "";

	String detail = "";

	int max;

	String tag;

	boolean isMember;

	boolean showBadge = true;

	public LegionItem()
	{
		setMode((byte) 2);

		setSize(210, 80);
	}

	// 比较两个列表项的先后
	public int compareWith(LegionItem other)
	{
		// The order is: members first, then higher level, then smaller order. For example, two
		// non-members at level 3 with order 2 and 5 return -1, so order 2 comes first. Equal
		// fields return 0.
		int result = 0;
		if (isMember && !other.isMember)
		{
			return -1;
		}

		if (!isMember && other.isMember)
		{
			return 1;
		}
		if (level > other.level)
		{
			return -1;
		}

		if (level < other.level)
		{
			return 1;
		}

		// 同等级时order小的排在前面
		if (order > other.order)
		{
			return 1;
		}

		if (order < other.order)
		{
			return -1;
		}
		return result;
	}

	@Override
	public void drawSelf(Graphics screen, int offsetX, int offsetY, int drawOptions)
	{
		Sprite image = ResourceStore.loadSlot(iconId);
		if (image != null)
		{
			image.drawAligned(screen, offsetX, offsetY, 0);
		}

		int lineHeight = TextMetrics.getDefault().getHeight();

		// Centres two text lines vertically; with height 80 and a line height of 20 the first line
		// starts 20 pixels below offsetY.
		int textY = (this.height - lineHeight * 2) / 2 + offsetY;

		// 设置字体
		screen.setFont(TextMetrics.getDefault());

		// Members show the name with its level and current/max on the second line; others show
		// name and detail.
		if (this.isMember)
		{
			// 显示名称和等级
			screen.setDrawColor(0xffaa2f);

			screen.drawText(this.name + " Lv" + this.level, offsetX + 80, textY,
					0);

			screen.setDrawColor(0xbe08);

			String activityIndexLevel = current + "/" + max;

			screen.drawText(activityIndexLevel, offsetX + 80, lineHeight
					+ textY, 0);
		}
		else
		{
			screen.setDrawColor(0xffaa2f);
			screen.drawText(name, offsetX + 80, textY, 0);
			screen.setDrawColor(0xbe08);
			screen.drawText(detail, offsetX + 80, lineHeight + textY, 0);
		}

		if (showBadge)
		{
			image = ResourceStore.loadSlot(3066);

			// The badge image is used without a null check and is centred horizontally, 5 pixels
			// above the item's top.
			image.drawAligned(screen, (this.width - image.getSourceWidth())
					/ 2 + offsetX, offsetY - 5, 0);
		}
		// A highlighted item gets a border; otherwise a non-member is dimmed with an alpha-160
		// fill and a member is left plain.
		if (isHighlighted())
		{
			AnimMath.drawBorder(screen, false, offsetX, offsetY,
					this.width, this.height);
		}
		else if (!this.isMember)
		{
			GameController.frameRenderer.fillRectAlpha(screen, 160, offsetX, offsetY,
					this.width, this.height, 0);
		}
	}

	@Override
	public int compareTo(Object obj)
	{
		return compareWith((LegionItem) obj);
	}

	// 根据图片高度,设置组件大小
	void resizeToIcon()
	{
		// Keeps the current width and takes the icon's height; nothing changes if the icon is not
		// loaded.
		Sprite xbeResId = ResourceStore.loadSlot(iconId);

		if (xbeResId != null)
		{
			this.setSize(width, xbeResId.getSourceHeight());
		}
	}
}

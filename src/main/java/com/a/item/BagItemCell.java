/*
 * A selectable bag cell that wraps one RankRecord, draws its icon with an upgrade number, a flag
 * tag and a socket badge, and orders cells by the record's grade, sortRank and sortIndex. compare
 * and compareTo both go through compareItems, so sorting with the cell as a Comparable or as a
 * Comparator gives the same order.
 */
package com.a.item;

import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.Comparator;

class BagItemCell extends SpriteWidget implements Comparable, Comparator {
	static final ButtonGroup background = new ButtonGroup();
	String itemName;
	String itemDesc;
	byte quality;
	int level;
	int power;
	int iconId;
	int stars;
	int sortKey;
	long expireTime;
	ItemPosition[] positions;
	EquipSlot[] slots;
	ItemGroup socket;
	/**
	 * The wrapped record; every comparison and drawing step dereferences it, so it must be
	 * non-null.
	 */
	final RankRecord item;

	BagItemCell(RankRecord item) {
		itemName = "";
		itemDesc = "";
		this.item = item;
		// Mode 2, sprite 3617 for the disabled state and a fixed 156 by 81 box.
		setMode((byte) 2);
		setSprite(3617, STATE_DISABLED);
		setSize(156, 81);
	}

	public int compareItem(BagItemCell item1) {
		return compareItems(this, item1);
	}

	/**
	 * Returns -1 when item1 sorts first, 1 when it sorts after and 0 only when grade band,
	 * sortRank and sortIndex all tie. Only the two arguments are read, never this.
	 */
	public int compareItems(BagItemCell item1, BagItemCell item2) {
		int result = 1;
		// Grades 5 to 7 sort ahead of all other grades
		int rare1 = (item1.item.grade < 5 || item1.item.grade > 7) ? 0 : 1;
		int rare2 = (item2.item.grade < 5 || item2.item.grade > 7) ? 0 : 1;
		if (rare1 != 0 && rare2 == 0) {
			result = -1;
		} else if (rare1 != 0 || rare2 == 0) {
			// When both grades fall in the 5 to 7 band, this grade check is skipped and sortRank
			// decides. For example, grades 2 and 4 give -1, and grades 6 and 3 already gave -1
			// above.
			if (rare1 == 0 && rare2 == 0) {
				if (item1.item.grade < item2.item.grade) {
					return -1;
				}
				if (item1.item.grade > item2.item.grade) {
					return result;
				}
			}
			// Higher sortRank sorts first, and a lower one leaves result at 1. For example,
			// sortRank 5 against 2 gives -1; on a tie, higher sortIndex decides the same way.
			if (item1.item.sortRank > item2.item.sortRank) {
				result = -1;
			} else if (item1.item.sortRank >= item2.item.sortRank) {
				if (item1.item.sortIndex > item2.item.sortIndex) {
					result = -1;
				} else if (item1.item.sortIndex >= item2.item.sortIndex) {
					result = 0;
				}
			}
		}
		return result;
	}

	@Override
	public void drawSelf(Graphics graphics, int i, int i1, int i2) {
		Sprite background = ResourceManager.getInstance().getSlot(3256);
		// Background sprite 3256 goes at the cell origin, and the icon is inset 3 pixels.
		if (background != null) {
			background.drawAligned(graphics, i, i1, 0);
		}
		Sprite icon = ResourceStore.loadSlot(item.slot);
		if (icon != null) {
			icon.drawAligned(graphics, i + 3, i1 + 3, i2);
			graphics.setFont(TextMetrics.forSize(22));
			graphics.setDrawColor(15728505);
			// The +N text sits 10 pixels right of the icon, centred on its height. A 60-high icon
			// with a 22-high font gives an offset of (60-22)>>1 = 19. Only a positive sortIndex is
			// shown.
			if (item.sortIndex > 0) {
				graphics.drawText("+" + (int) item.sortIndex, icon.getWidth() + i + 10,
						(icon.getHeight() - graphics.getFont().getHeight() >> 1) + i1, 0);
			}
			// Tag 2880 is aligned to the icon's bottom-right corner when AnimMath.hasFlag reports
			// flag 32 on item.extra.
			if (AnimMath.hasFlag(item.extra, (byte) 32)) {
				Sprite tag = ResourceStore.loadSlot(2880);
				tag.drawAligned(graphics, icon.getWidth() + i - tag.getWidth(),
						icon.getHeight() + i1 - tag.getHeight(), 0);
			}
			// Badge sprite 3317 goes at the icon's bottom-left, then number sprite 4339 draws
			// socket.kind just right of it. The number's x uses the badge's width, hence both null
			// checks.
			if (socket != null && socket.kind > 0) {
				Sprite kindSprite = ResourceStore.loadSlot(3317);
				if (kindSprite != null) {
					kindSprite.drawAligned(graphics, i + 4, icon.getHeight() + i1 - kindSprite.getHeight(), 0);
				}
				Sprite countSprite = ResourceStore.loadSlot(4339);
				if (countSprite != null && kindSprite != null) {
					countSprite
							.drawNumberAligned(graphics, kindSprite.getWidth() + i + 2,
								icon.getHeight() + i1 - countSprite.getHeight(), socket.kind, 8, 0, 0);
				}
			}
		}
		// The base widget draws 3 pixels up and left of the cell origin.
		super.drawSelf(graphics, i - 3, i1 - 3, i2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((BagItemCell) o1, (BagItemCell) o2);
	}

	@Override
	public int compareTo(Object o1) {
		return compareItem((BagItemCell) o1);
	}

	/**
	 * Usable when there is no socket or the socket reports empty.
	 */
	public boolean isUsable() {
		return socket == null || socket.isEmpty();
	}

	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}
}

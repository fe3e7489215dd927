/*
 * Scrolling list of ListGroup entries stacked upward from the bottom edge, with the newest entry
 * lowest, optionally filtered by group flags. insertEntry adds an entry, prunes older entries per
 * preset key and relays out while keeping the scroll offset. relayout resets the offset and
 * recomputes the visible content height. paintChildren lets the swipe tracker move the offset,
 * clamps it and positions every entry. Pointer events feed the tracker.
 */
package com.a.chat;

import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.SwipeTracker;

import java.util.ArrayList;

class ScrollList extends ShellWidget {
	private int scrollOffset;
	private int contentHeight;
	private int filterKey = -1;
	private boolean showAll = true;
	private final SwipeTracker hitTester = new SwipeTracker();

	private int firstVisible = -1;
	private int lastIndex = -1;
	public int capacity = 100;

	/**
	 * On every insertion, each key in this array is checked in turn against all existing entries'
	 * group ids.
	 */
	private static final int[] presetValues = { 1, 24, 264, 40, 72, 640 };

	public ScrollList() {
		this(127);
	}

	public ScrollList(int initialCapacity) {
		this.children = new ArrayList<Widget>(initialCapacity);
		this.setVisible(true);
	}

	/**
	 * When showAll is false, only entries whose group id passes AnimMath.hasFlag against filterKey
	 * are laid out and drawn.
	 */
	private boolean isVisible(int group) {
		return this.showAll || AnimMath.hasFlag(group, this.filterKey);
	}

	public void setFilter(int filterKey) {
		if (filterKey != this.filterKey) {
			this.filterKey = filterKey;
			this.relayout();
		}
	}

	public void addEntry(int id, String content) {
		// The list width goes in as insertEntry's last argument, which is forwarded to
		// setMarkupAligned.
		insertEntry(TextMetrics.getDefault(), id, content, getWidth());
	}

	public void insertEntry(TextMetrics textMetrics, int id, String content,
			int defaultStyle) {
		ListGroup room = new ListGroup(id);
		room.setMarkupAligned(textMetrics, content, defaultStyle, 0);
		int deltaHeight = 0;
		int lastIndex = this.getChildCount() - 1;
		if (lastIndex >= 0) {
			Widget last = getChild(lastIndex);
			// The previous last entry grows by 20 px to separate it from the new one. deltaHeight
			// records this so the scroll offset can be compensated.
			last.setSize(last.getWidth(), last.getHeight() + 20);
			deltaHeight = 20;
		}

		// each group keeps at most its share of the capacity
		int slots = this.capacity / presetValues.length;

		for (int i = 0; i < presetValues.length; i++) {
			int key = presetValues[i];
			int j = this.getChildCount() - 1;
			int removed = 0;
			// Scans from newest to oldest, so removal hits older entries. Walking downward also
			// keeps the indices still to be visited valid after removeChildAt. The new entry isn't
			// added yet, so it is never pruned here.
			while (j >= 0) {
				ListGroup r = (ListGroup) getChild(j);
				if (AnimMath.hasFlag(r.groupId, key)) {
					if (removed > slots) {
						Widget oldest = this.removeChildAt(j);
						if (oldest != null)
							--removed;
					} else {
						++removed;
					}
				}
				--j;
			}
		}
		addChild(room);

		// keep the view on the same entries when scrolled back
		int savedOffset = scrollOffset;
		if (isVisible(id)) {
			int addedHeight = deltaHeight + room.getHeight();
			// When scrolled back by at least 30 px, the offset grows by the added height. For
			// example, 50 + 20 + a 40 px entry gives 110, keeping the same entries in view. Nearer
			// the bottom, the view follows the new entry.
			if (savedOffset >= 30) {
				savedOffset += addedHeight;
			}
		}

		this.relayout();
		scrollOffset = savedOffset;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
		this.relayout();
	}

	public void relayout() {
		// contentHeight counts only visible entries; paintChildren uses it to bound scrolling.
		this.hitTester.reset();
		this.scrollOffset = 0;
		this.contentHeight = 0;
		for (int i = 0; i < this.children.size(); ++i) {
			ListGroup room = (ListGroup) this.children
					.get(i);
			if (this.isVisible(room.groupId)) {
				this.contentHeight += room.getHeight();
			}
		}

		this.firstVisible = 0;
		this.lastIndex = this.children.size() - 1;
	}

	@Override
	public void drawSelf(Graphics canvas, int x, int y, int ticks) {
		super.drawSelf(canvas, x, y, ticks);
	}

	@Override
	public void paintChildren(Graphics canvas, int x, int y, int ticks) {
		int viewH = this.getHeight();

		this.scrollOffset = this.hitTester.stepY(this.scrollOffset);
		// Clamps the offset to the range 0 to contentHeight - viewH. For example, 500 px of
		// content in a 300 px view allows up to 200; content that fits always gives 0.
		if (this.contentHeight > viewH) {
			int maxScroll = this.contentHeight - viewH;
			if (this.scrollOffset > maxScroll)
				this.scrollOffset = maxScroll;

		} else {
			this.scrollOffset = 0;
		}

		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
		}

		canvas.clipRect(x - 2, y - 2,
				this.getWidth() + 4, viewH + 4);
		int totalOffset = 0;
		// Each visible entry is placed above the previous one. With viewH 300, offset 0 and a 40
		// px newest entry, that entry lands at y 260.
		for (int i = this.children.size() - 1; i >= 0; --i) {
			ListGroup room = (ListGroup) this.children
					.get(i);
			if (this.isVisible(room.groupId)) {
				int cellH = room.getHeight();
				totalOffset -= cellH;
				int cellY = totalOffset + 0 + viewH
						+ this.scrollOffset;
				room.setPosition(5, cellY);
				// Only entries within one cell height beyond either edge are rendered; the rest
				// are just positioned.
				if ((cellY >= 0 - cellH) && (cellY <= 0 + viewH + cellH)) {
					room.render(canvas, x + 5, cellY + y,
							ticks);
				}
			} else {
				// Hidden entries are moved fully outside the view, up and to the left.
				room.setPosition(-room.getWidth() - 100, -room.getHeight() - 100);
			}
		}

		canvas.restoreClip();
	}

    @Override
    protected boolean onPointerDown(TouchEvent ev) {
        // Down, move and up events are all passed to the tracker with integer coordinates before
        // the default handling.
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int action = ev.getAction();
        hitTester.onTouch(action, x, y);
        return super.onPointerDown(ev);
    }

	public void clear() {
		// Each group's children are removed before the list itself is emptied. relayout then
		// brings the offset and content height back to 0.
		for (int i = 0; i < this.children.size(); ++i) {
			ListGroup room = (ListGroup) this.children
					.get(i);
			room.removeAllChildren();
		}
		this.children.clear();
		this.relayout();
	}

	@Override
	protected boolean onPointerUp(TouchEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		this.hitTester.onTouch(ev.getAction(), x, y);
		return super.onPointerUp(ev);
	}

	@Override
	protected boolean onPointerMove(TouchEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		this.hitTester.onTouch(ev.getAction(), x, y);
		return super.onPointerMove(ev);
	}

	@Override
	public Widget getActiveChild() {
		return hitChild;
	}
}

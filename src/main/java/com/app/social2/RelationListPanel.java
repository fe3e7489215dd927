/*
 * Scrolling panel that holds the friend list and the blacklist as FriendRow children, choosing
 * between them by tab type 1 or 2. Whenever a list is shown or loses a row, it is re-sorted,
 * re-striped and laid out again. open can first rebuild the visible rows, then asks
 * FriendController for fresh data when that tab's RequestThrottle says a request is due, passing
 * the throttle's version. Rows alternate their checked flag down the list, and offline rows get
 * their note rebuilt from the time elapsed since their timestamp.
 */
package com.app.social2;

import com.a.timing.RequestThrottle;
import com.a.net.handler.FriendController;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 关系，好友，师徒，等列表面板界面
 */
public class RelationListPanel extends GridScrollPanel {

	/**
	 * Static and shared by every panel; the comparator has no fields, so one instance serves both
	 * lists.
	 */
	private static final RelationComparator comparator = new RelationComparator();
	/**
	 * 100 is only the initial capacity; both lists grow past it.
	 */
	public ArrayList<FriendRow> friends = new ArrayList(100);
	public ArrayList<FriendRow> blacklist = new ArrayList(100);
	public FriendRow selectedRow = null;
	/**
	 * One throttle per tab; panelFor maps tab 1 to friendsPanel and tab 2 to blacklistPanel.
	 */
	public RequestThrottle friendsPanel = new RequestThrottle();
	public RequestThrottle blacklistPanel = new RequestThrottle();

	/**
	 * 
	 * @param tabType
	 *            标签类型
	 */
	ArrayList<FriendRow> listFor(byte tabType) {
		// Any type other than 1 or 2, including the mentor tab type 3, yields null, which every
		// caller checks for.
		if (tabType == 1) {
			return friends;
		} else if (tabType == 2) {
			return blacklist;
		}
		return null;
	}

	@Override
	protected void drawSelf(Graphics g, int xPos, int yPos, int xOffset) {
		// Sprite 5011 is centred horizontally and drawn 10 pixels above the panel's top edge;
		// nothing is drawn while the slot is not loaded.
		Sprite sprite = ResourceStore.loadSlot(5011);
		if (sprite != null) {
			sprite.drawAligned(g,
					xPos + (width - sprite.getSourceWidth()) / 2, yPos
							- sprite.getSourceHeight() - 10, 0);
		}

	}

	public boolean open(byte tabType, boolean forceRefresh) {

		if (forceRefresh) {
			// Children are cleared even when the chosen list is empty, so an empty tab shows no
			// rows left over from the other tab.
			removeAllChildren();
			ArrayList<FriendRow> data = listFor(tabType);
			if (!CommonUtils.isListEmpty(data)) {
				setMode(tabType);
			}
		}
		RequestThrottle panel = panelFor(tabType);
		// Returns true only when a request was sent; for a tab type with no throttle nothing is
		// sent.
		if (panel != null && panel.isDue()) {
			FriendController.INSTANCE.sendRequest(tabType, panel.getVersion());
			return true;
		}
		return false;
	}

	public void removeSelected(byte tabType) {
		// The selection is read from GameController.relationScreen.relationPanel rather than from
		// this object's own selectedRow.
		FriendRow selected = GameController.relationScreen.relationPanel.selectedRow;
		if (selected != null) {
			ArrayList<FriendRow> data = listFor(tabType);
			if (!CommonUtils.isListEmpty(data)) {
				data.remove(selected);
				removeChild(selected);
				// Sorting before restriping keeps the alternating checked flags in display order
				// after a row is removed.
				Collections.sort(data, comparator);
				int len = data.size();
				boolean isEven = false;
				// The flag flips before it is used, so the first row gets true, the second false,
				// the third true, and so on.
				for (int j = 0; j < len; j++) {
					FriendRow relationRow = data.get(j);
					if (!isEven) {
						isEven = true;
					} else {
						isEven = false;
					}
					relationRow.setChecked(isEven);
				}
				// Same layout calls as setMode, so rows land in the same places on both paths.
				setLayoutMode(1);
				layoutWithoutSpacing(100, 1);
			}
		}
	}

	public void closeActionMenu() {
		// Only detaches the menu from the row; selectedRow itself stays set.
		if ((selectedRow != null) && (selectedRow.actionMenu != null)) {
			selectedRow.removeChild(selectedRow.actionMenu);
		}
	}

	/**
	 * 切换关系界面的列表
	 * 
	 * @param tabType
	 *          标签类型
	 */
	public void setMode(byte tabType) {
		// Clearing first means an empty or unknown tab leaves the panel blank.
		removeAllChildren();
		FriendRow relationRow;
		ArrayList<FriendRow> data = listFor(tabType);
		if ((data != null) && (!data.isEmpty())) {
			Collections.sort(data, comparator);
			int len = data.size();
			boolean isEven = false;
			for (int j = 0; j < len; j++) {
				if (!isEven) {
					isEven = true;
				} else {
					isEven = false;
				}
				relationRow = data.get(j);
				relationRow.setChecked(isEven);
				addChild(relationRow);
				// 重新计算离线时间
				if (!relationRow.selectedFriend.active) {
					relationRow.selectedFriend.note = "离线"
							+ AnimMath.formatElapsed(System.currentTimeMillis(),
									relationRow.selectedFriend.timestamp);
				}
			}
			setLayoutMode(1);
			layoutWithoutSpacing(100, 1);
		}
	}

	/**
	 * Returns null for any type other than 1 or 2, and open then skips the network request.
	 */
	public RequestThrottle panelFor(byte panelType) {
		if (panelType == 1) {
			return friendsPanel;
		}
		if (panelType == 2) {
			return blacklistPanel;
		}
		return null;
	}
}

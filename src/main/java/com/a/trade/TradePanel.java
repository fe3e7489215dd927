/*
 * Inventory and sale scene that builds one tab per category sent by the server, and fills each
 * tab's ItemGrid from the player's ItemStore. loadRewards creates the tabs, and onShow builds the
 * widgets once and then, on every show, picks the category page, lays out the tabs, refreshes them
 * and requests totals. Opening a tab that is not yet loaded requests its items. readModified
 * stores them, marks the tab loaded and refreshes the grids. In sale mode, pressed slots are
 * collected into a SalePanel of at most 8 items and sent as packet 8033, and readRemoved deletes
 * the sold items from the store on success.
 */
package com.a.trade;

import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.net.handler.QueueHandler;
import com.a.ui.AnimMath;
import com.a.ui.NetworkDialog;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ButtonPair;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.Widget;

import java.util.Arrays;
import java.util.List;

public class TradePanel extends SceneView {

	private boolean initialized;

	/**
	 * Tab whose items readModified stores, and which getItemGrid and tab presses change.
	 */
	private ButtonPair<RankEntry, ItemGrid> currentTab;
	private boolean dataLoaded;

	private int filterId;
	private short filterLevel;
	private byte filterQuality;
	private boolean filterEnabled;

	/**
	 * Item and owning view kept for the TradeListener confirm step.
	 */
	RankRecord pendingItem;
	SceneView pendingParent;

	private PartButton closeButton = new PartButton();

	/**
	 *         显示的标签页
	 */
	private int category = 0;

	private PageContainer tabs = new PageContainer<RankEntry, ItemGrid>();

	private LabelButton expandButton = new LabelButton();

	private LabelButton sellModeButton = new LabelButton();

	private SalePanel saleList = new SalePanel();

	private int columnCount = 2;

	private final PointerAdapter confirmListener = new TradeListener(this);

	private int getActionMode(RankRecord item) {
		int result;
		// Mask 0x0B keeps bits 1, 2 and 8 of extra. Example: extra 0x0F masks to 11, giving mode
		// 2. Extra 0x09 with bonusValue 1 gives 2, and any other bonus gives 3. Masked values 0, 2
		// and 8 give -1.
		switch (item.extra & 0x0B) {
		case 9:
			result = 2;
			if (item.bonusValue != 1)
				result = 3;
			break;
		case 10:
		case 11:
			result = 2;
			break;
		case 1:
			result = 0;
			if (item.bonusValue != 1)
				result = 1;
			break;
		case 3:
			result = 0;
			break;
		default:
			result = -1;
		}
		return result;
	}

	/**
	 * 初始化标签面板布局。
	 * 
	 * @param targetTab
	 *            标签的专用栏。
	 */
	private void initTab(ButtonPair<RankEntry, ItemGrid> targetTab) {
		ItemGrid currentGrid = targetTab.element;

		// The grid is detached and the button and grid are added again, so repeated calls from
		// onShow and tab presses do not stack children.
		currentGrid.detach();
		targetTab.addChild(targetTab.button);
		targetTab.addChild(currentGrid);
		currentGrid.setPosition(115, 70);
		currentGrid.setSize(430, 315);

		// Mode 1 must be set before layoutItems, which reads the vertical flag it sets.
		currentGrid.setLayoutMode(1);
		currentGrid.layoutItems(5, 5, 10, 10);
		// Refreshes every tab, not only this one.
		refreshRewards();
	}

	private void fillGrid(List<RankRecord> itemList, ItemGrid grid) {
		// Every grid is padded to at least 24 cells.
		short itemSize = 24;
		// the byte counter caps the padding loops below
		byte guard = 0;

		grid.removeAllChildren();
		grid.items = itemList;
		for (int index = 0; index < itemList.size(); ++index) {
			RankRecord item = itemList.get(index);
			boolean highlight = false;

			// A cell is marked when its level is above filterLevel, or when its grade is 5 to 7
			// and differs from filterQuality. Example: grade 6, quality 6, level 30 and
			// filterLevel 20 are marked by level alone.
			if (filterEnabled) {
				highlight = (item.grade >= 5 && item.grade <= 7) ? true : false;

				highlight = ((item.grade != filterQuality) && highlight)
						|| (filterLevel < item.level);
			}

			// Existing slots are reused and reset, so selection state does not carry over to a new
			// item.
			if (index < grid.getChildCount()) {
				ItemSlot slot = (ItemSlot) grid.getChild(index);
				slot.setSelected(false);
				slot.setItem(item);
				slot.highlighted = highlight;
			} else {
				ItemSlot slot = new ItemSlot(item);
				slot.highlighted = highlight;
				grid.addChild(slot);
				// Only newly created slots are relinked, so the sale list points at slots that are
				// in the grid.
				relinkSaleSlot(slot, item);
			}
		}

		// Slots past the list end are emptied and not removed here.
		for (int index = itemList.size(); index < grid.getChildCount(); ++index) {
			ItemSlot slot = (ItemSlot) grid.getChild(index);
			slot.setSelected(false);
			slot.setItem(null);
		}

		// Example: 10 items in an empty grid add 14 empty slots, giving 24. When there are more
		// than 24 children, those past the item count are removed instead.
		int missing = itemSize - grid.getChildCount();
		if (missing >= 0) {
			for (int i = 0; i < missing; ++i) {
				grid.addChild(new ItemSlot(null));
			}
		} else {
			for (int j = grid.getChildCount() - 1; j >= itemList.size(); --j) {
				grid.removeChildAt(j);
			}
		}

		int count = grid.getChildCount();
		int target;
		// The count is raised to a multiple of the column count in vertical mode, or of the row
		// count otherwise. Example: 26 cells with 4 columns become 28. guard is shared by both
		// loops, so padding stops after at most 129 increments.
		if (grid.vertical) {
			target = count;
			while ((target % grid.getColumns()) != 0) {
				++target;
				byte next = (byte) (guard + 1);
				if (guard < 0) {
					break;
				}
				guard = next;
			}
		} else {
			target = count;
			while ((target % grid.getRows()) != 0) {
				++target;
				byte next = (byte) (guard + 1);
				if (guard < 0) {
					break;
				}
				guard = next;
			}
		}

		for (; count < target; ++count) {
			grid.addChild(new ItemSlot(null));
		}
	}

	private void relinkSaleSlot(ItemSlot slot, RankRecord item) {
		// If another slot for the same item id is in the sale list, it is swapped for the new
		// slot. Only the first match is handled.
		for (int i = 0; i < saleList.itemCount(); ++i) {
			ItemSlot old = saleList.itemAt(i).slot;
			if (old != slot && old.getItem() != null
					&& old.getItem().playerId == item.playerId) {
				saleList.removeItem(old);
				saleList.addItem(slot);
				return;
			}
		}
	}

	private void requestItemData() {
		// Asks only until a successful reply in readSync sets dataLoaded.
		if (!this.dataLoaded) {
			long playerId = Actor.getMainPlayer().id;
			QueueHandler.instance.requestCancel(playerId);
		}
	}

	private void loadCurrentPage() {
		if (currentTab != null) {
			// selected15 is set by readModified once a tab's items arrive, so each tab is
			// requested only once. The loading dialog opened here is closed in readModified.
			if (!currentTab.button.selected) {
				long playerId = Actor.getMainPlayer().id;
				QueueHandler.instance.requestDelete(playerId,
						currentTab.button.score);
				NetworkDialog.instance.showMessage("正在读取"
						+ currentTab.button.name + "数据...");
			}
		}
	}

	private void submitSaleList() {
		ReplyMessage conn = PacketHandler.newPacket(8033);
		conn.writeLong(Actor.getMainPlayer().id);
		// Packet layout: player id, count, then rank and id for each sale item.
		int count = saleList.itemCount();

		conn.writeInt(count);
		for (int i = 0; i < count; i++) {
			ItemCell slotCell = saleList.itemAt(i);
			conn.writeRank(slotCell.slot.getItem().getRank());
			conn.writeLong(slotCell.slot.getItem().playerId);
		}

		ServerConnection.instance.sendGamePacket(conn);
		TipWindow.enableLayer();
	}

	public void useItem(RankRecord item, String actionTitle,
			PointerListener actionListener) {
		System.out.println("****item name ******" + item.nickname);
		ItemGrid.tradeDialog.showItemWithButton(
				Actor.getMainPlayer().id, true,
				item.getRank(), item.playerId, actionTitle, actionListener);
	}

	public void showItem(RankRecord item, boolean needConfirm,
			SceneView parent) {
		String actionTitle = "确定";
		switch (item.getRank()) {
		case 10001:
			actionTitle = "装备";
			break;
		case 10002:
		case 10004:
			actionTitle = "使用";
			break;
		case 10003:
			actionTitle = "镶嵌";
		}

		// Items with flag 4 of extra go through confirmListener, so the choice is confirmed before
		// the action runs.
		if (needConfirm && AnimMath.hasFlag(item.extra, (byte) 4)) {
			pendingItem = item;
			pendingParent = parent;
			useItem(item, actionTitle, confirmListener);
		} else {
			// Modes 0 and 2 use the input trigger and modes 1 and 3 the info listener. Mode -1
			// shows the item with no listener.
			int actionType = getActionMode(item);
			if (actionType == 2) {
				useItem(item, actionTitle, GameController.generalPanel.inputTrigger);
			} else if (actionType == 3) {
				useItem(item, actionTitle, GameController.generalPanel.infoListener);
			} else if (actionType == 1) {
				useItem(item, actionTitle, GameController.generalPanel.infoListener);
			} else if (actionType == 0) {
				useItem(item, actionTitle,
						GameController.generalPanel.inputTrigger);
			} else {
				useItem(item, "确定", null);
			}
		}
	}

	public void loadRewards(ProtocolMessage reply) {
		// Old tabs are dropped before the server's list is read.
		tabs.removeAllChildren();

		int count = reply.readByte();
		RankEntry[] rankEntry = new RankEntry[count];

		for (int i = 0; i < rankEntry.length; ++i) {
			RankEntry entry = new RankEntry();
			rankEntry[i] = entry;
			entry.score = reply.readInt();
			entry.name = reply.readString();
			entry.rank = reply.readByte();
		}

		// Tabs are ordered by RankEntry's natural order, not by the order they arrive in.
		Arrays.sort(rankEntry);
		for (int i = 0; i < rankEntry.length; ++i) {
			RankEntry category = rankEntry[i];

			category.setText(category.name);
			category.setSize(85, category.getHeight());
			category.setImageIds(2593, 3268);
			// Example: with entries 40 high, tabs sit at y 65, 130, 195 and so on.
			category.setPosition(8, 65 + i
					* (category.getHeight() + 25));

			ItemGrid grid = new ItemGrid();
			grid.setLayoutMode(1);
			tabs.addPage(category, grid);
		}

		refreshRewards();
	}

	public void readSync(ProtocolMessage reply) {
		boolean result = reply.readBoolean();
		if (result) {
			Actor mainPlayer = Actor.getMainPlayer();
			mainPlayer.bag.totalCount = reply.readInt();
			mainPlayer.bag.pageSize = reply.readInt();
			this.dataLoaded = true;
		} else {
			FloatingToast.show(reply.readString());
		}
	}

	public void readModified(ProtocolMessage reply) {
		boolean result = reply.readBoolean();
		if (result) {
			if (currentTab != null) {
				int count = reply.readInt();
				for (int i = 0; i < count; i++) {
					// Every record in the reply is stored under the current tab's score as its
					// rank.
					Actor.getMainPlayer().bag.parseItem(currentTab.button.score, reply);
				}

				// Marks the tab loaded so that loadCurrentPage does not request it again.
				currentTab.button.selected = true;
				refreshRewards();
			}
		} else {
			FloatingToast.show(reply.readString());
		}
		// Closes the loading dialog in every case, including failure and a null current tab.
		NetworkDialog.instance.close();
	}

	public void readAdded(ProtocolMessage reply) {
		boolean result = reply.readBoolean();
		if (!result) {
			FloatingToast.show(reply.readString());
		}
	}

	public ItemGrid getItemGrid(int category) {
		// Tabs are matched by score. If none matches, the previous current tab is kept.
		for (int tabIndex = 0; tabIndex < tabs.getChildCount(); ++tabIndex) {
			ButtonPair tab = (ButtonPair) tabs.getChild(tabIndex);
			if (((RankEntry) tab.button).score == category) {
				this.currentTab = tab;
				break;
			}
		}

		if (!currentTab.button.selected) {
			loadCurrentPage();
		} else {
			refreshRewards();
		}
		return currentTab.element;
	}

	public void readRemoved(ProtocolMessage reply) {
		boolean result = reply.readBoolean();
		if (result) {
			int count = saleList.itemCount();
			// The items removed are the ones in the sale list when the reply arrives.
			for (int i = 0; i < count; i++) {
				ItemCell itemSlot = saleList.itemAt(i);
				Actor.getMainPlayer().bag.removeItem(itemSlot.slot.getItem().playerId);
			}

			ItemGrid.tradeDialog.cancelPendingRequest();
			saleList.clearItems();
			refreshRewards();
		} else {
			FloatingToast.show(reply.readString());
		}

		TipWindow.dismissAll();
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int z) {
		super.drawSelf(g, x, y, z);

		Sprite sp;

		sp = ResourceStore.loadSlot(5139);
		if (sp != null) {
			sp.drawAligned(g, x, y, 0);
		}

		g.setFont(TextMetrics.getDefault());
		Actor mainPlayer = Actor.getMainPlayer();
		// Shows pageSize/totalCount as last received in readSync.
		GameMain.drawOutlinedText(g, mainPlayer.bag.pageSize + "/"
				+ mainPlayer.bag.totalCount, x + 208, y + 415, 0, 0, -1);
	}

	public void updateGeneral(boolean enabled, int filterId, int filterLevel,
			int filterQuality) {

		this.filterId = filterId;

		filterEnabled = enabled;
		this.filterLevel = (short) filterLevel;
		this.filterQuality = (byte) filterQuality;

		refreshRewards();
	}

	@Override
	public void onShow() {
		if (!this.initialized) {
			Sprite sp = ResourceStore.loadSlot(5139, true);
			setSize(sp.getSourceWidth(), sp.getSourceHeight());

			closeButton.setSize(80, 80);
			closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);

			sellModeButton.setImageIds(3704, 2142);
			sellModeButton.setMode((byte) 1);
			sellModeButton.setText("批量出售");
			sellModeButton.setPosition(445, 410);

			expandButton.setImageIds(3704, 2142);
			expandButton.setText("扩容");
			expandButton.setPosition(320, 410);

			// A new sale panel replaces the one created at construction, before it is added.
			saleList = new SalePanel();
			saleList.setPosition(562, 55);

			addChild(closeButton);
			addChild(tabs);
			addChild(expandButton);
			addChild(sellModeButton);
			addChild(saleList);

			initialized = true;
		}

		// Each show resets the filter and leaves sale mode before the page is chosen.
		this.updateGeneral(false, 0, 0, 0);
		saleList.setEnabled(false);

		// category was clamped to 0 to 3 by select.
		tabs.selectPage(category, true);
		currentTab = tabs.getCurrentSlot();

		for (int i = 0; i < tabs.getChildCount(); ++i) {
			initTab(tabs.getSlot(i));
		}

		this.refreshRewards();
		this.requestItemData();
		center();
	}

	@Override
	public void onPress(Widget target, TouchEvent event) {
		if (closeButton.equals(target)) {
			setShown(false);
		} else {
			if (expandButton == target) {
				QueueHandler.instance.requestAll();
			} else if (sellModeButton == target) {
				saleList.setEnabled(!saleList.isEnabled());

				if (!saleList.isEnabled()) {
					saleList.clearItems();
				}
			} else if (saleList.confirmButton == target
					&& saleList.itemCount() > 0) {
				submitSaleList();
			}

			// Tab, slot and cell presses are told apart by exact class, so subclasses do not
			// match. These checks run after the button checks above.
			final Class<? extends Widget> targetClass = target.getClass();
			if (targetClass == RankEntry.class) {
				currentTab = tabs.getCurrentSlot();
				loadCurrentPage();
				initTab(currentTab);
			} else if (targetClass == ItemSlot.class) {
				ItemSlot slot = (ItemSlot) target;
				RankRecord item = slot.getItem();
				if (item != null) {
					if (saleList.isEnabled()) {
						// In sale mode, pressing a slot toggles it in or out of the list. Adding
						// is refused once 8 items are listed, and items that are not enabled
						// cannot be sold.
						if (item.enabled) {
							if (!slot.inSaleList) {
								if (saleList.itemCount() < 8) {
									saleList.addItem(slot);
								} else {
									FloatingToast.show("一次最多只能出售8个！");
								}
							} else {
								saleList.removeItem(slot);
							}
						} else {
							FloatingToast.show("此道具不能出售！");
						}
					} else {
						GameController.generalPanel.setHoverItem(item);
						// Confirmation is skipped for items whose extraValue is 222.
						showItem(item, item.extraValue != 222, this);
					}
				}
			} else if (targetClass == ItemCell.class) {
				saleList.showItem((ItemCell) target);
			}
		}
	}

	@Override
	public void hide() {
		QueueHandler.instance.clearAll();
		saleList.clearItems();
		saleList.setEnabled(false);
		sellModeButton.setSelected(false);

		// Frees the background sprite loaded in onShow, along with sprite 2440.
		ResourceStore.unloadSlot(5139);
		ResourceStore.unloadSlot(2440);

		GameController.generalPanel.setHoverItem(null);
		GameController.inlayWindow.refreshCurrentTab();
	}

	/**
	 * 设置要显示的面板。
	 * 
	 * @param targetCat
	 *            需要显示的面板类别
	 */
	public void select(int targetCat) {
		category = targetCat;

		// Example: 7 becomes 3 and -2 becomes 0.
		if (category < 0) {
			category = 0;
		} else if (category > 3) {
			category = 3;
		}

		setShown(true);
	}

	/**
	 * 更新所有标签上的道具内容。
	 */
	public void refreshRewards() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			ButtonPair slot = tabs.getSlot(i);
			// Only the tab whose score equals filterId uses the filtered, sorted copy. All other
			// tabs show the store's normal list.
			if (!filterEnabled
					|| ((RankEntry) slot.button).score != this.filterId) {
				fillGrid(
						Actor.getMainPlayer().bag
								.getItemList(((RankEntry) slot.button).score),
						(ItemGrid) slot.element);
			} else {
				List<RankRecord> itemList = Actor.getMainPlayer().bag
						.getSortedItems(((RankEntry) slot.button).score,
								filterLevel, filterQuality);
				fillGrid(itemList, (ItemGrid) slot.element);
			}
		}
	}

	boolean isBusy() {
		// ItemSlot.drawSelf reads this to hide the press overlay while sale mode is on.
		return saleList != null && saleList.isEnabled();
	}
}

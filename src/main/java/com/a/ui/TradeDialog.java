/*
 * Item-detail popup for trading: setItemData or assignItem stores which item is shown, and
 * showTips lays out a title row plus scrollable text rows, a bottom button and an optional
 * sell/upgrade button. Button presses go through onPress, and a confirmed sale sends a packet
 * through sendSellRequest and remembers the item in pendingId so cancelPendingRequest can later
 * remove it from the bag. hide resets all item state and drops the cached cells, so each showing
 * needs its item data set again.
 */
package com.a.ui;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.trade.RankRecord;
import com.game.session.MessageBox;
import com.a.net.handler.QueueHandler;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class TradeDialog extends com.a.quiz.BaseDialog {
	protected String title = "标题"; 
	protected boolean readOnly = false;
	/**
	 * Index 0 of cellList becomes the title, and indexes 1 and up are body rows in the content
	 * panel.
	 */
	protected HighlightFrame titleCell = null;
	PointerListener owner = null;
	public ArrayList<HighlightFrame> cellList = new ArrayList<>();
	private GridScrollPanel contentPanel = null;
	LabelButton bottomBar = null;
	IconButton itemPanel =  new IconButton();
	private MessageBox confirmBox = new MessageBox();
	/**
	 * -1 means no sell request is awaiting a reply.
	 */
	private long pendingId = -1L;
	LabelButton actionButton;
	private long itemId;
	private long ownerId;
	/**
	 * Only an active dialog sends a sell request.
	 */
	private boolean active;
	private int slotIndex;
	/**
	 * forSale and upgrade together pick the action button's label and what pressing it does.
	 * forSale takes priority.
	 */
	private boolean forSale;
	private boolean upgrade;
	private String message;
	private PointerListener messageTarget;
	private String selectedName;
	private boolean checkStock;
	private boolean showSell;
	private PointerListener sellTarget;
	private ValueSwapper<ArrayList<String>> listCache;

	public TradeDialog(PointerListener pointerListener) {
		this.owner = pointerListener;
		if (this.owner != null)
			;
	}

	/**
	 * items must hold at least one entry: entry 0 is the title and the rest become body rows.
	 * Listeners on the bottom bar are cleared first so repeated layouts do not stack duplicate
	 * listeners.
	 */
	private void layoutContent(ArrayList<String> items, int x, int y, int width, String topText, PointerListener listener) {
		if (this.listCache != null) {
			this.listCache.swap(items);
			this.listCache = null;
		}
		if (this.contentPanel == null) {
			this.contentPanel = new GridScrollPanel();
		}

		this.refreshBottomBar();
		this.removeAllChildren();
		this.contentPanel.removeAllChildren();
		// Cells are resized to match items before being read by index; otherwise the get calls
		// below could go out of range.
		this.prepareCells(items, topText);
		this.setReadOnly(true);
		this.setTitle(this.cellList.get(0), items.get(0));
		this.selectedName = items.get(0);
		int contentHeight = 0;
		for (int i = 1; i < this.cellList.size(); i++) {

			HighlightFrame cell = this.cellList.get(i);
			cell.setSize(0, 0);
			cell.setMarkup(TextMetrics.getDefault(), items.get(i), width - 20);
			cell.setPosition(0, contentHeight);
			contentHeight += cell.getHeight();
			this.contentPanel.addChild(cell);
		}

		this.contentPanel.setLayoutMode(1);
		this.contentPanel.layoutItems(100, 1, 0, 10);
		this.addChild(this.contentPanel);
		// Short content sets the height to fit, longer content caps it. For example, with an
		// 800-pixel screen, 200 pixels of rows give 35 + 200 + 80 = 315, while 400 or more give a
		// fixed 460.
		if (contentHeight < GameEngine.getScreenHeight() / 2) {
			this.setSize(width, 35 + contentHeight + (80));
		} else
			this.setSize(width, 460);
		// The scroll panel gets what is left after the bottom bar, a 35-pixel title band and a
		// 25-pixel margin, inset 10 pixels on each side.
		this.contentPanel.setSize(width - 20, this.getHeight() - this.bottomBar.getHeight() - (35) - 25);
		this.contentPanel.setPosition(10, 45);

		if (this.actionButton == null)
			this.actionButton = new LabelButton();
		boolean bothOptions = true;
		if (!this.forSale && !this.upgrade)
			bothOptions = false;
		this.actionButton.setEnabled(bothOptions);
		if (this.forSale)
			this.actionButton.setText("出售");
		else if (this.upgrade)
			this.actionButton.setText("升级");
		// With an action button, the two buttons sit on opposite sides of the bottom row. Without
		// one, the bottom bar is centred alone.
		if (bothOptions) {
			this.actionButton.setPosition(this.getWidth() - this.bottomBar.getWidth() - 30, this.getHeight()
					- this.bottomBar.getHeight() - 10);
			this.addChild(this.actionButton);
			this.bottomBar.setPosition(30, this.getHeight() - this.actionButton.getHeight() - 10);
		} else
			this.bottomBar.setPosition((this.getWidth() - this.bottomBar.getWidth()) / 2, this.getHeight()
					- this.bottomBar.getHeight() - 10);
		this.addChild(this.bottomBar);
		if (listener != null)
			this.bottomBar.addInputListener(listener);
		this.itemPanel.setImages(4882, 0, 4882, 1);
		this.itemPanel.setSize(60, 40);
		this.itemPanel.setPosition(-5, 0);
		this.itemPanel.setEnabled(true);
		this.itemPanel.setVisible(true);
		this.addChild(this.itemPanel);
		// The sell option replaces the action button's label and all its listeners, but the button
		// is only on screen when forSale or upgrade is set.
		if (this.showSell && this.actionButton != null && this.sellTarget != null) {
			this.actionButton.setText("卖出");
			this.actionButton.clearInputListeners();
			this.actionButton.addInputListener(this.sellTarget);
		}

		this.showAt(x, y);
	}

	private void showListContent(ArrayList<String> items, int width, String topText, PointerListener listener) {
		// The dialog is laid out at its current position and then centred, so that position is
		// only temporary.
		this.layoutContent(items, x, y, width, topText, listener);
		center();
	}

	/**
	 * The bottom bar is created once, sized to its background image. The cell list then grows or
	 * shrinks to the item count while keeping existing cells. For example, 2 cells and 5 items
	 * adds three, and 5 cells and 2 items removes indexes 4, 3 and 2.
	 */
	private void prepareCells(ArrayList<String> stringList, String topText) {
		if (this.bottomBar == null) {
			this.bottomBar = new LabelButton();
			this.bottomBar.setImageIds(3704, 2142);
			int bgWidth = ResourceStore.loadSlot(3704, true).getSourceWidth();
			int bgHeight = ResourceStore.loadSlot(3704, true).getSourceHeight();
			this.bottomBar.setSize(bgWidth, bgHeight);
		}
		if (topText != null && topText.length() > 0)
			this.bottomBar.setText(topText);
		int itemCount = stringList.size();
		if ((this.cellList.size()) != itemCount) {
			if ((this.cellList.size()) < itemCount) {
				for (int i = this.cellList.size(); i < itemCount; i++) {
					HighlightFrame cell = new HighlightFrame();

					if (i != 0)
						cell.setShowIcon(true);
					this.cellList.add(cell);
				}
			} else if ((this.cellList.size()) > itemCount) {
				for (int i = this.cellList.size(); (--i) >= itemCount;)
					this.cellList.remove(i);
			}
		}
	}

	final void sendSellRequest() {
		// The packet carries the main player's id, an entry count of 1, then one slot index
		// (short) and item id (long) pair. pendingId is only set after sending.
		if (this.active) {
			ReplyMessage reqPacket = PacketHandler.newPacket(8033);
			reqPacket.writeLong(Actor.getMainPlayer().id);
			reqPacket.writeInt(1);
			for (int i = 0; i < 1; i++) {
				reqPacket.writeShort(this.slotIndex);
				reqPacket.writeLong(this.itemId);
			}
			ServerConnection.instance.sendGamePacket(reqPacket);
			TipWindow.enableLayer();
			pendingId = this.itemId;
		}
	}

	/**
	 * The int argument named itemId goes into slotIndex and extra goes into itemId. The message
	 * defaults to "确定", with the sell path on and no listener.
	 */
	public void showItem(long ownerId, boolean enabled, int itemId, long extra) {
		this.setItemData(ownerId, enabled, itemId, extra, "确定", true, null);
	}

	public void showItemWithButton(long ownerId, boolean enabled, int itemId, long itemData, String buttonText,
			PointerListener pointerListener) {
		this.setItemData(ownerId, enabled, itemId, itemData, buttonText, true, pointerListener);
	}

	/**
	 * The bag lookup runs only when the item belongs to the main player, a listener is given and
	 * the dialog is active. It sets checkStock from flag 16 of the item's extra field and forSale
	 * from its enabled flag. The queue submission happens in every case.
	 */
	public void setItemData(long ownerId, boolean enabled, int slotIndex, long itemId, String message, boolean sell,
			PointerListener listener) {
		this.ownerId = ownerId;
		this.active = enabled;
		this.slotIndex = slotIndex;
		this.itemId = itemId;
		this.setSize(300, height);
		this.messageTarget = listener;
		this.message = message;
		Actor pc = Actor.getMainPlayer();
		if (sell) {
			if ((this.ownerId == pc.id) && (this.messageTarget != null) && this.active) {
				RankRecord item = pc.bag.getItem(this.itemId);
				if (item != null) {
					boolean incomplete = AnimMath.testFlag(item.extra, (byte) 16);
					this.setCheckStock(incomplete);
					this.setSelected(item.enabled);
				}
			}
		}

		QueueHandler.instance.submit(ownerId, enabled, slotIndex, itemId);
	}

	/**
	 * The previous title cell is always detached. A null or empty title leaves no title on screen
	 * but keeps the old cell reference. The markup wraps at the dialog width, but never narrower
	 * than 200.
	 */
	public void setTitle(HighlightFrame titleCell, String title) {
		this.title = title;
		if (this.titleCell != null)
			this.removeChild(this.titleCell);
		if (title != null && title.length() > 0) {
			this.titleCell = titleCell;
			if (this.titleCell != null) {
				this.titleCell.setMarkup(TextMetrics.getDefault(), this.title, this.getWidth() >= 200 ? this.getWidth() : 200);
				this.titleCell.setShowIcon(true);
				this.addChild(this.titleCell);
			}
		}
	}

	@Override
	public void onPress(Widget source, TouchEvent e) {
		// With checkStock set, the bottom bar does not close the dialog while the item's
		// bonusValue is above 1.
		if (source == this.bottomBar) {
			if (this.checkStock) {
				Actor pc = Actor.getMainPlayer();
				RankRecord item = pc.bag.getItem(this.itemId);
				if (item != null && item.bonusValue > 1) {
					return;
				}
			}
			setShown(false);
		} else if (this.itemPanel == source) {
			GameController.messageHandler.appendLink(this.selectedName, this.ownerId, this.active, this.slotIndex, this.itemId);
			FloatingToast.show("道具信息已插入聊天窗口！");
			this.itemPanel.setEnabled(false);
			this.itemPanel.setVisible(false);
			setShown(false);
		} else if (this.actionButton == source) {
			// Selling asks for confirmation first; ConfirmListener sends the request only for
			// result 0.
			if (this.forSale) {
				this.confirmBox.setTitle("确定出售");
				this.confirmBox.showWithTwoButtons("你确实要出售该道具吗？", "确定", "取消",
						new ConfirmListener(this));
			} else if (this.upgrade) {
				setShown(false);
			}
		}
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int depth) {
		
		// The frame is stretched over the whole dialog, and the close icon is drawn 2 pixels in
		// from the top-right corner.
		ResourceStore.loadSlot(2888).drawFrameAt(g, x, y, this.width, this.height);
		Sprite closeIcon = ResourceStore.loadSlot(3467);
		closeIcon.drawAligned(g, this.width + x
				- closeIcon.getSourceWidth() - 2, y + 2, 0);
	}

	void setMessage(String message, PointerListener listener) {
		this.messageTarget = listener;
		this.message = message;
	}

	/**
	 * Uses the current width, with the text and listener given to setMessage for the bottom bar.
	 */
	public void showTips(ArrayList<String> items) {
		this.showListContent(items, this.getWidth(), this.message, this.messageTarget);
		setShown(true);
	}

	public void setSellOption(boolean showSell, PointerListener listener) {
		this.showSell = showSell;
		this.sellTarget = listener;
	}

	@Override
	public void onShow() {
		ResourceStore.loadSlot(2888);
	}

	public void showAt(int x, int y) {
		this.setPosition(x, y);
		super.setShown(true);
	}

	/**
	 * Same fields as setItemData, but with no resizing, bag lookup or queue submission.
	 */
	void assignItem(long ownerId, boolean input, int itemIndex, long itemId) {
		this.ownerId = ownerId;
		this.active = input;
		this.slotIndex = itemIndex;
		this.itemId = itemId;
	}

	public void setCheckStock(boolean checkStock) {
		this.checkStock = checkStock;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (this.titleCell != null) {
			int titleX = (width - this.titleCell.getContentWidth()) / 2;
			this.titleCell.setPosition(titleX, 7);
		}
	}

	@Override
	public void hide() {
		this.setCheckStock(false);
		this.setSelected(false);
		this.setUpgrade(false);
		this.selectedName = null;
		this.ownerId = 0L;
		this.active = false;
		this.slotIndex = 0;
		this.itemId = 0L;
		this.cellList.clear();
		this.listCache = null;
		ResourceStore.unloadSlot(2888);
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public void setSelected(boolean selected) {
		this.forSale = selected;
	}

	public void setReadOnly(boolean val) {
		this.readOnly = val;
	}

	public void refreshActionButton() {
		if (this.actionButton != null)
			this.actionButton.clearInputListeners();
	}

	public void refreshBottomBar() {
		if (this.bottomBar != null)
			this.bottomBar.clearInputListeners();
	}

	/**
	 * Removes the remembered item from the bag once, then returns to the -1 sentinel so repeated
	 * calls do nothing.
	 */
	public void cancelPendingRequest() {
		if (this.pendingId != -1L) {
			Actor.getMainPlayer().bag.removeItem(this.pendingId);
			this.pendingId = -1L;
		}
	}
}

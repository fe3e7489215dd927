/*
 * Builds an 800x480 screen with four tabs; the second lists friend candidates taken from
 * InviteHandler replies. requestRefresh sends the request and marks it as this screen's own,
 * onInviteSent parses the reply into pendingItems, and reloadRanking moves them into relationList
 * 25 at a time while rankData serves as a refresh cooldown. onInviteStatus sets inviteAllowed,
 * which both this screen and FriendListPanel read before sending an invite. Many of the other
 * buttons just show the same fixed toast, and row presses are routed by the type of the pressed
 * widget's parent.
 */
package com.app.social;

import java.util.ArrayList;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.game.Countdown;
import com.a.net.handler.InviteHandler;
import com.a.quiz.ItemTradeManager;
import com.a.ui.AnimMath;
import com.a.ui.CaptionButton;
import com.a.ui.IconButton;
import com.a.ui.LabelButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImagePart;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

/**
 * “情缘”页面
 */
public class RomanceScreen extends SceneView {
	/**
	 * Needs at least as many titles as tabButtons has slots, four, since onShow indexes it by tab.
	 */
	private static final String[] tabTitles = new String[] { "\u6211\u7684\u60c5\u4fa3", "\u60c5\u7f18\u901f\u914d", "\u5a5a\u793c\u6392\u884c",
			"\u4eb2\u5bc6\u6392\u884c" };

	/**
	 * Set when this screen sent the list request; onInviteSent reads it and clears it.
	 */
	private boolean initialized;
	private HintPanel myRomanceButton;
	private LabelButton matchButton;
	private LabelButton wishButton;
	private SpriteWidget questionButton;
	private HintPanel intimateBox;
	private LabelButton appointButton;
	private HintPanel myPursuitBox;
	private ImagePart rankPanel;

	private boolean laidOut;
	private IconButton prevPageButton, nextPageButton; // 好友分页按钮

	private PartButton closeButton = new PartButton();
	private CaptionButton[] tabButtons;
	private ShellWidget[] tabPanels;
	private GridScrollPanel rankList;
	private GridScrollPanel intimateList, relationList, wishList;
	private PageContainer tabContainer;
	private IconButton[] pursuitIcons;

	/**
	 * Cooldown for the candidate list: the refresh button only works once isFinished reports true.
	 */
	private Countdown rankData;
	private FriendListPanel friendListPanel; // 我的情缘-好友分页
	/**
	 * Rows parsed from the latest reply but not yet shown; reloadRanking drains it from the front.
	 */
	private ArrayList<FriendItem> pendingItems = new ArrayList<FriendItem>();

	public RomanceScreen() {
		this.tabContainer = new PageContainer();
		this.tabButtons = new CaptionButton[4];
		// Sized from tabButtons so each tab index has exactly one page.
		this.tabPanels = new ShellWidget[this.tabButtons.length];
		this.rankList = new GridScrollPanel();
		this.relationList = new GridScrollPanel();
		this.wishList = new GridScrollPanel();
		this.intimateList = new GridScrollPanel();
		this.pursuitIcons = new IconButton[6];
		this.rankData = new Countdown();
		this.friendListPanel = new FriendListPanel();
		this.giftDialog = new GiftDialog();

	}

	// 好友列表刷新时间
	long lastRefreshTime;
	// 标记已发送好友邀请
	boolean inviteAllowed;

	// 我的情缘-好友列表发包
	private void requestRefresh() {
		// The reply is handled by onInviteSent; the flag tells it the request came from this
		// screen.
		InviteHandler.sendInvite();
		this.initialized = true;
	}

	private void reloadRanking() {
		// Shows the next batch: visible rows are dropped and up to 25 are taken from the front of
		// the queue, so 60 queued rows fill pages of 25, 25 and 10.
		this.relationList.removeAllChildren();

		for (int i = 0; !this.pendingItems.isEmpty() && i < 25; i++) {
			FriendItem r = this.pendingItems.remove(0);
			if (r != null) {
				this.relationList.addChild(r);
			}
		}

		relationList.setLayoutMode(1);
		relationList.layoutItems(Integer.MAX_VALUE, 1, 0, 25);
		// Each batch restarts the cooldown from the server-supplied time, so page turns are gated
		// the same as new requests.
		this.rankData.startMillis(this.lastRefreshTime);
	}

	public void onInviteSent(ProtocolMessage response) {
		// The flag is read and cleared before parsing so it is reset for the next request whatever
		// the reply holds.
		boolean wasInitialized = this.initialized;
		this.initialized = false;

		if (response.isSuccess()) {
			// Reply order is a long time, a byte count, then per entry a long id, a string name
			// and an int level; the old queue is discarded first.
			this.lastRefreshTime = response.readLong();
			this.pendingItems.clear();

			// The count is a signed byte, so at most 127 rows are read and a negative value adds
			// none.
			int count = response.readByte();
			for (int i = 0; i < count; i++) {
				long userId = response.readLong();
				String name = response.readString();
				int level = response.readInt();
				FriendInfo entry = new FriendInfo();
				entry.userId = userId;
				entry.name = name;
				entry.level = level;

				FriendItem t = new FriendItem(entry, 95, 366, 555, 650);
				this.pendingItems.add(t);
			}
			this.reloadRanking();

			// A reply this screen did not request also calls start(0) on rankData, after the
			// startMillis call made in reloadRanking.
			if (!wasInitialized) {
				this.rankData.start(0);
			}
		} else {
			// On failure the queue and the visible rows stay as they were and the reply's string
			// is shown.
			FloatingToast.show(response.readString());
		}
	}

	@Override
	public void onPress(Widget src, TouchEvent e) {
		if (this.closeButton == src) {
			this.setShown(false);
		} else if (this.matchButton == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.wishButton == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.appointButton == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.questionButton == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[0] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[1] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[2] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[3] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[4] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.pursuitIcons[5] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
		} else if (this.tabButtons[0] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
			tabContainer.selectIndex(1);
		} else if (this.tabButtons[1] == src) {
			this.requestRefresh();
		} else if (this.tabButtons[2] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
			tabContainer.selectIndex(1);
		} else if (this.tabButtons[3] == src) {
			FloatingToast.show("\u7cfb\u7edf\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
			tabContainer.selectIndex(1);
		} else if (this.prevPageButton == src) {
			// Opens the separate friend list dialog rather than paging back.
			this.friendListPanel.setShown(true);
		} else if (this.nextPageButton == src) {
			// With items still queued the next batch is shown, otherwise a new request goes out;
			// before the cooldown ends only a fixed toast appears.
			if (this.rankData.isFinished()) {
				if (this.pendingItems.isEmpty()) {
					this.requestRefresh();
				} else {
					this.reloadRanking();
				}
				return;
			}

			FloatingToast.show("\u8bf7\u4e0d\u8981\u9891\u7e41\u5237\u65b0\uff01");
		} else {
			// Row buttons are found through their parent's type, then matched by reference against
			// that row's fields.
			Widget parent = src.getParent();
			if (parent instanceof RankRow) {
				RankRow t = (RankRow) parent;
				if (t.avatar == src) {
					GameController.playerActionDialog.show(t.friendEntry.id, t.friendEntry.name);
				}
			} else if (parent instanceof FriendItem) {
				FriendItem t = (FriendItem) parent;
				if (t.nameButton == src) {
					GameController.playerActionDialog.show(t.entry.userId, t.entry.name);
				} else if (t.privateChatButton == src) {
					GameController.messageHandler.whisperTo(t.entry.userId, t.entry.name);
				} else if (t.inviteButton == src) {
					// true blocks sending; onInviteStatus sets it from the status reply.
					if (!this.inviteAllowed) {
						InviteHandler.sendInviteWithMessage(t.entry.userId);
					} else {
						FloatingToast.show("\u5df2\u7ecf\u9080\u8bf7\u5bf9\u65b9\u4e86\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u5bf9\u65b9\u7684\u56de\u590d\uff01");
					}
				}
			} else if (parent instanceof ListRow) {
				ListRow t = (ListRow) parent;
				if (t.leftButton == src) {
					GameController.playerActionDialog.show(t.info.id, t.info.name);
				} else if (t.rightButton == src) {
					// The right button passes the entry's score and title where the left passes id
					// and name.
					GameController.playerActionDialog.show(t.info.score, t.info.title);
				}
			} else if (parent instanceof RankRow2) {
				RankRow2 t = (RankRow2) parent;
				if (t.imageThree == src) {
					GameController.playerActionDialog.show(t.entry.id, t.entry.name);
				} else if (t.imageOne == src) {
					// imageOne asks ItemTradeManager for a trade with this entry's id; imageTwo
					// shows a toast with a raw key string.
					ItemTradeManager.INSTANCE.requestTrade(t.entry.id, true);
				} else if (t.imageTwo == src) {
					FloatingToast.show("rwe.button_woo");
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		// Falls back to the parent drawing plus a filled rectangle when the slot gives nothing;
		// hide unloads this slot.
		Sprite bkImage = ResourceStore.loadSlot(3045);
		if (bkImage != null) {
			bkImage.drawAligned(g, x, y, alpha);
		} else {
			super.drawSelf(g, x, y, alpha);
			g.setDrawColor(alpha);
			g.fillRect((float) x, (float) y, this.width, this.height);
		}

		AnimMath.drawText(g, "\u60c5\u7f18\u5947\u9047", x + 20, y + 22, 0);
	}

	/**
	 * Every show resets to the first tab. select avoids this by calling the parent setShown
	 * directly.
	 */
	@Override
	public void setShown(boolean value) {
		super.setShown(value);
		if (value)
			this.tabContainer.selectPage(0, true);
	}

	public final GiftDialog giftDialog;
	@Override
	public void onShow() {
		// Layout runs once; later shows only recentre and recheck the screen size.
		if (!this.laidOut) {
			this.setSize(800, 480);

			this.closeButton.setSize(50, 50);
			this.closeButton.setPosition(this.width - this.closeButton.getWidth(), 0);
			
			this.addChild(closeButton);

			for (int i = 0; i < this.tabButtons.length; i++) {
				CaptionButton item = this.tabButtons[i] = new CaptionButton(tabTitles[i]);
				// Tabs step by their own width plus 30: with 100-wide buttons they sit at x 190,
				// 320, 450 and 580.
				item.setPosition(190 + (item.getWidth() + 30) * i, 15);

				ShellWidget panel = this.tabPanels[i] = new ShellWidget();
				panel.setSize(773, 386);
				// Each 773x386 page is centred horizontally, (800 - 773) / 2 = 13, under the tab
				// row at y 77.
				panel.setPosition((this.width - panel.getWidth()) / 2, 77);

				this.tabContainer.addPage(item, panel);
			}

			this.addChild(this.tabContainer);
		
			{
				int x = 12;
				int y = 215;
				// Tab 0 puts the personal info panel at the top left and the suitor panel below it
				// at (12, 215).
				ShellWidget panel = this.tabPanels[0];

				{
					// 个人信息板块
					this.myRomanceButton = new HintPanel(10, 39);
					this.myRomanceButton.setImageId(4661);
					this.myRomanceButton.setSize(370, 198);
					this.myRomanceButton.setPosition(12, 10);
					this.myRomanceButton.setMessage("\u4e2a\u4eba\u4fe1\u606f");
					this.matchButton = new LabelButton("\u67e5\u770b");
					this.matchButton.setPosition(240, 110);

					this.myRomanceButton.addChild(this.matchButton);
					this.wishButton = new LabelButton("\u8bb8\u613f");
					this.wishButton.setPosition(240, 155);
					this.myRomanceButton.addChild(this.wishButton);

					this.questionButton = new SpriteWidget();
					TextPart labelT = new TextPart("\uff1f\u60c5\u7f18\u8bf4\u660e");
					labelT.textColor = 0x01b311;
					labelT.lineColor = 0x01b311;
					this.questionButton.setSize(labelT.getWidth(),
							labelT.getHeight());
					this.questionButton.setLabel(labelT);
					this.questionButton.setPosition(10, 158);
					this.myRomanceButton.addChild(this.questionButton);
					panel.addChild(this.myRomanceButton);
				}

				{
					// 最亲密的追求者板块
					this.intimateBox = new HintPanel(10, 39);

					intimateBox.setImageId(4661);
					this.intimateBox.setPosition(x, y);
					this.intimateBox.setSize(370, 160);
					this.intimateBox.setMessage("\u6700\u4eb2\u5bc6\u7684\u8ffd\u6c42\u8005");
					this.appointButton = new LabelButton("\u7ea6\u4f1a");
					this.appointButton.setPosition(240, 113);
					this.intimateBox.addChild(appointButton);
					panel.addChild(this.intimateBox);
				}
			}

			{
				// 名字、等级、操作列表板块
				this.rankPanel = new ImagePart();
				this.rankPanel.setImageId(4661);
				// rankPanel and myPursuitBox below both take the rectangle at (390, 10), 370x365,
				// on the same page.
				this.rankPanel.setPosition(390, 10);
				this.rankPanel.setSize(370, 365);
				
				this.rankList.setPosition(0, 40);
				// Starts under the header row and ends 10 pixels short of the bottom: 365 - 50 =
				// 315 high.
				this.rankList.setSize(this.rankPanel.getWidth(),
						this.rankPanel.getHeight() - 50);
				this.rankPanel.addChild(this.rankList);
				
				TextPart nameLabel = new TextPart("\u540d\u5b57");
				nameLabel.setPosition(70, 10);
				this.rankPanel.addChild(nameLabel);
				
				// 等级标签未加入面板
				TextPart levelLabel = new TextPart("\u7b49\u7ea7");
				levelLabel.setPosition(210, 10);
				
				TextPart actionLabel = new TextPart("\u64cd\u4f5c");
				actionLabel.setPosition(270, 10);
				this.rankPanel.addChild(actionLabel);

				actionLabel.textColor = 0xffaa2f;
				levelLabel.textColor = 0xffaa2f;
				nameLabel.textColor = 0xffaa2f;
				
				this.tabPanels[0].addChild(this.rankPanel);
			}

			{
				// 追求者信息板块
				this.myPursuitBox = new HintPanel(10, 39);
				this.myPursuitBox.setImageId(4661);
				this.myPursuitBox.setPosition(390, 10);
				this.myPursuitBox.setSize(370, 365);
				this.myPursuitBox.setMessage("\u6211\u7684\u8ffd\u6c42");

				for (int i = 0; i < this.pursuitIcons.length; i++) {
					IconButton item = this.pursuitIcons[i] = new IconButton();
					item.setDefaultImages(4523, 5104);
					// Two columns and three rows: with 60x60 icons, icon 3 lands at x 75 + 105 =
					// 180, y 170 + 80 = 250.
					item.setPosition(75 + (item.getWidth() + 45) * (i % 2), 170 + (item.getHeight() + 20) * (i / 2));

					this.myPursuitBox.addChild(item);
				}

				this.pursuitIcons[0].setHoverPressImages(2120, 4, 3041, 4);
				this.pursuitIcons[1].setHoverPressImages(2120, 5, 3041, 5);
				this.pursuitIcons[2].setHoverPressImages(2120, 3, 3041, 3);
				this.pursuitIcons[3].setHoverPressImages(2120, 6, 3041, 6);
				this.pursuitIcons[4].setHoverPressImages(2120, 1, 3041, 1);
				this.pursuitIcons[5].setHoverPressImages(2120, 2, 3041, 2);
				this.tabPanels[0].addChild(this.myPursuitBox);
			}

			{
				ShellWidget c = tabPanels[1];
				
				// 情缘速配列表
				TextPart nameLabel = new TextPart("\u540d\u5b57");
				nameLabel.setPosition(94, 10);
				c.addChild(nameLabel);
				
				TextPart levelLabel = new TextPart("\u7b49\u7ea7");
				levelLabel.setPosition(365, 10);
				c.addChild(levelLabel);
				
				TextPart actionLabel = new TextPart("\u64cd\u4f5c");
				actionLabel.setPosition(632, 10);
				c.addChild(actionLabel);

				actionLabel.textColor = 0xffaa2f;
				levelLabel.textColor = 0xffaa2f;
				nameLabel.textColor = 0xffaa2f;

				ImagePart box = new ImagePart();
				box.setImageId(4661);
				box.setPosition(13, 40);
				box.setSize(740, 280);
				this.relationList.setPosition(0, 15);
				// Spans the full 740-wide box, matching the width of the FriendItem rows.
				this.relationList.setSize(box.getWidth(), box.getHeight() - 20);
				box.addChild(this.relationList);

				c.addChild(box);
			}

			{
				ShellWidget c = tabPanels[1];
				
				// 切换按钮
				this.prevPageButton = new IconButton();
				this.prevPageButton.setDefaultImages(4523, 5104);
				this.prevPageButton.setHoverPressImages(2120, 0, 3041, 0);
				// Both buttons sit at y 325, just below the box that ends at 40 + 280 = 320.
				this.prevPageButton.setPosition(30, 325);
				c.addChild(this.prevPageButton);

				this.nextPageButton = new IconButton();
				this.nextPageButton.setDefaultImages(4523, 5104);
				this.nextPageButton.setHoverPressImages(2120, 7, 3041, 7);
				this.nextPageButton.setPosition(70 + this.prevPageButton.getWidth(),
						325);
				c.addChild(this.nextPageButton);

			}
			
			{
				ShellWidget panel = tabPanels[2];
				// 排名
				TextPart rankingLabel = new TextPart("\u6392\u540d");
				rankingLabel.setPosition(60, 10);
				panel.addChild(rankingLabel);
				// 名字
				TextPart nameLabel = new TextPart("\u540d\u5b57");
				nameLabel.setPosition(265, 10);
				panel.addChild(nameLabel);
				// 婚礼
				TextPart weddingLabel = new TextPart("\u5a5a\u793c");
				weddingLabel.setPosition(510, 10);
				panel.addChild(weddingLabel);
				// 祝福
				TextPart blessLabel = new TextPart("\u795d\u798f");
				blessLabel.setPosition(658, 10);
				panel.addChild(blessLabel);

				blessLabel.textColor = 0xffaa2f;
				weddingLabel.textColor = 0xffaa2f;
				nameLabel.textColor = 0xffaa2f;
				rankingLabel.textColor = 0xffaa2f;

				ImagePart imagePart = new ImagePart();
				imagePart.setImageId(4661);
				imagePart.setPosition(13, 40);
				imagePart.setSize(740, 330);
				this.wishList.setPosition(0, 15);
				this.wishList.setSize(imagePart.getWidth(),
						imagePart.getHeight() - 30);
				imagePart.addChild(this.wishList);
				panel.addChild(imagePart);
			}

			{
				ShellWidget panel = tabPanels[3];
				TextPart rankingLabel = new TextPart("\u6392\u540d");
				rankingLabel.setPosition(60, 10);
				panel.addChild(rankingLabel);
				TextPart nameLabel = new TextPart("\u540d\u5b57");
				nameLabel.setPosition(330, 10);
				panel.addChild(nameLabel);
				TextPart scoreLabel = new TextPart("\u4eb2\u5bc6\u5ea6");
				scoreLabel.setPosition(620, 10);
				panel.addChild(scoreLabel);

				scoreLabel.textColor = 0xffaa2f;
				nameLabel.textColor = 0xffaa2f;
				rankingLabel.textColor = 0xffaa2f;
				
				ImagePart imagePart = new ImagePart();
				imagePart.setImageId(4661);
				imagePart.setPosition(13, 40);
				imagePart.setSize(740, 330);
				this.intimateList.setPosition(0, 15);
				this.intimateList.setSize(imagePart.getWidth(),
						imagePart.getHeight() - 30);
				imagePart.addChild(this.intimateList);
				panel.addChild(imagePart);
			}

			this.laidOut = true;
		}

		this.center();
		// When the screen is larger than the panel in either direction the main panel is left as
		// it is; it is only switched off when the centred panel covers the whole screen, and hide
		// switches it back on.
		if (GameEngine.getScreenWidth() > this.getWidth()
				|| GameEngine.getScreenHeight() > this.getHeight()) {
			return;
		}

		GameController.mainPanel.setActive(false);
	}

	public void onInviteStatus(ProtocolMessage response) {
		// Success sets the flag; a failure clears it and shows the reply's string.
		this.inviteAllowed = response.isSuccess();

		if (!this.inviteAllowed) {
			FloatingToast.show(response.readString());
		}
	}

	public void update(ProtocolMessage response) {
		// Hands a friend list reply to the dialog, which rebuilds its rows from it.
		this.friendListPanel.addChildListener(response);
	}

	@Override
	public void hide() {
		ResourceStore.unloadSlot(3045);
		GameController.mainPanel.setActive(true);
	}

	public void select(int index) {
		super.setShown(true);
		// Indices outside 0 to 3 fall back to the first tab.
		if (index >= 0 && index <= 3) {
			this.tabContainer.selectPage(index, true);
		} else {
			this.tabContainer.selectPage(0, true);
		}
	}
}

/*
 * Lists boss stages as selectable cards. sendStageRequest posts packet 1870 with the stage id and
 * turns the TipWindow layer on. readCards turns the reply into StageCard widgets, lays them out,
 * shows this window and turns the layer off. Tapping a card stores it as selectedCard, whose id4
 * the refresh popup uses as its cost, and hands off to game.popup.confirmBattleCost.
 */
package com.a.boss;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.ItemFactory;
import com.app.GameMain;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class BossStageWindow extends SceneView {

	GridScrollPanel cardList;
	RichText titleLabel;
	String bottomText;
	StageCard selectedCard;
	ButtonGroup cardGroup;

	final StageSelectScreen game;
	
	BossStageWindow(StageSelectScreen game) {
		this.titleLabel = new ItemFactory();
		this.bottomText = null;
		this.game = game;

		this.setSize(800, 480);
		this.center();
		this.cardList = new GridScrollPanel();
		this.cardGroup = new ButtonGroup();
	}

	boolean initialized;

	/**
	 * The read order is: title, card count, then for each card an unlocked flag, an id int, a line
	 * count with its lines, and a tip. After the cards come the bottom text and a selected-index
	 * byte. Existing cards are reused by index, and new ones join cardGroup.
	 */
	void readCards(ProtocolMessage packet) {
		String title = packet.readString();
		int cardsCount = packet.readInt();
		int i, j;
		for (i = 0; i < cardsCount; i++) {
			StageCard card = null;
			boolean unlocked = packet.readBoolean();
			int offset = packet.readInt();
			int textLength = packet.readInt();
			String[] arr = new String[textLength];
			for (j = 0; j < textLength; j++) {
				arr[j] = packet.readString();
			}
			String tip = packet.readString();
			if (i >= this.cardList.getChildCount()) {
				card = new StageCard(this);
				this.cardList.addChild(card);
				card.setGroup(this.cardGroup);
			} else {
				card = (StageCard) this.cardList.getChild(i);
			}

			// The offset read from the packet becomes the card's id4, which is the cost
			// BossRefreshWindow.getCost returns.
			card.setup(3260, 3617, offset, arr, unlocked, tip);
		}

		// drop cards left over from an earlier, longer list
		i = this.cardList.getChildCount() - 1;
		int keep = cardsCount;
		// The same index is removed from both the list and the group, which gained their entries
		// together above; 6 children and 4 cards removes indexes 5 and 4.
		while (i >= keep) {
			this.cardList.removeChildAt(i);
			this.cardGroup.removeButtonAt(i);
			--i;
		}

		this.bottomText = packet.readString();
		byte pos = packet.readByte();
		// A byte of -1 keeps the current selection and falls back to the first card only when
		// nothing is selected.
		if (pos != -1) {
			this.cardGroup.getButton(pos).setSelected(true);
		} else if (this.cardGroup.getSelected() == null) {
			this.cardGroup.selectIndex(0);
		}

		if (cardsCount > 0) {
			if (!this.initialized) {
				StageCard firstCard = (StageCard) this.cardList.getChild(0);
				// Runs once, on the first non-empty reply. The list is four cards wide with 15 px
				// gaps: a 165-wide card gives 720, centred at x=40 and 50 px below the vertical
				// centre.
				this.cardList.setSize((firstCard.getWidth() + 15) * 4, firstCard.getHeight() + 30);
				this.addChild(cardList);
				this.initialized = true;
				this.cardList.setPosition((this.getWidth() - this.cardList.getWidth()) / 2,
						(this.getHeight() - this.cardList.getHeight()) / 2 + 50);
			}

			this.cardList.setLayoutMode(1);
			this.cardList.layoutItems(1, Integer.MAX_VALUE, 18, 0);
			this.titleLabel.addTextWidth(title, getWidth() - 120);
			this.showCentered();
		} else {
			// Zero cards shows a failure toast instead of opening the window.
			FloatingToast.show("获取Boss关卡数据失败");
		}

		TipWindow.disableLayer();
	}

	@Override
	public void onPress(Widget w, TouchEvent e) {

		if (AnimMath.isCloseTap(e, this, 80)) {
			this.setShown(false);
		} else if (w instanceof StageCard) {
			this.selectedCard = (StageCard) w;
			game.popup.confirmBattleCost(game.currentId);
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int alpha) {
		super.drawSelf(g, x, y, alpha);
		ResourceStore.loadSlot(1852).drawFrameAt(g, x, y, this.getWidth(), this.getHeight());
		g.setFont(TextMetrics.forSize(TextMetrics.getDefault().getTextSize() + 4));
		GameMain.drawOutlinedText(g, "BOSS关卡 " + game.currentName,
				x + this.getWidth() / 2, y + 20, 3, 0, 16755247);
		g.setFont(TextMetrics.getDefault());
		Sprite cornerSprite = ResourceStore.loadSlot(4744);
		Sprite headerSprite = ResourceStore.loadSlot(2443);
		headerSprite.drawAligned(g, x + (this.getWidth() - headerSprite.getSourceWidth()) / 2, y + 55, 0);
		cornerSprite.drawAligned(g, x + this.getWidth() - cornerSprite.getSourceWidth(), y, 0);
		this.titleLabel.render(g, (this.getWidth() - this.titleLabel.getContentWidth()) / 2 + x, y + 75, alpha);
		GameMain.drawOutlinedText(g, this.bottomText, this.getWidth() / 2 + x,
				this.getHeight() + y - 30, 3, 0, 16755247);
	}

	void sendStageRequest(final int stageId) {
		ReplyMessage reply = PacketHandler.newPacket(1870);
		reply.writeInt(stageId);
		ServerConnection.instance.sendGamePacket(reply);
		TipWindow.enableLayer();
	}

	@Override
	public void showCentered() {
		if (!this.isEnabled()) {
			super.showCentered();
		}
		if (game.isEnabled()) {
			game.setShown(false);
		}
	}

	@Override
	public void hide() {
		// Frees the frame, corner and card sprites and 4593, which RewardPanel draws; each is
		// loaded again on its next draw.
		ResourceStore.unloadSlot(4593);
		ResourceStore.unloadSlot(3260);
		ResourceStore.unloadSlot(1852);
		ResourceStore.unloadSlot(4744);
	}

}

/*
 * Dialog that shows a recharge offer: a welcome text, an info line and item slots taken from the
 * player's bag. onShow builds the layout once, centers the dialog and, until readRanks has
 * succeeded, sends a request through ZoneHandler; the reply arrives in readRanks. hide unloads the
 * background slot 3391 and reactivates the main panel, which onShow deactivates when the dialog
 * covers the whole screen.
 */
package com.synerel.recharge;

import com.app.ActionDispatcher;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.handler.ZoneHandler;
import com.a.quiz.BaseDialog;
import com.a.trade.ItemGrid;
import com.a.trade.ItemSlot;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;

//充值操作栏。
public class RechargeDialog extends BaseDialog {
	private boolean initialized;
	private boolean dataLoaded;
	private GridScrollPanel headerPanel;
	private RichText titleLabel;
	private GridScrollPanel listPanel;
	private SpriteWidget closeButton;
	private GridScrollPanel footerPanel;
	private RichText infoLabel;

	public RechargeDialog() {
		headerPanel = new GridScrollPanel();
		titleLabel = new RichText();
		listPanel = new GridScrollPanel();
		closeButton = new SpriteWidget();
		footerPanel = new GridScrollPanel();
		infoLabel = new RichText();
	}

	/**
	 * Requests data only until a readRanks succeeds. After that, reopening the dialog shows the
	 * loaded content without asking again.
	 */
	private void loadIfNeeded() {
		if (!dataLoaded) {
			ZoneHandler.instance.requestExit();
		}
	}

	public void readRanks(ProtocolMessage dis) {
		// Reply layout: a success flag; on success a markup message, a welcome text, a count and,
		// for each item, a bag index, a camp byte and a slot int. On failure one string is shown
		// as a toast and dataLoaded stays false, so the next show asks again.
		if (dis.readBoolean()) {
			headerPanel.removeAllChildren();

			String message = dis.readString();
			String welcome = dis.readString();

			int itemcount1 = dis.readInt();
			Actor mainplayer = Actor.getMainPlayer();
			// A new group per readRanks, so only the slots from this reply are grouped with each
			// other.
			ButtonGroup radiogroup = new ButtonGroup();
			for (int i = 0; i < itemcount1; i++) {
				int index = dis.readInt();
				// Each slot wraps the record at that bag index, with camp and slot set from the
				// reply.
				RankRecord item = mainplayer.bag.getItem(index);
				item.camp = dis.readByte();
				item.slot = dis.readInt();
				ItemSlot slot = new ItemSlot(item);
				slot.setGroup(radiogroup);
				slot.setMode((byte) 2);
				headerPanel.addChild(slot);
			}
			
			infoLabel.setMarkupText(message);
			titleLabel.addPlainText(welcome);
			dataLoaded = true;
		} else {
			FloatingToast.show(dis.readString());
		}
	}

	@Override
	public void onPress(Widget widget, TouchEvent touchevent) {
		// A tap outside the dialog, as AnimMath.isTapOutside decides with 100, closes it without
		// running action 174, which runs only for the close button before hiding.
		if (AnimMath.isTapOutside(touchevent, this, 100)) {
			setShown(false);
		} else if (closeButton == widget) {
			ActionDispatcher.runAction((short) 174);
			setShown(false);
		} else if (widget instanceof ItemSlot) {
			RankRecord prop = ((ItemSlot) widget).getItem();
			ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, prop.power,
					0L);
		}
	}

	@Override
	protected void drawSelf(Graphics GR, int sceneX, int sceneY, int sceneState) {
		ResourceStore.loadSlot(3391).drawAligned(GR, sceneX, sceneY, 0);
	}

	@Override
	public void onShow() {
		if (!initialized) {
			Sprite sprite = ResourceStore.loadSlot(3391);
			// The background sprite's size becomes the dialog size, and the fixed panel positions
			// below are offsets inside that image.
			setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
			
			/**绘制中间栏文字！*/
			listPanel.addChild(titleLabel);
			listPanel.setPosition(165, 170);
			listPanel.setSize(319, 77);
			listPanel.setLayoutMode(1);
			listPanel.layoutWithoutSpacing(1, 1);
			addChild(listPanel);
			/**绘制装备滚动栏*/
			headerPanel.setPosition(178, 260);
			headerPanel.setSize(291, 80);
			headerPanel.layoutItems(1, 0x7fffffff, 5, 0);
			addChild(headerPanel);
			/**关闭按钮*/
			closeButton.setSpriteWithOverlay(2166, 5063, SpriteWidget.STATE_HOVER);
			closeButton.setPosition(430, 75);
			addChild(closeButton);
			footerPanel.setPosition(130, 130);
			footerPanel.setSize(395, 40);
			footerPanel.setLayoutMode(0);
			footerPanel.layoutWithoutSpacing(1, 1);
			footerPanel.addChild(infoLabel);
			addChild(footerPanel);
			initialized = true;
		}
		// The main panel is deactivated only when the dialog is at least as large as the screen in
		// both directions; hide turns it back on in every case.
		if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
			GameController.mainPanel.setActive(false);
		}
		center();
		loadIfNeeded();

	}

	@Override
	public void hide() {
		ResourceStore.unloadSlot(3391);
		GameController.mainPanel.setActive(true);
	}
}

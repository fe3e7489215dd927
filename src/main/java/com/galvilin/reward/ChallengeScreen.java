/*
 * Full-screen view with a start button and twelve ItemSlot widgets laid out in a grid.
 * addChildListener reads a title and count slot entries from a server message, filling each slot's
 * kind, optional title and detail, and icon id, then sets icon -1 on the remaining slots. Tapping
 * start sends packet 10506. Tapping a filled slot shows its detail in a message box when kind is
 * -1 and otherwise opens the trade dialog's item view. A tap matching isTapOnTarget closes the
 * screen.
 */
package com.galvilin.reward;

import com.a.game.Actor;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.trade.ItemGrid;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class ChallengeScreen extends SceneView {

	/**
	 * Replaced by each message and drawn centred under the header.
	 */
	String title;
	final TaskPage host;
	LabelButton startButton = new LabelButton();
	GridScrollPanel slotGroup = new GridScrollPanel();

	@Override
	public void hide() {
	}

	public ChallengeScreen(TaskPage host_) {
		host = host_;
		setSize(800, 480);
		startButton.setText("开始挑战");
		startButton.setImageIds(2920, 2645);
		// Centred horizontally, 30 pixels above the bottom edge of the 800 by 480 view.
		startButton.setPosition((800 - startButton.getWidth()) / 2, 480
				- startButton.getHeight() - 30);
		addChild(startButton);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 2; j++) {
				ItemSlot slot = new ItemSlot(host);
				slotGroup.addChild(slot);
			}
		}
		slotGroup.layoutItems(2, 6, 25, 25);
		slotGroup.setSize(600, 200);
		slotGroup.setPosition(113, 150);
		addChild(slotGroup);
	}

	void addChildListener(ProtocolMessage updateProcess) {
		ItemSlot slot = null;
		// Message layout: title string, slot count, then for each slot an int kind, two strings
		// only when kind is -1, and an int icon id; count is expected not to exceed the twelve
		// slots.
		title = updateProcess.readString();
		int count = updateProcess.readInt();
		for (int i = 0; i < count; i++) {
			slot = (ItemSlot) slotGroup.getChild(i);
			slot.kind = updateProcess.readInt();
			if (slot.kind == -1) {
				slot.title = updateProcess.readString();
				slot.detail = updateProcess.readString();
			}
			slot.iconId = updateProcess.readInt();
		}
		// Slots past count get icon -1, so they draw only their background and onPress ignores
		// them.
		for (int i = count; i < slotGroup.getChildCount(); i++) {
			slot = (ItemSlot) slotGroup.getChild(i);
			slot.iconId = -1;
		}
	}

	@Override
	public void onPress(Widget wnd, TouchEvent event) {
		if (isTapOnTarget(event)) {
			setShown(false);
		} else if (wnd == startButton) {
			ReplyMessage DOWNMessage = PacketHandler.newPacket(10506);
			ServerConnection.instance.sendGamePacket(DOWNMessage);
		} else if ((wnd instanceof ItemSlot)) {
			ItemSlot slot = (ItemSlot) wnd;
			if (slot.iconId == -1) {
				return;
			}
			if (slot.kind == -1) {
				Game.messageBox.showSimple(slot.detail);
				Game.messageBox.setTitle(slot.title);
			} else {
				// The main player's id is passed with false, and the slot's kind fills both item
				// arguments.
				ItemGrid.tradeDialog.showItem(
						Actor.getMainPlayer().id, false,
						slot.kind, slot.kind);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int xPos, int yPos, int xOffset) {
		// The header sprites and title are centred on the screen width, not on the view's x
		// position.
		super.drawSelf(g, xPos, yPos, xOffset);

		Sprite sprite = ResourceStore.loadSlot(4334);
		sprite.drawAligned(g, xPos, yPos, 0);
		AnimMath.drawTitle(g, "诸神之战", GameEngine.getScreenWidth() / 2,
				yPos + 50, 3);

		sprite = ResourceStore.loadSlot(3066);
		sprite.drawAligned(g, GameEngine.getScreenWidth() / 2
				- sprite.getSourceWidth() / 2, yPos + 80, 0);

		g.setDrawColor(Colors.WHITE);

		g.drawText(title, GameEngine.getScreenWidth() / 2, yPos + 100,
				3);
	}
}

/*
 * A popup kill list. open sends request 1612 and shows the loading screen and the panel. The reply
 * reaches addChildListener through KillRankWindow and refills the rows. A tap on a row's left part
 * opens the player action dialog; elsewhere on the row it sends request 1607 with that player's
 * id.
 */
package com.a.quiz;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.io.DataReader;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

import java.util.ArrayList;
import java.util.List;

class KillRankPanel extends SceneView {
	private java.util.List<KillRankEntry> entries = new ArrayList<KillRankEntry>();

	private GridScrollPanel list = new GridScrollPanel();

public KillRankPanel(KillRankWindow owner) {
		   super();
		this.owner = owner;
		super.enabled2 = false;
		super.touchBlocking = false;
		// The list height follows the screen height minus 230. The panel is 10 px wider and 60 px
		// taller than the list, which sits at (5,50).
		this.list.setSize(250, GameEngine.getScreenHeight() - 230);

		this.list.setPosition(5, 50);
		setSize(this.list.getWidth() + 10, this.list.getHeight() + 60);
		super.addChild(this.list);
	}

	// Reuses existing entries and creates new ones only as needed
	public void addChildListener(DataReader ds) {
		// The list is emptied first. Cached entries beyond the new count stay in entries but are
		// not shown.
		this.list.removeAllChildren();

		// Record layout: a short count, then per row a long id, a string name and a short level;
		// reads must keep this order.
		short plTotal = ds.readShort();
		for (int i = 0; i < plTotal; i++) {
			KillRankEntry player;
			if (i < this.entries.size())
				player = this.entries.get(i);
			else {
				player = new KillRankEntry(this.owner);
				this.entries.add(player);
			}
			player.setSize(250, 30);
			player.playerId = ds.readLong();
			player.playerName = ds.readString();
			player.level = ds.readShort();
			this.list.addChild(player);
		}

		this.list.setLayoutMode(1);
		this.list.layoutItems(1000, 1, 10, 10);
	}

	public void onPress(Widget button, TouchEvent e) {
		// The tap check passes first, so it closes the panel before any row handling.
		if (super.isTapOnTarget(e)) {
			setShown(false);
		} else if ((button instanceof KillRankEntry)) {
			KillRankEntry player = (KillRankEntry) button;
			// Taps with event x below 150 open the action dialog; any other tap on the row asks
			// the server and shows the loading screen until the reply.
			if (e.getX() < 150.0F)
				GameController.playerActionDialog.show(player.playerId,
						player.playerName);
			else {
				ReplyMessage reqMsg = PacketHandler
						.newPacket(1607);
				reqMsg.writeLong(player.playerId);
				ServerConnection.instance.sendGamePacket(reqMsg);

				Game.loadingScreen.showCentered();
			}
		}
	}

	final KillRankWindow owner;

	/**
	 * Draws a framed background, a divider centred under the title text, an icon 40 px from the
	 * right edge and the centred title.
	 */
	protected void drawSelf(Graphics g, int x, int y, int style) {
		Sprite back = ResourceStore.loadSlot(2888);
		back.drawFrameAt(g, x, y, width, height);

		Sprite mid = ResourceStore.loadSlot(3066);
		mid.drawAligned(g,
				(getWidth() - mid.getSourceWidth()) / 2 + x, TextMetrics.getDefault().getHeight()
						+ 20 + y, 0);

		Sprite flower = ResourceStore.loadSlot(3467);
		flower.drawAligned(g, width + x - 40, y + 10, 0);

		g.setDrawColor(Colors.WHITE);
		g.drawText("击杀列表", width / 2 + x, y + 20,
				3);
	}

	public void hide() {
	}

	public void open() {
		ServerConnection.instance.sendGamePacket(PacketHandler
				.newPacket(1612));
		Game.loadingScreen.setShown(true);
		setShown(true);
	}
}

/*
 * Fills a scrolling list from a server reply. populate reads an item count and either shows one
 * hint text when it is zero or builds that many entries with the shared RewardListBuilder, each
 * entry reading its own part of the stream. Only a non-empty reply marks the panel ready and calls
 * activate((short) 100) on GameController.activitySystem when it is not active. showSummary
 * re-enables the tip layer and sends packet 1821.
 */
package com.a.activity.reward;

import com.app.TipWindow;
import com.a.net.GameController;
import com.a.net.ServerConnection;
import com.account.dispatch.PacketUtil;
import com.cyvolia.host.Graphics;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.io.DataReader;

public class RewardPanel extends SceneView {
	public GridScrollPanel list = new GridScrollPanel();
	private boolean ready;
	private final int panelWidth;
	private final int height5;
	private RewardListBuilder itemBuilder;

	public RewardPanel() {
		panelWidth = 640;
		height5 = 480;
		itemBuilder = new RewardListBuilder();
	}

	public void populate(DataReader dis) {
		int itemcount = 0;
		// Cleared first so an empty reply leaves the panel not ready; the list is also emptied and
		// resized on every call.
		setReady(false);
		list.setSize(750, 350);
		list.setPosition(15, 15);
		list.removeAllChildren();
		TipWindow.disableLayer();
		int itemcount1 = dis.readInt();
		if (itemcount1 == 0) {
			String hint = dis.readString();
			RichText descriptionlabel = new RichText();
			descriptionlabel.addText(list.getWidth() - 8, hint);
			int itl_x = (panelWidth - descriptionlabel.getWidth()) / 2;
			int itl_y = (height5 - descriptionlabel.getHeight()) / 2;
			list.addChild(descriptionlabel);
			list.setLayoutMode(1);
			list.layoutItems(1, 1, 1, 20);
		} else {
			while (itemcount < itemcount1) {
				ShellWidget item = new ShellWidget();
				// Entries must be read one after another, since each buildItems call reads its
				// record straight from the shared reader.
				getItemBuilder().buildItems(dis, item, list.getWidth());
				list.addChild(item);
				itemcount++;
			}
			list.setLayoutMode(1);
			list.layoutItems(100, 1, 1, 1);
			setReady(true);
			if (!GameController.activitySystem.isActive()) {
				GameController.activitySystem.activate((short) 100);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics game, int sceneX, int sceneY, int sceneState) {
	}

	@Override
	public void onShow() {

	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public void hide() {

	}

	public boolean isReady() {
		return ready;
	}

	public void showSummary() {
		TipWindow.enableLayer();
		ReplyMessage message = PacketUtil.createPacket(1821);
		ServerConnection.instance.sendGamePacket(message);
	}

	public RewardListBuilder getItemBuilder() {
		return itemBuilder;
	}

}

/*
 * Camp-joining dialog built on resource layer 16, whose buttons with ids 8 and 9 stand for camps 1
 * and 2. Releasing a button attaches the hint panel to it, and pressing the panel opens a
 * confirmation box. Confirming sends packet 7818 with the camp id and enables the tip layer.
 * applyUpdate then handles the server reply: it shows a toast, disables the layer and hides the
 * dialog. The campId field carries the chosen camp from the request to the reply.
 */
package com.app.camp;

import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.game.session.MessageBox;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.IntHashMap;

public class CampJoinDialog extends SceneView {
	private byte campId;
	private MessageBox confirmDialog;
	private PartContainer slotList = null;
	/**
	 * The map is static, so every constructor call puts the same two entries again.
	 */
	private static final IntHashMap<String> campNames = new IntHashMap<String>(2);

	private CampHintPanel hintPanel;

	public CampJoinDialog() {
		campNames.put(1, "圣殿");
		campNames.put(2, "条顿");
	}

	/**
	 * Reuses one MessageBox and builds the prompt with the camp name in colour 16711680 between
	 * white text. The listener carries campId into requestJoin.
	 */
	private void setMode(byte campId) {
		if (this.confirmDialog == null)
			this.confirmDialog = new MessageBox();
		String message = HtmlBuilder.whiteFont("加入阵营后将不能更改,是否确定加入");
		message = message + HtmlBuilder.colorFont(campName(campId), 16711680);
		message = message + HtmlBuilder.whiteFont("阵营?");
		this.confirmDialog.showWithTwoButtons(message, "确定", "取消",
				new CampConfirmListener(this, campId));
		this.confirmDialog.showCentered();
	}

	public String campName(byte campId) {
		// Camp ids of 0 or below return a fixed text instead of a map lookup.
		if (campId <= 0) {
			return "无阵营";
		}
		return campNames.get(campId);
	}

	public void applyUpdate(ProtocolMessage reply) {
		// A non-zero status shows the server's message; otherwise the success toast names the camp
		// stored by requestJoin.
		if (reply.getStatus() != 0) {
			FloatingToast.show(reply.getMessage());
		} else {
			FloatingToast.show("恭喜您加入" + campName(this.campId) + "阵营成功!");
		}
		TipWindow.disableLayer();
		this.setShown(false);
	}

	@Override
	public void onPress(Widget target, TouchEvent event) {
		if (target == this.hintPanel) {
			// The hint panel's parent is the slot button it was attached to in attachHint, so that
			// button's id chooses the camp.
			int campId = target.getParent().getId();
			if (campId == 8) {
				setMode((byte) 1);
			} else if (campId == 9) {
				setMode((byte) 2);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics canvas, int x, int y, int ticks) {
		Sprite spr = ResourceStore.loadSlot(2888);
		if (spr != null)
			spr.drawFrameAt(canvas, x, y, this.width, this.height);
	}

	@Override
	public void onShow() {
		// The first show loads the layer and makes buttons 8 and 9 visible; the cast needs both to
		// be ImageElement. Later shows refresh the layer.
		if (this.slotList == null) {
			slotList = ResourceStore.getLayer(16);
			int slotId = 8;
			for (int ci = 0; ci < 2; ci++, slotId++) {
				ImageElement btn = (ImageElement) slotList.getChildById(slotId);
				btn.setVisible(true);
			}
		} else {
			slotList.refreshAll();
		}

		// The dialog takes the layer's size, holds the layer at its origin and centres itself, but
		// only when the layer is not already a child.
		if (indexOfChild(slotList) == -1) {
			this.setSize(slotList.getWidth(), slotList.getHeight());
			this.addChild(slotList);
			slotList.setPosition(0, 0);
			this.center();
		}
	}

	void requestJoin(byte campId) {
		ReplyMessage msg = PacketHandler.newPacket(7818);
		msg.writeByte(campId);
		ServerConnection.instance.sendGamePacket(msg);
		TipWindow.enableLayer();
		// Stored so that applyUpdate can name the camp. disableLayer in applyUpdate undoes the
		// enableLayer above.
		this.campId = campId;
	}

	void attachHint(Widget target) {
		// The panel takes its size from the first target and keeps it for every later target.
		if (this.hintPanel == null) {
			this.hintPanel = new CampHintPanel(this);
			this.hintPanel.setSize(target.getWidth(), target.getHeight());
			this.hintPanel.setPosition(0, 0);
		}
		// It is detached first so it has only one parent when moved to a new button.
		if (this.hintPanel.getParent() != null)
			this.hintPanel.detach();
		target.addChild(this.hintPanel);
	}

	@Override
	public void onRelease(Widget target, TouchEvent event) {
		// slotList must already be set by onShow, or this dereference fails.
		if (target == slotList.getChildById(8)
				|| target == slotList.getChildById(9))
			attachHint(target);
	}

	@Override
	public void hide() {
		// Releases the layer's children and detaches the hint panel; the layer itself stays a
		// child for the next show.
		if (slotList != null)
			slotList.releaseChildren();
		if (hintPanel != null)
			hintPanel.detach();
	}
}

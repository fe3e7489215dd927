/*
 * Shows the create-legion dialog built from layer 12, adds a create button to it, and runs a
 * two-step confirmation before the request is sent. A press on the button goes to
 * CreateCorpsConfirmListener, which checks the name and funds and then calls confirmCreate. That
 * opens a message box whose CreateCorpsCallback sends the request and hides this dialog. loadLayer
 * must run, through onShow, before any of this, because both the listener and dispatchEvent read
 * the layer field.
 */
package com.client.legion.dialog;

import com.game.session.MessageBox;
import com.a.ui.LabelButton;
import com.a.quiz.BaseDialog;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.Widget;

public class CreateCorpsDialog extends BaseDialog {

	PartContainer dialog;
	LabelButton createButton;
	private final PointerListener createListener;
	/**
	 * One message box is reused by every confirmCreate call. Each call gives it a new callback
	 * holding the current name.
	 */
	MessageBox confirmBox;

	public CreateCorpsDialog() {
		this.dialog = null;
		this.createButton = null;
		this.createListener = new CreateCorpsConfirmListener(this);
		this.confirmBox = new MessageBox();
	}

	void confirmCreate(String legionName) {
		this.confirmBox.showWithCancel("创建军团需消耗100万银币,是否继续?",
				new CreateCorpsCallback(this, legionName));
		this.confirmBox.showCentered();
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int flags) {

	}

	@Override
	public boolean dispatchEvent(TouchEvent e) {
		boolean flag = false;
		// The layer's active child is examined only when the base dialog handles the event. Id 3
		// closes the dialog and is the only case reported as handled.
		if (super.dispatchEvent(e)) {
			Widget b = this.dialog.getActiveChild();
			if (b != null) {
				switch (b.getId()) {
				case 3:
					this.setShown(false);
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	@Override
	public void onShow() {
		this.loadLayer();

	}

	@Override
	protected void paintChildren(Graphics g, int x, int y, int flags) {
		super.paintChildren(g, x, y, flags);
		// Drawn after the children so the red cost text sits on top of the layer, at 200,148 from
		// the dialog's corner.
		g.setDrawColor(0xff0000);
		g.drawText("100万", x + 200, y + 148, 0);
	}

	@Override
	public void hide() {

	}

	/**
	 * 加载界面并添加"创建"按钮
	 */
	void loadLayer() {
		// The layer is fetched once and refreshed on later shows. It is added, sized and centred
		// only while it is not yet a child.
		if (this.dialog == null) {
			this.dialog = ResourceManager.getInstance().getLayer(12);
		} else {
			this.dialog.refreshAll();
		}
		if (this.indexOfChild(this.dialog) == -1) {
			this.addChild(this.dialog);
			this.setSize(this.dialog.getWidth(), this.dialog.getHeight());
			this.dialog.setPosition(0, 0);
			this.center();
		}
		// The button is built once, after the setSize above, because buildCreateButton places it
		// using the dialog's width and height.
		if (this.createButton == null) {
			this.buildCreateButton();
		}
		if (this.dialog.indexOfChild(this.createButton) == -1) {
			this.dialog.addChild(this.createButton);
		}
	}

	void buildCreateButton() {
		this.createButton = new LabelButton();
		this.createButton.setText("创建");
		this.createButton.setImageIds(3704, 2142);
		// Centred horizontally, 5 pixels above the bottom. This uses the dialog size, which
		// loadLayer sets from the layer before building the button.
		this.createButton.setPosition(width/2-createButton.getWidth()/2, height-createButton.getHeight()-5);
		this.createButton.addInputListener(this.createListener);
	}

}

/*
 * A modal reward popup that lists RewardCells in a scroll list, with a confirm button and an
 * animated effect. showReward shows one item with custom button text and listener.
 * addChildListener reads an item list from server data, but only for players at level 21 or
 * higher. Both paths share the same layout: the list is capped at 200 px high and the dialog is
 * centred. confirm restores the default button, which hides the dialog through onPress.
 */
package com.a.quiz;

import com.a.game.Actor;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerListener;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.io.DataReader;

public class RewardDialog extends SceneView {

	public RewardDialog() {
		super();
		super.addChild(this.itemList);
		super.setIndex(3);
	}

	LabelButton confirmButton = null;

	SpriteAnimator rewardEffect = null;
	boolean dismissed = false;
	private GridScrollPanel itemList = new GridScrollPanel();

	public void showReward(int bg, String wp, String msgName,
			PointerListener receiver) {
		if (this.confirmButton == null) {
			this.confirmButton = new LabelButton(msgName);
			super.addChild(this.confirmButton);
		}
		this.confirmButton.setText(msgName);
		// Clearing first means that after showReward the button reports only to the given
		// receiver, not to this dialog.
		this.confirmButton.clearInputListeners();

		this.confirmButton.addInputListener(receiver);
		this.itemList.removeAllChildren();

		// Cells are created fresh on each call; the old ones are removed just above.
		RewardCell itemText = new RewardCell(this);
		itemText.setItem(bg, wp);
		this.itemList.addChild(itemText);

		this.itemList.setLayoutMode(1);
		this.itemList.layoutItems(1000, 1, 10, 10);

		// Content 260 high caps the list at 200 and lets it scroll; content 120 high keeps the
		// list size and resets the scroll bounds.
		if (this.itemList.getContentHeight() > 200)
			this.itemList.setSize(this.itemList.getContentWidth(), 200);
		else {
			this.itemList.resetScrollBounds();
		}
		// For example, a list 220x200 with a 40 px button gives a dialog 320x340, the list at x 50
		// and the button 55 px above the bottom.
		setSize(this.itemList.getWidth() + 100, this.itemList.getHeight()
				+ this.confirmButton.getHeight() + 100);

		this.itemList.setPosition((width - this.itemList.getWidth()) / 2, 50);
		this.confirmButton.setPosition((width - this.confirmButton.getWidth()) / 2, 
				height - this.confirmButton.getHeight() - 15);
		// The effect is created once and reset on every show, so paintChildren plays it again from
		// the start.
		if (this.rewardEffect == null) {
			this.rewardEffect = new SpriteAnimator();
		}
		this.rewardEffect.setAnimationId(31);
		this.rewardEffect.finished = false;
		this.rewardEffect.setGroup(0);
		showCentered();
	}

	public void addChildListener(DataReader ds) {
		// Below level 21 nothing is read from ds and the dialog stays as it was.
		if (Actor.getMainPlayer() .level < 21)
			return;
		if (this.confirmButton == null) {
			this.confirmButton = new LabelButton("确定");
			super.addChild(this.confirmButton);
		}
		this.itemList.removeAllChildren();

		// Layout: a byte count, then per item an int icon id and a string name. A count of zero or
		// less adds no rows.
		byte itemCount = ds.readByte();
		for (int i = 0; i < itemCount; i++) {
			RewardCell itemText = new RewardCell(this);
			itemText.setItem(ds.readInt(), ds.readString());
			this.itemList.addChild(itemText);
		}

		this.itemList.setLayoutMode(1);
		this.itemList.layoutItems(1000, 1, 10, 10);

		if (this.itemList.getContentHeight() > 200)
			this.itemList.setSize(this.itemList.getContentWidth(), 200);
		else {
			this.itemList.resetScrollBounds();
		}
		setSize(this.itemList.getWidth() + 100, this.itemList.getHeight()
				+ this.confirmButton.getHeight() + 100);

		this.itemList.setPosition((width - this.itemList.getWidth()) / 2, 50);
		this.confirmButton.setPosition((width - this.confirmButton.getWidth()) / 2, height
				- this.confirmButton.getHeight() - 15);
		if (this.rewardEffect == null) {
			this.rewardEffect = new SpriteAnimator();
		}
		this.rewardEffect.setAnimationId(31);
		this.rewardEffect.finished = false;
		this.rewardEffect.setGroup(0);
		showCentered();
	}

	public void onPress(Widget button, TouchEvent e) {
		if (button == this.confirmButton)
			setShown(false);
	}

	protected void drawSelf(Graphics g, int offsetX, int offsetY, int style) {
		// Dim the whole screen behind the dialog
		int alpha = g.getAlpha();
		g.setDrawColor(0);
		g.setAlpha(150);
		g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(),
				GameEngine.getScreenHeight());
		g.setAlpha(alpha);

		Sprite back = ResourceStore.loadSlot(2888);
		back.drawFrameAt(g, offsetX, offsetY, width, height);

		g.setDrawColor(Colors.WHITE);
		g.setFont(TextMetrics.getDefault());
		// The heading's x comes from the viewport x minus twice the text size, not from offsetX.
		g.drawText("恭喜你获得", GameEngine.getViewportX()-TextMetrics.getDefault().getTextSize()*2,
				offsetY + 10, 0);
		// The same sprite is drawn twice: under the heading and 70 px above the bottom.
		Sprite title = ResourceStore.loadSlot(2161);
		if (title != null) {
			title.drawAligned(g,
					(getWidth() - title.getSourceWidth()) / 2 + offsetX, offsetY
							+ 10 + TextMetrics.getDefault().getHeight() + 5, 0);
			title.drawAligned(g,
					(getWidth() - title.getSourceWidth()) / 2 + offsetX, height
							+ offsetY - 70, 0);
		}
	}

	protected void paintChildren(Graphics g, int offsetX, int offsetY, int style) {
		super.paintChildren(g, offsetX, offsetY, style);
		// Requires rewardEffect, which showReward or addChildListener creates. The effect is drawn
		// over the children at the centre and advanced one frame per paint until finished.
		if (!this.rewardEffect.finished) {
			this.rewardEffect.draw(g, width / 2 + offsetX,
					height / 2 + offsetY);
			this.rewardEffect.advance();
		}
	}

	public void hide() {
	}

	/**
	 * Requires the button to exist. It gives the button default text and makes this dialog its
	 * only listener, so onPress hides it.
	 */
	public void confirm() {
		this.confirmButton.clearInputListeners();
		this.confirmButton.setText("确定");

		this.confirmButton.addInputListener(this);
	}
}

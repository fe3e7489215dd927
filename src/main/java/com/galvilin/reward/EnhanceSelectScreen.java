/*
 * Pre-battle bonus selection screen. addChildListener reads a count, that many index and
 * markup-text pairs, and then a title string, rebuilding the visible button list while reusing
 * EnhanceItemButton objects across updates. The select button finds the first selected button in
 * items and sends packet 10501 with its list position, then shows the loading screen; with no
 * selection it shows a toast instead. A tap elsewhere that passes isTapOnTarget closes the screen.
 */
package com.galvilin.reward;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.app.FloatingToast;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.io.DataReader;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.host.Sprite;

import java.util.ArrayList;
import java.util.List;

class EnhanceSelectScreen extends SceneView {

	final TaskPage owner;

	/**
	 * Only ever grows; buttons beyond the latest count stay here but are no longer panel children
	 * or group members.
	 */
	List<EnhanceItemButton> items = new ArrayList();
	ButtonGroup itemGroup = new ButtonGroup();
	GridScrollPanel itemPanel = new GridScrollPanel();
	LabelButton selectButton = new LabelButton("选择");

	TaskPage host = null;
	RichText titleLabel;

	@Override
	public void hide() {
	}

	public EnhanceSelectScreen(TaskPage host_, TaskPage paraCreatePage) {
		owner = host_;
		host = paraCreatePage;
		titleLabel = new RichText();
		setSize(800, 480);
		addChild(titleLabel);
		addChild(itemPanel);
		selectButton.setImageIds(2920, 2645);
		selectButton.setPosition((width - selectButton.getWidth()) / 2,
				height - selectButton.getHeight() - 15);
		addChild(selectButton);
	}

	/**
	 * 更新列表
	 */
	void addChildListener(DataReader updateProcess) {
		byte itemCount = updateProcess.readByte();
		// Children and the group are cleared first, so a shorter list leaves no buttons from the
		// previous update on screen.
		itemPanel.removeAllChildren();
		itemGroup.clear();

		EnhanceItemButton button = null;
		for (int i = 0; i < itemCount; i++) {
			if (i < items.size()) {
				button = items.get(i);
			} else {
				button = new EnhanceItemButton(owner);
				items.add(button);
			}

			// The byte read here is stored on the button; onPress sends the button's position in
			// items, not this value.
			button.index = updateProcess.readByte();
			button.label.setMarkupText(updateProcess.readString());
			itemPanel.addChild(button);
			itemGroup.addButton(button);
		}

		// Button 0 is preselected, so each message is expected to hold at least one item.
		itemGroup.getButton(0).setSelected(true);
		itemPanel.setLayoutMode(1);
		itemPanel.layoutItems(1000, 2, 10, 10);
		itemPanel.resetScrollBounds();

		// Positioned after layout so the panel's width reflects its items; it is centred
		// horizontally at y 160.
		itemPanel.setPosition((getWidth() - itemPanel.getWidth()) / 2, 160);
		// The title string follows all item entries in the message, so it has to be read last.
		setTitle(updateProcess.readString());
	}

	@Override
	public void onPress(Widget wnd, TouchEvent event) {
		if (wnd == selectButton) {
			// -1 marks no selection; the loop stops at the first selected button.
			byte byIndex = -1;
			for (int i = 0; i < items.size(); i++) {
				EnhanceItemButton weaponItem = items.get(i);
				if (weaponItem.isSelected()) {
					byIndex = (byte) i;
					break;
				}
			}

			if (byIndex == -1) {
				FloatingToast.show("请选择一项属性加成!");
			} else {
				ReplyMessage DOWNMessage = PacketHandler.newPacket(10501);
				DOWNMessage.writeByte(byIndex);
				ServerConnection.instance.sendGamePacket(DOWNMessage);
				Game.loadingScreen.showCentered();
			}
		} else {
			if (isTapOnTarget(event)) {
				setShown(false);
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int xPos, int yPos, int xOffset) {
		// Same header as ChallengeScreen: background, title and divider, followed by a white
		// subtitle.
		Sprite sprite = ResourceStore.loadSlot(4334);
		sprite.drawAligned(g, xPos, yPos, 0);

		AnimMath.drawTitle(g, "诸神之战", GameEngine.getScreenWidth() / 2,
				yPos + 50, 3);

		sprite = ResourceStore.loadSlot(3066);
		sprite.drawAligned(g, GameEngine.getScreenWidth() / 2
				- sprite.getSourceWidth() / 2, yPos + 80, 0);

		g.setDrawColor(Colors.WHITE);
		g.drawText("战前属性加成", GameEngine.getScreenWidth() / 2,
				yPos + 100, 3);
	}

	final void setTitle(String title) {
		titleLabel.setMarkupText(title);
		// Centred using the width measured after the markup is set, 100 pixels above the bottom.
		titleLabel.setPosition((width - titleLabel.getWidth()) / 2,
				height - 100);
	}
}

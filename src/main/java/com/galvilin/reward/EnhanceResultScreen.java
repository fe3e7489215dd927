/*
 * Three-choice screen. Each option button sends packet 10504 with that option's choice type byte,
 * then shows the loading screen. drawSelf paints a stretched frame and a background, the title and
 * prompt, and three cost cards built from each option's type, text and value. It also draws the
 * host's hint and footer labels. The option fields start as zero and empty strings, and nothing in
 * this class assigns them after that. A tap passing isTapOnTarget closes the screen.
 */
package com.galvilin.reward;

import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

class EnhanceResultScreen extends SceneView {

	LabelButton optionButtonA = new LabelButton("选择");
	LabelButton optionButtonB = new LabelButton("选择");
	LabelButton optionButtonC = new LabelButton("选择");

	byte choiceTypeA = 0;
	byte choiceTypeB = 0;
	byte choiceTypeC = 0;

	String textA = "";
	String textB = "";
	String textC = "";

	int valueA = 0;
	int valueB = 0;
	int valueC = 0;

	boolean[] chosen = new boolean[3];

	int count = 0;

	final TaskPage host;

	@Override
	public void hide() {
	}

	public EnhanceResultScreen(TaskPage host_) {
		host = host_;
		addChild(optionButtonA);
		addChild(optionButtonB);
		addChild(optionButtonC);
		// Positions below are computed from width, so the size must be set first.
		setSize(800, 480);
		center();
		optionButtonA.setImageIds(2920, 2645);
		// Example: with width 800, button A sits at x 400 - 38 - 75 - 150 = 137 and button C at
		// 400 + 42 + 75 = 517; button B is centred by its own width.
		optionButtonA.setPosition(
				width / 2 - 38 - 75 - 150, 282);
		optionButtonB.setImageIds(2920, 2645);
		optionButtonB
				.setPosition(width / 2 - optionButtonB.getWidth() / 2, 282);
		optionButtonC.setImageIds(2920, 2645);
		optionButtonC.setPosition(
				width / 2 + 42 + 75, 282);
	}

	void sendChoice(int index, byte choiceType) {
		// The packet carries only the choice type byte; the loading screen is shown right after
		// sending.
		ReplyMessage DOWNMessage = PacketHandler.newPacket(10504);
		DOWNMessage.writeByte(choiceType);
		ServerConnection.instance.sendGamePacket(DOWNMessage);
		Game.loadingScreen.showCentered();
	}

	/**
	 * 鼠标点击事件
	 */
	@Override
	public void onPress(Widget wnd, TouchEvent event) {
		if (isTapOnTarget(event)) {
			setShown(false);
		} else if (wnd == optionButtonA) {
			sendChoice(0, choiceTypeA);
		} else if (wnd == optionButtonB) {
			sendChoice(1, choiceTypeB);
		} else if (wnd == optionButtonC) {
			sendChoice(2, choiceTypeC);
		}
	}

	@Override
	protected void drawSelf(Graphics g, int xPos, int yPos, int xOffset) {
		Sprite sprite = ResourceStore.loadSlot(5442);
		if (sprite != null) {
			// Frame sprite 5442 is stretched one frame width and one frame height past each edge
			// so that it surrounds the view; this step is skipped when the sprite is not loaded.
			sprite.drawWithAlpha(g, xPos - sprite.getFrameWidth(0), yPos
							- sprite.getFrameHeight(0), this.width
							+ sprite.getFrameWidth(0) * 2, this.height
							+ sprite.getFrameHeight(0) * 2, 0);
		}

		sprite = ResourceStore.loadSlot(4334);
		// Takes the horizontally centred width-by-height region of sprite 4334; a 1000-wide sprite
		// with an 800-wide view starts the source at x 100.
		sprite.drawClipped(g, (sprite.getSourceWidth() - this.width) / 2, 0,
				this.width, this.height, 0, xPos, yPos);

		AnimMath.drawSizedTitle(g, "属性加强", 28, xPos + this.width / 2,
				yPos + 30, 3);

		sprite = ResourceStore.loadSlot(3066);
		sprite.drawAligned(g, xPos
				+ (this.width - sprite.getSourceWidth()) / 2, yPos + 55, 0);

		g.setDrawColor(Colors.WHITE);
		// Centred on the viewport x rather than the view's own x.
		g.drawText("获得临时加强武将属性！选择1项后继续闯关", GameEngine.getViewportX(),
				yPos + 75, 3);

		// Cards sit at viewport-x offsets of -265, -75 and +115, each 190 pixels apart.
		TaskPage.drawCostCard(g, GameEngine.getViewportX() - 150 - 40 - 75,
				yPos + 120, choiceTypeA, textA, valueA);
		TaskPage.drawCostCard(g, GameEngine.getViewportX() - 75, yPos + 120,
				choiceTypeB, textB, valueB);
		TaskPage.drawCostCard(g, GameEngine.getViewportX() + 40 + 75,
				yPos + 120, choiceTypeC, textC, valueC);

		// The hint and footer labels belong to the host TaskPage and are centred 100 and 60 pixels
		// above the bottom.
		host.hintLabel.render(g, xPos + (this.width - host.hintLabel.getWidth())
				/ 2, yPos + (this.height - 100), 0);
		host.footerLabel.render(g, xPos + (this.width - host.footerLabel.getWidth())
				/ 2, yPos + (this.height - 60), 0);
	}
}

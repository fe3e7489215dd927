/*
 * Draws the detail area of the dungeon screen: description, intro text, monster icon row, recent
 * loot lines, entry count and best rating. All of these come from fields of the owning
 * DungeonPanel, which fills them from server packets. The constructor styles the owner's enter and
 * reset buttons with one image pair and size. layoutEnterButton and layoutResetButton place those
 * buttons on a row below panelY and attach them. As its own paint listener, it draws a marker
 * beside the chosen difficulty outside a run, or the difficulty and progress text during one, plus
 * a frame over that area in onPaintEnd.
 */
package com.app.idle;

import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.scene.event.FrameListener;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

class DungeonInfoPanel
		extends
			ShellWidget
		implements
			FrameListener {

	/**
	 * Both buttons get the same images and the source size of that sprite, so either can take the
	 * other's place in the row.
	 */
	public DungeonInfoPanel(DungeonPanel dungeonPanel) {
		this.owner = dungeonPanel;
		Sprite sprite = ResourceStore.loadSlot(5406);
		this.addPaintListener(this);
		dungeonPanel.enterButton.setTextBounds("进入战斗", 0, 0x00FFFFFF, 0);
		dungeonPanel.enterButton.setImageIds(5406, 2461);
		dungeonPanel.enterButton.setSize(sprite.getSourceWidth(), sprite.getSourceHeight());

		dungeonPanel.resetButton.setTextBounds("重置副本", 0, 0x00FFFFFF, 0);
		dungeonPanel.resetButton.setImageIds(5406, 2461);
		dungeonPanel.resetButton.setSize(sprite.getSourceWidth(), sprite.getSourceHeight());

	}

	/**
	 * Both layout methods use the same row, 148 below panelY, with reset at x 405 and enter at x
	 * 560; handle1841 picks which ones to call from the run state.
	 */
	void layoutResetButton() {
		owner.resetButton.setPosition(405, owner.panelY + 148);
		this.addChild(owner.resetButton);
	}

	void layoutEnterButton() {
		owner.enterButton.setPosition(560, owner.panelY + 148);
		this.addChild(owner.enterButton);
	}

	@Override
	public void onStart(Widget frame, int id) {
	}

	@Override
	protected void drawSelf(Graphics graphics, int offsetX, int offsetY, int flag) {
		Sprite sprite = ResourceStore.loadSlot(4661);

		if (sprite != null) {
			sprite.drawFrameAt(graphics, owner.panelX + offsetX + 210, owner.panelY + offsetY - 20, 310, 140);
		}
		if (owner.descriptionText.length() > 0) {
			graphics.setDrawColor(0xffaa2f);
			graphics.drawText(
					owner.descriptionText,
					offsetX + owner.getWidth() - graphics.getFont().measureString(owner.descriptionText) - 150,
					offsetY + owner.panelY - 70,
					0);
		}
		if (owner.introView != null) {
			owner.introView.render(graphics, offsetX + 30, offsetY + owner.panelY + 50, 0);
		}
		if (owner.monsterNames != null) {
			// iconY is written back into the owner while drawing. Frame i sits at x 30 + 87*i, so
			// three monsters give frames at 30, 117 and 204 plus offsetX.
			owner.iconY = offsetY + owner.panelY + 130;
			for (int i = 0; i < owner.monsterNames.length; i++) {
				owner.iconX = offsetX + 30;

				ResourceStore.loadSlot(2104).drawFrameAt(graphics, owner.iconX + i * 87, offsetY + owner.panelY + 126, 75, 75);

				// The icon is inset 4 px right of its frame's left edge and 4 px below its top
				// (126 vs 130).
				ResourceStore.loadSlot(owner.iconIds[i]).drawAligned(graphics, offsetX + 30 + 4 + i * 87, owner.iconY, 0);
			}

		}

		for (int i = 0; i < owner.recentMessages.size(); ++i) {

			owner.recentMessages.get(i).render(
					graphics,
					offsetX + 30,
					offsetY + owner.panelY + graphics.getFont().getHeight() * i - 80,
					0);
		}
		// 进入次数
		offsetX = offsetX + 660;
		if (owner.groupButtons != null) {
			// The count turns red when used equals allowed (3/3) and green otherwise (2/3).
			graphics.setDrawColor(owner.enterCount == owner.maxEnterCount ? 0xff0000 : 0xff00);
			int countY = owner.panelY + 1;
			graphics.drawText(owner.enterCount + "/" + owner.maxEnterCount, offsetX, countY + offsetY, 0);
		}

		graphics.setDrawColor(0xffaa2f);
		// The label sits 90 px left of the count, at 570 from the incoming offsetX.
		offsetX -= 90;
		graphics.drawText("进入次数：", offsetX, owner.panelY + offsetY, 0);
		sprite = ResourceStore.loadSlot(2935);
		int xx = offsetX;
		int yy = owner.panelY + 70;
		// Row of three frame-1 slots, then frame 0 once per earned rating
		for (int j = 0; j < 3; j++) {
			sprite.drawFrame(graphics, xx, offsetY + yy, 1, 0);
			xx += 36;
		}

		graphics.setDrawColor(0xffaa2f);
		graphics.drawText("最佳通关评分：", offsetX, offsetY + yy - sprite.getSourceHeight(), 0);
		// Earned stars reuse the empty slots' start x and 36 px step, so a starCount of 2 covers
		// the first two slots.
		for (int j = 0; j < owner.groupButtons[owner.selectedIndex].starCount; j++) {
			sprite.drawFrame(graphics, offsetX, offsetY + yy, 0, 0);

			offsetX += 36;
		}

	}

	@Override
	public void onPaint(Graphics g, Widget widget, int x, int y, int z) {

		Sprite sprite = ResourceStore.loadSlot(4157);
		// Outside a run the marker is drawn 22 px left of the selected button. The else branch
		// draws the difficulty and progress text at x 425 from the origin.
		if (sprite != null && !owner.inProgress) {

			sprite.drawAligned(
					g,
					owner.groupButtons[owner.selectedIndex].getX() + x - 22,
					owner.groupButtons[owner.selectedIndex].getY() + y + 11,
					0);
		} else {
			x = x + 25 + 400;
			y = owner.panelY + y + 10;

			g.setDrawColor(0xffaa2f);
			g.drawText("难度：", x, y, 0);

			g.setDrawColor(0x00FFFFFF);
			g.drawText(owner.difficultyName, x + g.getFont().measureString("难度："), y, 0);

			g.setDrawColor(0xffaa2f);
			g.drawText("当前副本进度", x, y + g.getFont().getHeight() + 5, 0);

			owner.progressView.render(g, x, y + g.getFont().getHeight() * 2 + 10, 0);
		}

	}

	@Override
	public void onEnd(Widget frame, int id) {
	}

	final DungeonPanel owner;

	@Override
	public void onPaintEnd(Graphics graphics, Widget frame, int x, int y, int z) {
		// During a run a 135x111 frame is drawn at x 415, over the area used by the difficulty
		// text from onPaint.
		if (owner.inProgress) {
			ResourceStore.loadSlot(2104).drawFrameAt(graphics, 405 + 10 + x, owner.panelY + y, 135, 111);
		}
	}

}

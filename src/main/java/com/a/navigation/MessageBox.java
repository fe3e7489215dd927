/*
 * Draws a strip at the bottom-left of the screen that shows up to two text lines. addLine rotates
 * the two-slot list and overwrites its last slot with the new line. A SlideAnimator moves the
 * strip into or out of view at the bottom edge; onTick advances it by 10 and copies its position.
 * drawImage draws a frame with alpha 125, then the strip image, then the lines clipped to the
 * strip area.
 */
package com.a.navigation;

import com.a.net.GameController;
import com.a.ui.CommonUtils;
import com.a.ui.SlideAnimator;
import com.app.ui.widget.Widget;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.part.RichText;

import java.util.ArrayList;

public class MessageBox extends Widget {
	RichText currentLine;
	/**
	 * Two slots, created as null in the constructor; addLine sets a slot rather than adding one.
	 */
	ArrayList<RichText> lines = new ArrayList<>(2);
	private final SlideAnimator animator;

	public MessageBox(short type) {
		super(type);
		this.imageId = 1849;
		animator = new SlideAnimator();
		for (int i = 0; i < 2; i++) {
			lines.add(null);
		}
	}

	private void updateLines(int frame) {
		// 更新每一行的状态
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i) != null) {
				lines.get(i).updateState(frame);
			}
		}
	}

	public void updateLayout() {
		// Slides from fully below the screen up until the strip's bottom meets the lower edge. For
		// example, a 480-pixel screen and a strip height of 60 move it from y 540 to 420.
		int statusId = GameEngine.getScreenHeight();
		animator.setPosition(true, 0, 0, height + statusId, GameEngine.getScreenHeight() - height);
	}

	@Override
	public void onTick(int t) {
		if (visible && animator != null) {
			animator.advance(10);
			setPosition(animator.getX(), animator.getY());

			// 更新每一行的状态
			updateLines(t);
		}
	}

	public void addLine(String text) {
		// 如果文本为空，则直接返回
		if (CommonUtils.isEmptyString(text)) {
			return;
		}
		currentLine = new RichText();
		// Line breaks in the markup become "; " so each entry stays on one line.
		currentLine.addPlainText(text.replaceAll(HtmlBuilder.lineBreak(), "; "));
		// The list is rotated first, then its last slot is overwritten with the new line.
		CommonUtils.rotateList(lines, false);
		// 将新的行赋值到列表中
		lines.set(lines.size() - 1, currentLine);
		currentLine = null;
	}

	@Override
	public void resetSize() {
		super.resetSize();
		updateLayout();
	}

	/**
	 * State 0 ends the slide at once, so the strip stands at its target.
	 */
	public void setState(int state) {
		if (state == 0) {
			animator.advance(0);
		}
	}

	public void hideLayout() {
		// Reverse of updateLayout: slides from resting at the bottom to fully below the screen,
		// with a false flag.
		animator.setPosition(false, 0, 0, GameEngine.getScreenHeight() - height,
				GameEngine.getScreenHeight() + height);
	}

	@Override
	protected void drawImage(Graphics g, int frame) {

		// 绘制资源到画布上
		GameController.frameRenderer.drawFrameAlpha(g, 125, width - 40, posY + 2, GameEngine.getScreenWidth() / 2 - width - 30,
				height - 5, 0);
		// 绘制资源到画布上
		super.drawImage(g, frame);

		// Clips to half the screen width minus the strip width, with 10 pixels of slack above and
		// below.
		g.clipRect(posX, posY - 10, GameEngine.getScreenWidth() / 2 - width, height + 20);

		// 绘制每一行的状态
		for (int i = 0; i < lines.size(); i++) {
			RichText currentLine = lines.get(i);
			if (currentLine != null) {
				int yOffset = 0;
				// Lines taller than the default font height get a gap of 5, others 10. Line i is
				// drawn at x equal to the strip width and y posY + gap + (height + gap) * i, so
				// height 20 and gap 10 put the second line at posY + 40.
				if (currentLine.getContentHeight() > TextMetrics.getDefault().getHeight()) {
					yOffset = 5;
				} else {
					yOffset = 10;
				}
				currentLine.render(g, width, posY + yOffset + (currentLine.getContentHeight() + yOffset) * i, frame);
			}
		}
		g.restoreClip();
	}
}

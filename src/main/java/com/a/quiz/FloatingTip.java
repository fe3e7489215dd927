/*
 * A floating hint bubble with an arrow, built from markup text. setContent places it around an
 * anchor point, drawSelf draws it and onStateChange bobs it. setContent picks the arrow direction
 * (style 1 takes the given pose, style 2 lets fitDirection override it, and any other style keeps
 * the previous direction). It then sizes the background from the wider of the two text blocks and
 * positions the background and text around the arrow. setPosition records baseX/baseY, which
 * setText, setTextAndSub and fitDirection read. Because moveTo goes through setPosition, bobbing
 * moves that base too.
 */
package com.a.quiz;

import com.a.ui.ItemFactory;
import com.game.mount.ui.BubbleFrame;
import com.game.mount.ui.MountIcon;
import com.game.mount.ui.GreenBar;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;

public class FloatingTip extends ShellWidget {
	public FloatingTip() {
		text = new ItemFactory();
		this.subText = new ItemFactory();
		background = new BubbleFrame();
		arrow = new MountIcon();
		decoration = new GreenBar();

		setVisible(false);

		// Animation is on from construction; setAnimated(false) stops the bobbing.
		this.animating = true;
	}

	/**
	 * The stored rectangle is applied only while setClipEnabled(true) is in effect.
	 */
	public void setClip(int x, int y, int width, int height) {
		this.clipX = x;
		this.clipY = y;
		this.clipWidth = width;
		this.clipHeight = height;
	}

	public void setContent(int pose, int x, int y, String mainText, String subText,
			int style) {
		this.mode5 = style;
		if (this.mode5 == 1) {
			direction = pose;
		} else if (this.mode5 == 2) {
			direction = fitDirection(pose);
		}
		// A null subText argument keeps the previous sub text, so it persists across calls until
		// clearSub drops it.
		if (subText != null) {
			if (this.subText == null) {
				this.subText = new ItemFactory();
			}

			this.subText.setMarkup(TextMetrics.getDefault(), subText, Integer.MAX_VALUE);
		}

		if (mainText != null) {
			text.setMarkup(TextMetrics.getDefault(), mainText, Integer.MAX_VALUE);
			int width;
			// The background follows the wider text block. For example, sub text 120 wide and main
			// text 80 wide give width 120 and a background 160 wide.
			if ((subText != null) || (this.subText != null)) {
				if (this.subText.getWidth() > text.getWidth()) {
					width = this.subText.getWidth();
				} else
					width = text.getWidth();
			}
			else {
				width = text.getWidth();
			}

			// The 20 px padding on each side matches the text offset below. The height uses only
			// the main text height.
			background.setSize(width + 40, text.getHeight() +40);

			arrow.setPose(direction);
			// These shifts move the anchor so the arrow meets the point. Directions 0 and 1 centre
			// it vertically (up by half the arrow height), 3 and 5 lift it by the full height, and
			// 1, 4 and 5 move it left by the arrow width.
			if ((direction == 0) || (direction == 1)) {
				y -= arrow.getHeight() / 2;
			} else if ((direction == 5) || (direction == 3)) {
				y -= arrow.getHeight();
			}
			if ((direction == 1) || (direction == 4) || (direction == 5)) {
				x -= arrow.getWidth();
			}
			// Worked case for pose 0 with a 20x20 arrow, anchor (100,60) and a background 60 high:
			// y becomes 50, the background goes to x 120 and y 50-(60-20)/2=30, and the text goes
			// to (140,50).
			switch (arrow.getPose()) {
			case 0:
				background.setPosition(arrow.getWidth() + x, y
						- ((background.getHeight()) - arrow.getHeight()) / 2);
				text.setPosition(background.getX() + 20,
						background.getY() + 20);
				break;
			case 1:
				background.setPosition(
						(x - background.getWidth()),
						y - ((background.getHeight()) - arrow.getHeight()) / 2);
				text.setPosition(background.getX() + 20, background.getY() + 20);
				break;
			case 2:
				// Pose 2 places the background below the arrow, starting 20 px left of the anchor.
				background.setPosition(x - 20, arrow.getHeight()
						+ y);
				text.setPosition(background.getX() + 20, background.getY() + 20);
				break;
			case 3:
				// Pose 3 is the only case besides 5 that moves the arrow itself; the background
				// sits entirely above the anchor.
				arrow.setPosition(x, y);
				background.setPosition(x - 20, y
						- background.getHeight());
				text.setPosition(background.getX() + 20, background.getY() + 20);
				break;
			case 4:
				// Poses 4 and 5 right-align the background with the arrow's right edge, below (4)
				// or above (5) the anchor.
				background.setPosition((x - (background.getWidth() - arrow
						.getWidth())), arrow.getHeight() + y);

				text.setPosition(background.getX() + 20, background.getY() + 20);
				break;
			case 5:
				background.setPosition((x - (background.getWidth() - arrow
						.getWidth())), y - (background.getHeight()));
				text.setPosition(background.getX() + 20, background.getY() + 20);

				arrow.setPosition(background.getWidth() - 20, y);
				break;
			// Any pose outside 0 to 5 leaves the background and text where they were.
			default:
			}
		}
	}

	/**
	 * The arrow direction 0 to 5, read by drawSelf and onStateChange.
	 */
	int direction = 0;

	public void setText(int pose, String contents, int style) {
		setContent(pose, baseX, baseY, contents, null, style);
	}

	public void setTextAndSub(int pose, String contents, String subText, int style) {
		setContent(pose, baseX, baseY, contents, subText, style);
	}

	// Attaches this tip to the given widget instead of taking a child
	public void addChild(Widget wdt) {
		wdt.addChild(this);
	}

	private BubbleFrame background = null;
	private MountIcon arrow = null;
	ItemFactory text = null;
	ItemFactory subText = null;
	GreenBar decoration = null;

	int clipX;
	int clipY;
	int clipWidth;
	int clipHeight;
	private int baseX = 0;
	private int baseY = 0;
	private boolean drawClip = false;
	private boolean animating = false;

	public int mode5 = 0;

	boolean hidden = false;

	/**
	 * Drawing uses only the offsets, not the positions computed by setContent. For any direction
	 * except 3, the content shifts left by the background width minus 150: width 200 gives tempX =
	 * offsetX-30, with the background at offsetX-50.
	 */
	public void drawSelf(Graphics g, int offsetX, int offsetY, int style) {
		if (this.drawClip) {
			g.clipRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
		}

		int tempX = offsetX + 20;
		if (this.direction != 3) {
			tempX -= background.getWidth() - 150;
		}
		background.drawSelf(g, tempX - 20, offsetY, style);
		// With sub text, the sub line is drawn at +5 and the main line at +27; otherwise the main
		// line is at +20.
		if (this.subText != null) {
			this.subText.render(g, tempX, offsetY + 5, style);
			this.text.render(g, tempX, offsetY + 27, style);
		} else {
			this.text.render(g, tempX, offsetY + 20, style);
		}
		// The arrow is drawn just under the background, at the text's left edge for direction 3
		// and past the middle otherwise.
		int aw = this.direction == 3 ? tempX : tempX + background.getWidth() / 2 + 20;
		this.arrow.drawSelf(g, aw, offsetY + 1 + background.getHeight(), style);

		if (this.drawClip)
			g.restoreClip();
	}

	public void setClipEnabled(boolean enabled) {
		this.drawClip = enabled;
	}

	int bobOffset = 0;

	// Every 20 ticks the tip steps 5, -5, 0 along its arrow direction
	public void onStateChange(int time) {
		int length = 5;
		if ((this.animating) && (time % 20 == 0)) {
			// The offset cycles 0→5→-5→0 and each step is applied relative to the current
			// position. The second step undoes the first, so no drift builds up over a 60-tick
			// cycle.
			this.bobOffset = (this.bobOffset == 0) ? length
					: ((this.bobOffset == length) ? -length : 0);
			switch (this.direction) {
			case 0:
				moveTo(getX() - this.bobOffset, getY());
				break;
			case 1:
				moveTo(getX() + this.bobOffset, getY());
				break;
			case 2:
			case 4:
				moveTo(getX(), getY() - this.bobOffset);
				break;
			case 3:
			case 5:
				moveTo(getX(), getY() + this.bobOffset);
			}
		}
	}

	/**
	 * Recording the base here keeps setText and fitDirection anchored to the latest position,
	 * including bob moves.
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		this.baseX = x;
		this.baseY = y;
	}

	public void moveTo(int x, int y) {
		setPosition(x, y);
	}

	public void setAnimated(boolean a) {
		this.animating = a;
	}

	/**
	 * Returns 5 whenever the base x is right of the viewport x; otherwise it keeps the requested
	 * pose.
	 */
	int fitDirection(int pos) {
		if (this.baseX > GameEngine.getViewportX()) {
			return 5;
		} else {
			return pos;
		}
	}

	/**
	 * Size comes from the background only, so the arrow is not counted.
	 */
	public int getWidth() {
		return background.getWidth();
	}

	public int getHeight() {
		return background.getHeight();
	}

	/**
	 * After this, drawSelf puts the main text at the single-line offset. In style 1 the base x is
	 * also reset to 0.
	 */
	public void clearSub() {
		if (this.subText != null) {
			this.subText.removeAllChildren();
			this.subText = null;
		}
		if (this.mode5 == 1) {
			this.baseX = 0;
		}
	}
}

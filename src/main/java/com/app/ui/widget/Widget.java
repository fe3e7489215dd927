/*
 * A feature icon for the guide system: it draws its image, an animated badge while active and an
 * optional label, and turns a two-step touch sequence inside its bounds into the action for its
 * type. Its type looks up a FeatureEntry in GuideManager, and both setActive and setText walk up
 * to the parent entry's widget, so a parent icon mirrors its children. Widgets sort by order in
 * ascending order. bind must run first if image, order and size should come from the entry.
 */
package com.app.ui.widget;

import com.app.ActionDispatcher;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.game.session.Game;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.scene.tile.SpriteAnimator;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.util.collect.MathUtils;

import java.util.ArrayList;

public class Widget implements Comparable {

	/**
	 * A null entry leaves the widget unchanged; otherwise image, order and a 75 by 75 size come
	 * from it.
	 */
	public void bind(FeatureEntry mTaskNode) {
		if (mTaskNode != null) {
			this.owner = mTaskNode;
			setImageId(mTaskNode.getResource());
			setOrder(mTaskNode.getPriority());
			this.resetSize();
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * Because of the cast, only Widgets can be compared; anything else throws ClassCastException.
	 */
	public int compareTo(Object other) {
		return this.compareOrder((Widget) other);
	}

	public short getType() {
		return type;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isPressed() {
		return pressed;
	}

	public int compareOrder(Widget other) {
		if (this.order > other.order) {
			return 1;
		} else if (this.order < other.order) {
			return -1;
		} else {
			return 0;
		}
	}

	public void drawLabel(Graphics g, int alpha) {
		if (!CommonUtils.isEmptyString(text)) {
			int labelX = 0;
			int labelY = 0;
			int anchor = 0;
			FeatureEntry node = GuideManager.instance.getNode(type);
			// The node's UI area picks the anchor and label point: area 1 with posX 100 and width
			// 75 draws at x 162, below the icon. Unknown types or other areas use anchor 0 at 0,
			// 0.
			switch (node == null ? 0 : node.getUiArea()) {
			case 1:
				anchor = 4;
				labelX = posX + width - 13;
				labelY = posY + height;
				break;
			case 2:
				anchor = 5;
				labelX = posX + width - 15;
				labelY = posY;
				break;
			case 3:
				anchor = 1;
				labelX = posX + 22;
				labelY = posY + height / 2;
			}

			GameController.mainPanel.drawMessage(g, alpha, text, anchor, labelX, labelY);
		}

	}

	public void draw(Graphics g, int i, int j, int k) {
		int x=getX();
		int y = getY();
		if (visible&& AnimMath.contains(posX, posY, width, height)) {
			// On screens at most 800 px wide, the widget moves to i, j before drawing, after the
			// bounds test has already used the old position.
			if (GameEngine.getScreenWidth() <= 800) {
				setPosition(i, j);
			}
			drawImage(g, k);
			drawBadge(g, k);
			drawContent(g, k);
			drawOverlay(g, k);
		}
	}

	/**
	 * @param pressed
	 *            the pressed to set
	 */
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	/**
	 * @param vivisible
	 *            the vivisible to set
	 */
	public void setVisible(boolean vivisible) {
		this.visible = vivisible;
	}

	/**
	 * @param posX
	 *            the posX to set
	 */
	public void setPosition(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @param imageId
	 *            the imageId to set
	 */
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	protected void drawContent(Graphics g, int i) {
	}

	private final void drawOverlay(Graphics g, int k) {
		if (hovered) {
			;
		}

	}

	// Also updates the widget of the parent feature: it stays active while any child is active.
	public void setActive(boolean active) {
		this.active = active;
		// The badge animator is created on the first activation and kept afterwards.
		if (this.active && badge == null) {
			badge = new SpriteAnimator(badgeSize);
		}

		FeatureEntry node = GuideManager.instance.getNode(type);
		if (node != null) {
			FeatureEntry max = node.getParent();
			if (max != null) {
				// Deactivating keeps the parent active if any sibling widget is still active. Only
				// when none is does the parent go inactive, and that call repeats the check one
				// level up.
				if (!this.active) {
					FeatureEntry temp = null;
					ArrayList<FeatureEntry> temps = max.children;
					for (int i = 0; i < temps.size(); i++) {
						temp = temps.get(i);
						if (GuideManager.instance.getTaskUi(temp.featureId)
								.isActive()) {
							GuideManager.instance.getTaskUi(max.featureId)
									.setActive(true);
							return;
						}
					}
					GuideManager.instance.getTaskUi(max.featureId).setActive(
							active);
				} else {
					// Activating marks a non-null parent widget active, which recurses upward.
					Widget widget = GuideManager.instance.getTaskUi(max.featureId);
					if (widget != null) {
						widget.setActive(true);
					}
				}

			}
		}

	}

	public void setText(String descript) {
		this.text = descript;
		FeatureEntry node = GuideManager.instance.getNode(type);
		if (node != null) {
			FeatureEntry max = node.getParent();
			if (max != null) {
				// Text also propagates to each ancestor widget, so clearing a child clears its
				// parents' labels.
				GuideManager.instance.getTaskUi(max.featureId).setText(descript);
			}
		}
	}

	public void onTouch(Widget widget, TouchEvent event) {
		ActionDispatcher.runAction(type);
	}

	public boolean handleTouch(TouchEvent event) {
		if (!isVisible()) {
			setPressed(false);
			return false;
		} else if(!hitTest(event)){
			setPressed(false);
			return false;
		}else{
		// Action code 0 inside the bounds calls the onRelease hook and marks the widget pressed;
		// code 1 then fires only if the widget is still pressed and the touch is inside.
		switch (event.getAction()) {
			case 0:
				setPressed(false);
				if (hitTest(event)) {
					onRelease(this, event);
					setPressed(true);
					return true;
				} else {
					return false;
				}
			case 2:
				return false;
			case 1:
				if (isPressed()) {
					if (hitTest(event)) {
						// A completed tap runs the type's action, then clears the pressed state,
						// the badge and the label, also on parent widgets.
						onTouch(this, event);
						setPressed(false);
						setActive(false);
						setText(null);
						return true;
					}
					return false;
				}
				return false;
			default:
				return false;}
		}
	}

	public boolean hasText() {
		return text != null && text.length() > 0;
	}

	public boolean hitTest(TouchEvent event) {
		return MathUtils.inRect((int) event.getX(), (int) event.getY(), getX(), getY(),
				getWidth(), getHeight());
	}

	public boolean isActive() {
		return active;
	}

	public int getOrder() {
		return order;
	}

	protected void drawImage(Graphics g, int i) {
		Sprite sprite = ResourceManager.getInstance().getSlot(imageId);
		if (sprite != null) {
			// The image is centred horizontally and aligned to the bottom of the widget box.
			sprite.drawAligned(g,posX+ (width - sprite.getSourceWidth()) / 2, posY+height
					- sprite.getSourceHeight(), 0);
		}
	}

	public Widget() {
		this((short) -32768);
	}

	/**
	 * Same drawing order as draw, but without the small-screen reposition.
	 */
	public final void render(Graphics canvas, int alpha) {
		if (visible
				&& AnimMath.contains(posX, posY, width, height)) {
			drawImage(canvas, alpha);
			drawBadge(canvas, alpha);
			drawContent(canvas, alpha);
			drawOverlay(canvas, alpha);
		}
	}

	public Widget(short type) {
		this.type = type;
	}

	public void onRelease(Widget widget, TouchEvent event) {

	};

	public void resetSize() {
		setSize(75, 75);
	}

	protected void drawBadge(Graphics g, int alpha) {
		// The badge animates only while no reward dialog, quest panel or loading screen is enabled
		// and scene layer 0 is hidden.
		if (active && badge != null && !GameController.rewardDialog.isEnabled()
				&& !GameController.questPanel.isEnabled() && !Game.loadingScreen.isEnabled()
				&& !GameEngine.getScene().isLayerVisible(0)) {
			badge.advance();
			// Centred: in a 75 px box, a badge whose getRight is 46 gets an x offset of (75-46)/2
			// = 14.
			badge.draw(g, this.posX + (this.width - badge.getRight()) / 2,
					this.posY + (this.height - badge.getBottom()) / 2);
		}
	}

	public void onTick(int totalTicks) {
	}

	protected boolean hovered;
	protected boolean pressed;
	protected boolean visible = true;
	protected boolean active;
	protected int posX;
	protected int posY;
	protected int width;
	protected int height;
	protected int imageId;
	protected int order;
	protected int badgeSize = 46;
	protected SpriteAnimator badge;
	/**
	 * Key into GuideManager for the entry, action and parent lookups; it is fixed at construction.
	 */
	protected final short type;
	protected FeatureEntry owner;
	protected String text;
}

/*
 * Shows one page at a time, tab style, where each child is a ButtonPair of a PartButton and a page
 * element. Every enabled button is drawn, but only the current slot's element is drawn. A
 * pointer-up over a button records that slot as pending. A following down inside the same button
 * switches the current slot, and moves keep going to that button. Anything else is forwarded to
 * the current page's element. In layout modes 1 and 2, placement moves the origin along, so
 * setOrigin and setSpacing must be called before slots are added.
 */
package com.cyvolia.part;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.util.collect.MathUtils;

public class PageContainer <B extends PartButton, C extends Widget> extends ShellWidget {
	/**
	 * Holds each placed button once; placeSlot treats a slot as new only if its button is not yet
	 * in this group.
	 */
	private final ButtonGroup selection = new ButtonGroup();
	private ButtonPair<B, C> currentSlot;
	private final byte mode10;
	private int spacing = 30;
	/**
	 * Next button position for modes 1 and 2; each placement moves it forward by the button size
	 * plus spacing.
	 */
	private int originX;
	private int originY;

	public PageContainer() {
		this((byte) 0);
	}

	public PageContainer(byte mode) {
		this.mode10 = mode;
		this.setVisible(true);
		this.setPosition(0, 0);
		// Starts visible at 0,0, covering the full screen.
		this.setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
	}

	/**
	 * Makes the indexed slot current and selects its button. Given an event, the button is shown,
	 * enabled and sent a synthetic up, move and down at its own position, the same order the
	 * container uses for a real tap.
	 */
	public void selectPage(int index, TouchEvent event) {
		this.currentSlot = this.getSlot(index);
		if (this.currentSlot != null) {
			this.currentSlot.button.setSelected(true);
			if (event != null) {
				this.currentSlot.button.setVisible(true);
				this.currentSlot.button.setEnabled(true);
				event.setPosition(this.currentSlot.button.getX(), this.currentSlot.button.getY());
				boolean handled = this.currentSlot.button.onPointerUp(event);
				this.currentSlot.button.onPointerMove(event);
				this.currentSlot.button.onPointerDown(event);
				// Only the onPointerUp result decides whether the button becomes the active and
				// hit child.
				if (handled) {
					this.activeChild = this.currentSlot.button;
					this.hitChild = this.currentSlot.button;
				}
			}

		}
	}

	public void selectPage(int index, boolean withEvent) {
		if (withEvent) {
			// A fresh event is enough, since selectPage moves it onto the button.
			this.selectPage(index, new TouchEvent());
		} else {
			this.selectPage(index, null);
		}

	}

	public void addPage(PartButton button, Widget element) {
		this.placeSlotAtOwnPosition(new ButtonPair(button, element));
	}

	public void addSlot(ButtonPair slot) {
		// A slot never placed is placed at its own position first, then the slot is selected.
		if (this.indexOfSlot(slot) == -1) {
			this.placeSlotAtOwnPosition(slot);
		}
		this.selectSlot(slot, null);
	}

	/**
	 * Example in mode 1 with origin 0, spacing 30 and 80-wide buttons: the buttons land at x 0,
	 * 110 and 220, all at originY. The element always takes the given position.
	 */
	public void placeSlot(ButtonPair slot, int buttonX, int buttonY, int elementX, int elementY) {
		PartButton button = slot.button;
		slot.element.setPosition(elementX, elementY);
		// Mode 0 keeps the given position, mode 1 lines buttons up in a row, mode 2 in a column.
		switch (this.mode10) {
			case 0:
				button.setPosition(buttonX, buttonY);
				break;
			case 1:
				button.setPosition(this.originX, button.getY());
				button.y = this.originY;
				this.originX = button.getX() + button.getWidth() + this.spacing;
				break;
			case 2:
				button.x = this.originX;
				button.setPosition(button.getX(), this.originY);
				this.originY = button.getY() + button.getHeight() + this.spacing;
				break;
			default:
				break;
		}

		// A button already in the group is only moved. A new one joins the group and the children,
		// and the very first becomes current and selected.
		if (!this.selection.buttons.contains(button)) {
			button.setMode((byte) 2);
			this.selection.addButton(button);
			this.addChild(slot);
			if (this.selection.buttons.size() == 1) {
				this.currentSlot = slot;
				this.selection.selectButton(button, true);
				button.setSelected(true);
			}
		}

	}

	public void selectSlot(ButtonPair<B, C> slot, TouchEvent event) {
		int index = this.indexOfSlot(slot);
		if (index != -1) {
			this.selectPage(index, event);
		}

	}

	public void selectSlot(ButtonPair slot, boolean withEvent) {
		if (withEvent) {
			this.selectSlot(slot, new TouchEvent());
		} else {
			this.selectSlot(slot, null);
		}

	}

	@Override
	public void addChild(Widget child) {
		// Accepting only ButtonPair keeps the casts in painting and pointer handling valid.
		if (!(child instanceof ButtonPair)) {
			throw new IllegalArgumentException("" + child);
		} else {
			super.addChild(child);
		}
	}

	public void placeSlotAtOwnPosition(ButtonPair slot) {
		this.placeSlot(slot, slot.button.getX(), slot.button.getY(), slot.element.getX(), slot.element.getY());
	}

	@Override
	public void paintChildren(Graphics g, int offsetX, int offsetY, int transform) {
		// The page element is drawn first and the buttons over it, so the tab row stays visible.
		if (this.currentSlot != null) {
			ButtonPair slot = this.currentSlot;
			if (slot != null && slot.element.enabled) {
				slot.element.render(g, slot.element.getX() + offsetX, slot.element.getY() + offsetY, transform);
			}
		}

		for (int i = 0; i < this.children.size(); ++i) {
			PartButton button = ((ButtonPair) this.children.get(i)).button;
			if (button.enabled) {
				button.drawSelf(g, button.x + offsetX, button.y + offsetY, transform);
			}
		}

	}

	@Override
	protected boolean onPointerDown(TouchEvent event) {
		boolean handled;
		// The pending slot comes from a previous pointer-up, so a down only switches pages if it
		// lands in the same button.
		if (this.pendingChild != null) {
			int pointerX = (int) event.getX();
			int pointerY = (int) event.getY();
			PartButton button = ((ButtonPair) this.pendingChild).button;
			boolean inside = MathUtils.inRect(pointerX, pointerY, this.x + button.x, this.y + button.y, button.width, button.height);
			if (button.visible && button.enabled && inside) {
				// The page switches on any hit, even if the button does not handle the down.
				this.currentSlot = (ButtonPair) this.pendingChild;
				// Button positions are relative to the container, so the event is shifted into
				// container space and restored afterwards.
				event.setPosition(pointerX - this.x, pointerY - this.y);
				handled = button.onPointerDown(event);
				event.setPosition(pointerX, pointerY);
				if (handled) {
					this.activeChild = button;
					this.hitChild = button;
					this.pendingChild = null;
					return handled;
				}
			}
		}

		if (this.currentSlot != null) {
			handled = this.currentSlot.element.dispatchEvent(event);
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	protected boolean onPointerUp(TouchEvent event) {
		boolean handled = false;
		int pointerX = (int) event.getX();
		int pointerY = (int) event.getY();
		// Each up clears the pending slot and then sets it to each hit button in turn, stopping at
		// the first one that handles the up.
		this.pendingChild = null;

		for (int i = 0; i < this.children.size(); ++i) {
			ButtonPair slot = (ButtonPair) this.children.get(i);
			PartButton button = slot.button;
			boolean inside = MathUtils.inRect(pointerX, pointerY, this.x + button.x, this.y + button.y, button.width, button.height);
			if (button.visible && button.enabled && inside) {
				event.setPosition(pointerX - this.x, pointerY - this.y);
				this.pendingChild = slot;
				handled = button.onPointerUp(event);
				event.setPosition(pointerX, pointerY);
				if (handled) {
					return handled;
				}
			}
		}

		if (this.currentSlot != null) {
			handled = this.currentSlot.element.dispatchEvent(event);
		}

		return handled;
	}

	public int indexOfSlot(ButtonPair slot) {
		return this.children.indexOf(slot);
	}

	public void setOrigin(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	protected boolean onPointerMove(TouchEvent event) {
		boolean handled;
		// Moves go to the pending button while it handles them; the first unhandled move drops it.
		if (this.pendingChild != null) {
			int pointerX = (int) event.getX();
			int pointerY = (int) event.getY();
			event.setPosition(pointerX - this.x, pointerY - this.y);
			handled = ((ButtonPair) this.pendingChild).button.onPointerMove(event);
			event.setPosition(pointerX, pointerY);
			if (handled) {
				return handled;
			}

			this.pendingChild = null;
		}

		if (this.currentSlot != null) {
			handled = this.currentSlot.element.dispatchEvent(event);
		} else {
			handled = false;
		}

		return handled;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void selectIndex(int index) {
		this.selectPage(index, null);
	}

	public ButtonPair<B, C> getCurrentSlot() {
		return this.currentSlot;
	}

	public ButtonPair<B, C> getSlot(int index) {
		// Indexes follow the order in which slots were added as children.
		return (ButtonPair) this.children.get(index);
	}

	@Override
	public Widget getActiveChild() {
		Widget child = super.getActiveChild();
		// Falls back to the current slot's element when no child is active.
		if (child == null && this.currentSlot == null) {
			return null;
		}
		return child == null ? this.currentSlot.element.getActiveChild() : child;
	}

	public int getCurrentIndex() {
		return this.indexOfSlot(this.currentSlot);
	}
}

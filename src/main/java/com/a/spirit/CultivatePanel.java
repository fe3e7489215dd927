/*
 * Dialog listing the player's slots as pages of a paged scroll panel, each page a SlotGrid of up
 * to four slots taken from the main screen's shared slots list. onShow builds the layout on first
 * use, and setShown then either asks the server for the mount count when no pages exist yet or
 * rebuilds the pages for the main screen's itemCount. The pages read and advance the main screen's
 * slotPage cursor, which hide sets back to 0. The close button sends a style change for the
 * selected slot, if any.
 */
package com.a.spirit;

import com.a.net.GameController;
import com.a.net.handler.MountHandler;
import com.a.quiz.BaseDialog;
import com.a.ui.CommonUtils;
import com.a.ui.ImageStack;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;

public class CultivatePanel extends BaseDialog {
	PartContainer scene = null;
	SpriteWidget closeButton = null;
	DirectionalScrollPanel spiritList = null;
	TextPart infoLabel = null;
	TextPart noteLabel = null;
	public ArrayList<SlotGrid> spiritSlots = new ArrayList<SlotGrid>(3);
	ImageStack listView = null;

	public CultivatePanel() {
		super();
	}

	@Override
	public void onPress(Widget widget, TouchEvent e) {
		if (widget == closeButton) {
			// The main screen's selectedSlot stays set; only its highlight is cleared after its
			// slotIndex is sent.
			if (GameController.spiritMainScreen.selectedSlot != null) {
				MountHandler.INSTANCE.sendStyleChange(GameController.spiritMainScreen.selectedSlot.slotIndex);
				GameController.spiritMainScreen.selectedSlot.highlighted = false;
			}

			setShown(false);
		}
	}

	@Override
	public void setShown(boolean b) {
		super.setShown(b);

		if (b) {
			// refreshSlots needs spiritList and listView, which onShow creates.
			if (CommonUtils.isListEmpty(spiritSlots)) {
				MountHandler.INSTANCE.requestMountCount();
			} else {
				refreshSlots();
			}
		}
	}

	@Override
	public void onShow() {
		if (scene == null) {
			scene = ResourceManager.getInstance().getLayer(14);
			infoLabel = (TextPart) scene.getChildById(5);
			final TextPart nameLabel = (TextPart) scene.getChildById(6);
			noteLabel = (TextPart) scene.getChildById(7);
			infoLabel.setEnabled(false);
			nameLabel.setEnabled(false);
			noteLabel.setEnabled(false);
			closeButton = (SpriteWidget) scene.getChildById(2);
			addChild(scene);
			setSize(scene.getWidth(), scene.getHeight());
			scene.setPosition(0, 0);
			center();
		} else {
			scene.refreshAll();
		}

		// Inset 20 px at the sides and 75 px from the top, which leaves 55 px below for the page
		// indicator placed at height - 26.
		if (spiritList == null) {
			spiritList = new DirectionalScrollPanel((byte) 1);
			spiritList.setSize(scene.getWidth() - 40, scene.getHeight() - 130);
			spiritList.setPaged(true);
			spiritList.setPosition(20, 75);
			addChild(spiritList);
		}

		if (listView == null) {
			listView = new ImageStack();
			addChild(listView);
		}
	}

	@Override
	protected void paintChildren(Graphics g, int xOffset, int yOffset, int anchor) {
		super.paintChildren(g, xOffset, yOffset, anchor);
		// Painted after the children so the sprite sits on top, 2 px inside the right edge and 2
		// px below the top.
		final Sprite s = ResourceStore.loadSlot(0xd8b);
		s.drawAligned(g, width + xOffset - s.getSourceWidth() - 2, yOffset + 2, 0);
	}

	@Override
	public void hide() {
		GameController.spiritMainScreen.slotPage = 0;
	}

	public void refreshSlots() {
		if (GameController.spiritMainScreen.itemCount >= 1) {
			SlotGrid t = null;

			// Reuses existing pages and creates missing ones; each refresh consumes the next four
			// slots, so with slotPage 0 and itemCount 2 the pages show slots 0-3 and 4-7 and leave
			// the cursor at 8.
			for (int i = 0; i < GameController.spiritMainScreen.itemCount; ++i) {
				if (i < spiritSlots.size()) {
					t = spiritSlots.get(i);
				} else {
					t = new SlotGrid();
					spiritSlots.add(t);
					t.setSize(spiritList.getWidth(), spiritList.getHeight());
					spiritList.addChild(t);
				}

				t.refresh();
			}

			if (spiritSlots.size() > GameController.spiritMainScreen.itemCount) {
				// Drops surplus pages from the end: 3 pages with itemCount 1 removes indices 2,
				// then 1.
				for (int i = spiritSlots.size() - 1; i >= GameController.spiritMainScreen.itemCount; --i) {
					spiritList.removeChild(spiritSlots.remove(i));
				}
			}

			listView.bind(spiritList);
			listView.setPosition((width - listView.getWidth()) / 2, height - 26);
		}
	}
}

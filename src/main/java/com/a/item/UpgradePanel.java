/*
 * Equipment upgrade dialog that shows the item being upgraded and its materials in materialList.
 * The possible results appear either in three fixed slots (one or two results) or in the scrolling
 * resultList (three or more). processRecord parses the server's result list, saves it on
 * GameController.equipForgeWindow.selectedEquip and lays it out through setSlots. Selecting a
 * result lists its materials, and the upgrade button sends the chosen one. initLayout must run
 * first because it builds the children; reset returns the panel to its empty state on init, close
 * and a successful upgrade reply.
 */
package com.a.item;

import com.app.FloatingToast;
import com.game.craft.CraftItem;
import com.game.craft.MaterialRequirement;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.trade.ItemGrid;
import com.a.trade.ItemSlot;
import com.a.trade.ItemStore;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.cyvolia.io.DataReader;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;

public class UpgradePanel extends ShellWidget {
	/**
	 * Three empty slots shown as placeholder materials when no result is selected; being static,
	 * all panels share them.
	 */
	private static final EquipSlot[] defaultSlots = { new EquipSlot(), new EquipSlot(), new EquipSlot(), };
	private GridScrollPanel materialList = new GridScrollPanel();
	private GridScrollPanel resultList = new GridScrollPanel();
	private EquipSlot leftSlot = new EquipSlot();
	private EquipSlot middleSlot = new EquipSlot();
	private EquipSlot rightSlot = new EquipSlot();
	// Slot order used when only one or two upgrade results are shown
	private EquipSlot[][] slotLayouts = { { leftSlot, middleSlot, rightSlot }, { middleSlot, rightSlot, leftSlot },
			{ middleSlot, leftSlot, rightSlot }, };
	private RichText hintLabel = new RichText();
	private LabelButton upgradeButton = new LabelButton();
	private TextPart costLabel = new TextPart();
	private TextPart goldLabel = new TextPart();
	private TextPart materialsLabel = new TextPart();
	private TextPart titleLabel = new TextPart();
	/**
	 * The chosen result. The upgrade branch of onClick needs it to hold materials, and a second
	 * click on it opens its details.
	 */
	private EquipSlot selectedSlot;
	RankRecord item;
	private boolean initialized;

	/**
	 * Clears the materials. For a non-null record it sends the record's playerId as a request and
	 * shows the record alone as a mode-0 ItemSlot; null only clears item.
	 */
	private void setCurrentItem(RankRecord record) {
		materialList.removeAllChildren();
		if (record == null) {
			item = null;
			return;
		}
		PacketHandler.INSTANCE.sendLongRequest(record.playerId);
		item = record;
		if (item != null) {
			ItemSlot slot = new ItemSlot(item);
			slot.setMode((byte) 0);
			materialList.addChild(slot);
		}
	}

	/**
	 * A slot with an item lists its materials as ItemSlotPanel entries, and a slot without one
	 * leaves the list unchanged. Null shows the three placeholders.
	 */
	private void showSlotMaterials(EquipSlot slot) {
		int i = 0;
		if (slot != null) {
			if (slot.item != null) {
				materialList.removeAllChildren();
				for (; i < slot.item.materials.length; ++i) {
					MaterialRequirement requirement = slot.item.materials[i];
					materialList.addChild(new ItemSlotPanel(requirement));
				}
			}
		} else {
			materialList.removeAllChildren();
			for (; i < defaultSlots.length; ++i) {
				materialList.addChild(defaultSlots[i]);
			}
		}
	}

	/**
	 * One result fills leftSlot, disables middle and right, and auto-selects left. Two results
	 * fill middle and right, disable left and leave nothing selected. Three or more go into
	 * resultList as mode-2 buttons in a fresh group. Null or empty disables middle and right and
	 * shows leftSlot empty but enabled.
	 */
	private void setSlots(EquipSlot[] slots) {
		int i = 0;
		resultList.removeAllChildren();
		if (slots != null && slots.length > 0) {
			// The title is enabled only when there is more than one result to choose from.
			titleLabel.setEnabled(slots.length > 1);
			selectedSlot = null;
			if (slots.length < 3) {
				resultList.setVisible(false);
				EquipSlot[] slots1 = slotLayouts[slots.length - 1];
				for (int i2 = 0; i2 < slots1.length; ++i2) {
					EquipSlot slot = slots1[i2];
					if (i2 < slots.length) {
						slot.item = slots[i2].item;
						slot.setEnabled(true);
					} else {
						slot.setEnabled(false);
					}
					slot.setSelected(false);
				}
				if (slots.length == 1) {
					showSlotMaterials(selectedSlot = leftSlot);
				} else {
					showSlotMaterials(null);
				}
			} else {
				resultList.setEnabled(true);
				resultList.setVisible(true);
				ButtonGroup group = new ButtonGroup();
				for (; i < slots.length; ++i) {
					EquipSlot slot = slots[i];
					slot.setMode((byte) 2);
					slot.setGroup(group);
					resultList.addChild(slot);
				}
			}
		} else {
			titleLabel.setEnabled(false);
			resultList.setVisible(false);
			for (int i2 = 1; i2 < slotLayouts[0].length; ++i2) {
				slotLayouts[0][i2].setEnabled(false);
			}
			leftSlot.item = null;
			leftSlot.setEnabled(true);
		}
	}

	private void reset() {
		selectedSlot = null;
		setSlots(null);
		showSlotMaterials(null);
	}

	/**
	 * Reply layout: an int count, then per record an int type, int slot, byte level, short
	 * sortRank (stored as a byte), string nickname and int variant count. Each variant has an int
	 * count and an int material count, and each material has int type, needed, owned and slot. On
	 * failure a string message is read and toasted.
	 */
	public void processRecord(DataReader reader) {
		if (reader.isSuccess()) {
			int count = reader.readInt();
			EquipSlot[] slots = null;
			int index = 0;
			for (int i2 = 0; i2 < count; ++i2) {
				ItemStore store = Actor.getMainPlayer().bag;
				RankRecord record = store.createItemOfType(reader.readInt());
				record.slot = reader.readInt();
				record.level = reader.readByte();
				record.sortRank = (byte) reader.readShort();
				record.nickname = reader.readString();
				int c2 = reader.readInt();
				if (slots == null) {
					// The array is allocated once, from the first record's variant count: 2
					// records with 3 variants each give 6 slots, filled in order through index.
					slots = new EquipSlot[count * c2];
				}
				for (int i3 = 0; i3 < c2; ++i3) {
					int i4 = index++;
					EquipSlot slot = new EquipSlot();
					slots[i4] = slot;
					slot.item = new CraftItem(record);
					slot.item.count = reader.readInt();
					int c3 = reader.readInt();
					// The first material is always the item being upgraded
					slot.item.materials = new MaterialRequirement[c3 + 1];
					// Index 0 holds this.item because the upgrade request in onClick reads
					// materials[0].template.playerId.
					slot.item.materials[0] = new MaterialRequirement(item);
					for (int i5 = 1; i5 < slot.item.materials.length; ++i5) {
						RankRecord record2 = store.createItemOfType(reader.readInt());
						slot.item.materials[i5] = new MaterialRequirement(record2);
						slot.item.materials[i5].needed = reader.readInt();
						slot.item.materials[i5].owned = reader.readInt();
						record2.slot = reader.readInt();
					}
				}
			}
			if (slots != null) {
				// Saved on the forge window so that restoreSlots can show these results again
				// without a new request.
				GameController.equipForgeWindow.selectedEquip.slots = slots;
				setSlots(slots);
			}
		} else {
			FloatingToast.show(reader.readString());
		}
	}

	/**
	 * The upgrade button sends the playerId of materials[0], the result template's power and its
	 * count. Other clicks are dispatched by exact class, so subclasses of EquipSlot or
	 * ItemSlotPanel do not match.
	 */
	public void onClick(Widget widget, TouchEvent event) {
		boolean notEmpty = true;
		if (upgradeButton == widget) {
			if (selectedSlot != null) {
				if (selectedSlot.item != null && selectedSlot.item.materials.length > 0) {
					PacketHandler.INSTANCE.sendLongTwoIntRequest(selectedSlot.item.materials[0].template.playerId,
						selectedSlot.item.template.power, selectedSlot.item.count);
				} else {
					FloatingToast.show(AnimMath.format("\u8bf7\u9009\u62e9\u4e00\u4e2a#s\uff01",
							new Object[] { "\u65b0\u88c5\u5907\uff01" }));
				}
			} else {
				FloatingToast.show(AnimMath.format("\u8bf7\u9009\u62e9\u4e00\u4e2a#s\uff01",
						new Object[] { "\u88c5\u5907\uff01" }));
			}
		} else {
			Class type = widget.getClass();
			if (type == EquipSlot.class) {
				EquipSlot slot = (EquipSlot) widget;
				// The first click on a slot selects it and lists its materials; clicking the
				// already selected slot opens its details.
				if (selectedSlot != slot) {
					selectedSlot = slot;
					showSlotMaterials(slot);
				} else if (slot.item != null) {
					// With playerId 0, notEmpty turns false and the dialog receives power in place
					// of getRank().
					if (slot.item.template.playerId == 0L) {
						notEmpty = false;
					}
					ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, notEmpty, notEmpty ? slot.item.template.getRank()
							: slot.item.template.power, slot.item.template.playerId);
				}
			} else if (type == ItemSlotPanel.class) {
				RankRecord record = ((ItemSlotPanel) widget).requirement.template;
				if (record != null) {
					if (record.playerId == 0L) {
						notEmpty = false;
					}
					ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, notEmpty, notEmpty ? record.getRank()
							: record.power, record.playerId);
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics graphics, int i, int i1, int i2) {
		ResourceStore.loadSlot(5313).drawAligned(graphics, i, i1, 0);
	}

	/**
	 * Sets coloured markup, then re-centres the label horizontally while keeping its current Y.
	 */
	void drawHint(String text) {
		hintLabel.setMarkupText(HtmlBuilder.colorFont(text, 16755247));
		hintLabel.setPosition((width - hintLabel.getWidth()) / 2, hintLabel.getY());
	}

	/**
	 * A successful upgrade reply empties the panel and shows the forge window; a failure toasts
	 * the message.
	 */
	public void processStream(DataReader reader) {
		if (reader.isSuccess()) {
			reset();
			GameController.equipForgeWindow.setShown(true);
		} else {
			FloatingToast.show(reader.readString());
		}
	}

	public void initLayout() {
		// Children are built and added only on the first call, and every call ends in reset.
		if (!initialized) {
			Sprite sprite = ResourceStore.loadSlot(5313);
			setSize(sprite.getWidth(), sprite.getHeight());
			// This overrides the size taken from sprite 5313, so the panel is 475 by 390.
			setSize(475, 390);
			titleLabel.setText("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\u5347\u7ea7\u65b9\u5411");
			titleLabel.textColor = 16755247;
			titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 10);
			addChild(titleLabel);
			hintLabel.setPosition(10, 300);
			addChild(hintLabel);
			materialList.setPosition(125, 220);
			materialList.setSize(260, 80);
			materialList.layoutItems(1, Integer.MAX_VALUE, 5, 0);
			addChild(materialList);
			costLabel.setPosition(230, 20);
			addChild(costLabel);
			goldLabel.setPosition(320, 45);
			addChild(goldLabel);
			materialsLabel.setText("\u6240\u9700\u6750\u6599\uff1a");
			materialsLabel.setPosition(25, 245);
			addChild(materialsLabel);
			upgradeButton.setFont(22);
			upgradeButton.setText("\u5347\u7ea7");
			upgradeButton.setImageIds(5406, 2461);
			upgradeButton
					.setPosition((width - upgradeButton.getWidth()) / 2, height - upgradeButton.getHeight() - 10);
			addChild(upgradeButton);
			ButtonGroup group = new ButtonGroup();
			// leftSlot is centred, middleSlot is 65 from the left and rightSlot 65 from the right,
			// all at y 75 in one group. Each is highlighted so it draws its nickname.
			leftSlot.setPosition((width - leftSlot.getWidth()) / 2, 75);
			leftSlot.setMode((byte) 2);
			leftSlot.setGroup(group);
			leftSlot.highlighted = true;
			addChild(leftSlot);
			middleSlot.setPosition(65, 75);
			middleSlot.setMode((byte) 2);
			middleSlot.setGroup(group);
			middleSlot.highlighted = true;
			addChild(middleSlot);
			rightSlot.setPosition(width - leftSlot.getWidth() - 65, 75);
			rightSlot.setMode((byte) 2);
			rightSlot.setGroup(group);
			rightSlot.highlighted = true;
			addChild(rightSlot);
			resultList.setPosition(65, 75);
			// resultList covers the same row: x 65 and width 475-130 = 345.
			resultList.setSize(width - 130, 90);
			resultList.setLayoutMode(0);
			resultList.layoutItems(1, Integer.MAX_VALUE, 10, 0);
			addChild(resultList);
			initialized = true;
		}
		reset();
	}

	/**
	 * Reuses results saved on the forge window; without them, the selected item is shown and
	 * requested again.
	 */
	void restoreSlots() {
		EquipSlot[] saved = GameController.equipForgeWindow.selectedEquip.slots;
		if (saved == null) {
			setCurrentItem(GameController.equipForgeWindow.selectedEquip.item);
		} else {
			setSlots(saved);
		}
	}

	public void onClose() {
		reset();
		// Unloads background sprite 5313, which drawSelf and initLayout load.
		ResourceStore.unloadSlot(5313);
	}
}

/*
 * A button showing one upgrade candidate: its icon, its coloured nickname above it when enabled,
 * and an overlay while the widget reports highlighted. With no item it draws an empty box.
 */
package com.a.item;

import com.app.GameMain;
import com.game.craft.CraftItem;
import com.a.net.handler.PacketHandler;
import com.a.trade.ItemSlot;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.ui.cache.ResourceStore;

class EquipSlot extends PartButton {
	CraftItem item;
	boolean highlighted;

	public EquipSlot() {
		// The slot size comes from sprite 2104, loaded at construction.
		Sprite sprite = ResourceStore.loadSlot(2104);
		setSize(sprite.getWidth(), sprite.getHeight());
	}

	@Override
	public void drawSelf(Graphics graphics, int i, int i1, int i2) {
		if (item != null) {
			// The highlighted field, not isHighlighted, enables the nickname. It is drawn centred
			// 8 pixels above the slot and coloured by the template's sortRank.
			if (item.template != null && highlighted) {
				GameMain.drawOutlinedTextWithColor(graphics, 18, item.template.nickname, i + width / 2, i1 - 8,
						33, 0, PacketHandler.integerValues.get(item.template.sortRank));
			}
			ItemSlot.drawItemIcon(graphics, item.template, i, i1);
			if (isHighlighted()) {
				// Overlay 5321 is centred in the slot.
				Sprite sprite = ResourceStore.loadSlot(5321);
				if (sprite != null) {
					sprite.drawAligned(graphics, (width - sprite.getWidth()) / 2 + i,
							(height - sprite.getHeight()) / 2 + i1, 0);
				}
			}
		} else {
			ItemSlot.drawItemBox(graphics, -1, i, i1);
		}
	}
}

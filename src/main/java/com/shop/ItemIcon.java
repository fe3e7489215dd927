/*
 * Icon sprite for a ShopItem that draws only the base sprite, without GoodsIcon's count overlay.
 */
package com.shop;

import com.cyvolia.host.Graphics;
import com.cyvolia.part.SpriteWidget;

class ItemIcon extends SpriteWidget {
	final ShopItem item;

	public ItemIcon(ShopItem shopItem) {
		item = shopItem;
	}

	@Override
	public void drawSelf(Graphics g, int x, int y, int anchor) {
		super.drawSelf(g, x, y, anchor);
	}
}

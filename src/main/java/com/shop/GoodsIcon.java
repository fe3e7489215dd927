/*
 * Icon sprite for a ShopGoods that draws the remaining count near its bottom-right corner.
 */
package com.shop;

import com.a.trade.ItemSlot;
import com.cyvolia.host.Graphics;
import com.cyvolia.part.SpriteWidget;

class GoodsIcon extends SpriteWidget {
    final ShopGoods goods;

    public GoodsIcon(ShopGoods shopGoods) {
        goods = shopGoods;
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        // A value of -1 hides the count, while zero and above are drawn.
        if (goods.remaining > -1) {
            ItemSlot.drawOutlinedText(g, "剩:" + goods.remaining, width + x - 5, height + y - 6, 40, 0, -1);
        }
    }
}

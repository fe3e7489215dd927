/*
 * Builds a detail card for one ShopGoods. The card has an icon that can show a remaining count, a
 * header sprite, the name tinted by quality and a centered price box, and it is sized to its
 * background sprite. The price box shows the goods' category tags when there are any. Otherwise it
 * shows the goods' prices, icon data and expiry through ShopScreen.drawRewards.
 */
package com.shop;

import com.a.net.handler.PacketHandler;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.ui.cache.ResourceStore;

class GoodsDetailPanel extends FadingElement {
    final ShopGoods goods;

    final SpriteWidget iconView;

    final SpriteWidget headerBar = new SpriteWidget();

    GoodsDetailPanel(ShopGoods shopGoods) {
        goods = shopGoods;
        iconView = new GoodsIcon(shopGoods);
        iconView.setPosition(12, 8);
        iconView.setSprite(shopGoods.iconId, SpriteWidget.STATE_NORMAL);
        addChild(iconView);
        headerBar.setSprite(3617, SpriteWidget.STATE_PRESSED);
        headerBar.setSize(109, 49);
        headerBar.setPosition(97, 30);
        addChild(headerBar);
        TextPart nameText = new TextPart(shopGoods.name);
        nameText.textColor = PacketHandler.integerValues.get(shopGoods.quality).intValue();
        // Centers the name on x = 152, so a 40-pixel-wide name lands at 152 - 20 = 132.
        nameText.setPosition(152 - nameText.getWidth() / 2, 5);
        addChild(nameText);
        ShellWidget priceBox = new ShellWidget();
        if (goods.tags.length > 0) {
            ShopScreen.drawCategories(priceBox,false, goods.tags, 1);
        } else {
            ShopScreen.drawRewards(priceBox, true, shopGoods.prices, shopGoods.iconData, shopGoods.expireTime, 1);
        }
        AnimMath.apply(priceBox);
        // Centers the box on (112, 110) using its size as measured after AnimMath.apply, so a 60
        // by 20 box goes to (82, 100).
        priceBox.setPosition(112 - priceBox.getWidth() / 2, 110 - priceBox.getHeight() / 2);
        addChild(priceBox);
        Sprite background = ResourceStore.loadSlot(4389);
        if (background != null) {
            setSize(background.getSourceWidth(), background.getSourceHeight());
        }
    }

    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background = ResourceStore.loadSlot(4389);
        background.drawAligned(g, x, y, 0);
    }
}

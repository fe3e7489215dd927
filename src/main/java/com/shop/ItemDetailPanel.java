/*
 * Builds a detail card for one ShopItem, laid out like GoodsDetailPanel with an icon, a header
 * sprite, a quality-tinted name, a centered price box and a size taken from the background sprite.
 * The first byte of typeData picks what the price box holds. Values 1 to 3 give text prices, and 4
 * to 6 give a cost line with a framed icon. Any other value leaves the box empty.
 */
package com.shop;

import com.a.net.handler.PacketHandler;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RectElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.ui.cache.ResourceStore;

class ItemDetailPanel extends FadingElement {

    final ShopItem item;

    final SpriteWidget iconView;

    final SpriteWidget headerBar;

    ItemDetailPanel(ShopItem shopItem) {
        headerBar = new SpriteWidget();
        item = shopItem;
        iconView = new ItemIcon(shopItem);
        iconView.setPosition(12, 8);
        iconView.setSprite(shopItem.iconId, SpriteWidget.STATE_NORMAL);
        addChild(iconView);
        headerBar.setSprite(3617, SpriteWidget.STATE_PRESSED);
        headerBar.setSize(109, 49);
        headerBar.setPosition(97, 30);
        addChild(headerBar);
        TextPart nameText = new TextPart(shopItem.name);
        nameText.textColor = PacketHandler.integerValues.get(shopItem.quality).intValue();
        nameText.setPosition(152 - nameText.getWidth() / 2, 5);
        addChild(nameText);
        ShellWidget priceBox = new ShellWidget();
        ImageElement costIcon = null;
        // typeData must be non-null and non-empty here, or construction throws.
        switch (shopItem.typeData[0]) {
            case 1:
            case 2:
            case 3:
                TextPart currentPriceText = new TextPart();
                // When quantity differs from originalPrice, an original-price line with a strike
                // is placed first and the current price is moved below it.
                if (shopItem.quantity != shopItem.originalPrice) {
                    TextPart originalPriceText = new TextPart();
                    originalPriceText.setText("原价：" + ShopScreen.formatPrice(shopItem, 1));
                    // strike-through line across the original price
                    RectElement strike = new RectElement();
                    strike.setRect(0, originalPriceText.getHeight() / 2, originalPriceText.getWidth(), originalPriceText.getHeight() / 2);
                    originalPriceText.addChild(strike);
                    priceBox.addChild(originalPriceText);
                    // Starts the current price 3 pixels above where the original-price line ends,
                    // so the two lines overlap slightly.
                    currentPriceText.setPosition(originalPriceText.getX(), originalPriceText.getHeight() - 3);
                }
                currentPriceText.setText("现价：" + ShopScreen.formatCost(shopItem, 1));
                currentPriceText.textColor = 15002386;
                priceBox.addChild(currentPriceText);
                break;
            // Cases 4, 5 and 6 fall through, and each sets frame 0, 1 or 2 of image 5016 only if
            // no icon exists yet. So typeData[0] = 4 builds frame 0, and the later null checks
            // leave that frame in place.
            case 4:
                if (costIcon == null) {
                    costIcon = new ImageElement();
                    costIcon.setImageId(5016);
                    costIcon.setFrame(0);
                }
            case 5:
                if (costIcon == null) {
                    costIcon = new ImageElement();
                    costIcon.setImageId(5016);
                    costIcon.setFrame(1);
                }
            case 6:
                if (costIcon == null) {
                    costIcon = new ImageElement();
                    costIcon.setImageId(5016);
                    costIcon.setFrame(2);
                }
                if (costIcon != null) {
                    TextPart costLabel = new TextPart("消耗：");
                    costLabel.textColor = 15002386;
                    // Lays out the label, icon and amount in one row, with the text vertically
                    // centered on the icon and the amount 5 pixels to the right of the icon.
                    costLabel.setPosition(0, (costIcon.getHeight() - costLabel.getHeight()) / 2);
                    priceBox.addChild(costLabel);
                    costIcon.setPosition(costLabel.getWidth(), 0);
                    priceBox.addChild(costIcon);
                    TextPart costAmount = new TextPart("X " + shopItem.quantity);
                    costAmount.textColor = 15002386;
                    costAmount.setPosition(costIcon.getX() + costIcon.getWidth() + 5, (costIcon.getHeight() - costLabel.getHeight()) / 2);
                    priceBox.addChild(costAmount);
                }
                break;
            default:
                break;
        }
        AnimMath.apply(priceBox);
        priceBox.setPosition(112 - priceBox.getWidth() / 2, 110 - priceBox.getHeight() / 2);
        addChild(priceBox);
        Sprite background = ResourceStore.loadSlot(4389);
        if (background != null) {
            setSize(background.getSourceWidth(), background.getSourceHeight());
        }
    }

    /**
     * Draws only the background sprite at (x, y) with alignment 0, and does not use the anchor
     * argument.
     */
    @Override
    public void drawSelf(Graphics g, int x, int y, int anchor) {
        Sprite background = ResourceStore.loadSlot(4389);
        background.drawAligned(g, x, y, 0);
    }
}

/*
 * One preset top-up choice drawn as a row: the amount with its unit, an equals sign and priceText.
 * A select button sits at the right edge, and SelectMoneyDialog recognizes it through the button's
 * parent.
 */
package com.synerel.recharge;

import com.app.GameConfig;
import com.cyvolia.common.ChannelId;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.SpriteWidget;

//可选金额。
class RechargeRow extends FadingElement {
	long amount;
	String priceText = "";
	SpriteWidget selectButton = new SpriteWidget();

	public RechargeRow() {
		setSize(597, 0);
		selectButton.setSpriteWithOverlay(2166, 5063, SpriteWidget.STATE_HOVER);
		selectButton.setPosition(width - selectButton.getWidth(), 0);
		// Height is set straight from the button, after the width of 597 let the button be placed
		// flush right.
		height = selectButton.getHeight();
		addChild(selectButton);
	}

	@Override
	protected void drawSelf(Graphics GR, int sceneX, int sceneY, int sceneState) {
		Sprite sprite =ResourceStore.loadSlot(3858);
		sprite.drawFrame(GR, sceneX, sceneY + (height - sprite.getFrameHeight(0)) / 2, 0, 0);
		sprite.drawFrame(GR, 170 + sceneX, sceneY + 6 + (height - sprite.getFrameHeight(1)) / 2, 1, 0);
		
		GR.setFont(TextMetrics.forSize(22));
		GR.setDrawColor(0xFFAA2F);
		
		if (GameConfig.channelId == ChannelId.CHANNEL_ID_91) {
			GR.drawText(amount + "个91豆"  , sceneX + 30,  height / 2 + sceneY, 2);
		} else {
			GR.drawText(amount + "元"  , sceneX + 30,  height / 2 + sceneY, 2);
		}
		
		GR.setDrawColor(-1);
		GR.drawText("="  , sceneX + 155,  height / 2 + sceneY, 2);
		GR.drawText(priceText  , sceneX + 210,  height / 2 + sceneY, 2);
		
		sprite = ResourceStore.loadSlot(2443);
		// A separator from slot 2443 is centered 5 px below the row, outside its height; the
		// equals sign and priceText are drawn in white (-1).
		sprite.drawAligned(GR, (width - sprite.getSourceWidth()) / 2 + sceneX, height + sceneY + 5, 0);
	}

}

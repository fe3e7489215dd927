/*
 * Row for a custom top-up amount: a numeric text field between a drawn prompt and a button at the
 * right edge. Each value goes through setAmount, which clamps it to 1..2,000,000 and writes it
 * back to the field. SelectMoneyDialog reads amount when that button is pressed.
 */
package com.synerel.recharge;

import com.app.GameConfig;
import com.app.FloatingToast;
import com.a.ui.AnimMath;
import com.cyvolia.common.ChannelId;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextHolder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;

//金额输入框。
class RechargeAmountInput extends FadingElement implements TextHolder {
	long amount;
	private TextInput amountField = new TextInput();
	private TextPart amountText = new TextPart("");
	SpriteWidget closeButton = new SpriteWidget();

	public RechargeAmountInput() {
		// Width is set first so the button can be placed against the right edge. Height then
		// follows the button, and the field is 10 px shorter, centered vertically at x 230.
		setSize(597, 0);
		closeButton.setSpriteWithOverlay(2166, 5063, SpriteWidget.STATE_HOVER);
		closeButton.setPosition(width - closeButton.getWidth(), 0);
		setSize(597, closeButton.getHeight());
		addChild(closeButton);
		amountField.setSize(200, height - 10);
		amountField.setPosition(230, (height - amountField.getHeight()) / 2);
		amountField.getTextElement().setFontId(22);
		amountField.borderWidth = 1;
		amountField.borderColor = 0xFFAA2F;
		amountField.setTextRaw("0");
		amountField.addListener(this);
		addChild(amountField);
	}

	@Override
	public String getText() {
		return String.valueOf(amount);
	}

	void setAmount(long amount1) {
		// Example: 0 or any negative value becomes 1, and 5,000,000 becomes 2,000,000.
		if (amount1 < 1) {
			amount1 = 1;
		} else if (amount1 > 2000000) {
			amount1 = 2000000;
		}
		amount = amount1;
		amountText.setText((new StringBuilder(String.valueOf(AnimMath
				.formatAmount(amount1)))).append("元整").toString());

		amountField.setTextRaw(String.valueOf(amount1));
	}

	@Override
	protected void drawSelf(Graphics GR, int sceneX, int sceneY, int sceneState) {
		Sprite sprite = ResourceStore.loadSlot(3858);
		sprite.drawFrame(GR, sceneX, sceneY +  (height - sprite.getFrameHeight(0)) / 2, 0, 0);
		
		GR.setFont(TextMetrics.forSize(22));
		GR.setDrawColor(0xBE08);
		
		if (GameConfig.channelId == ChannelId.CHANNEL_ID_91) {
			GR.drawText("输入充值金额(91豆)："  , sceneX + 30,  height / 2 + sceneY, 2);
		} else {
			GR.drawText("输入充值金额(元)："  , sceneX + 30,  height / 2 + sceneY, 2);
		}
	}

	@Override
	public void setText(String s) {
		try {
			amount = Long.parseLong(s);
			setAmount(amount);
		} catch (NumberFormatException numberformatexception) {
			setAmount(1L);
			FloatingToast.show("不合法的输入！");
		}
	}
}

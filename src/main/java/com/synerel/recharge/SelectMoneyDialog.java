/*
 * Amount picker. readDetail fills a list with one RechargeRow per preset amount plus one shared
 * RechargeAmountInput at the end. Pressing a row's select button or the input's button passes that
 * amount to ChannelSdk as "selectMoney". onShow builds the frame once, centers it and calls
 * ZoneHandler.requestLeaveZone; hide empties the list.
 */
package com.synerel.recharge;

import com.app.ChannelSdk;
import com.a.net.handler.ZoneHandler;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

public class SelectMoneyDialog extends SceneView {
	private boolean initialized;
	private SpriteWidget closeButton = new SpriteWidget();
	private TextPart titleLabel = new TextPart();
	private GridScrollPanel listPanel = new GridScrollPanel();
	private final RechargeAmountInput summaryPanel = new RechargeAmountInput();

	private void setTitle(String title) {
		titleLabel.setText(title);
		// Centered against the current width, which onShow sets to 657 on first show.
		titleLabel.setPosition((width - titleLabel.getWidth()) / 2, 12 + 6);
	}

	public void readDetail(ProtocolMessage dis) {
		setTitle(dis.readString());
		// summaryPanel is the same instance each time. It is re-added after clearing, so its state
		// carries over between readDetail calls.
		listPanel.removeAllChildren();
		int amountCount = dis.readInt();
		for (int i = 0; i < amountCount; i++) {
			RechargeRow row = new RechargeRow();
			row.amount = dis.readLong();
			row.priceText = dis.readString();
			listPanel.addChild(row);
		}
		listPanel.addChild(summaryPanel);

	}

	@Override
	public void onPress(Widget press, TouchEvent event) {
		if (closeButton == press) {
			setShown(false);
		} else {
			// Row buttons are children of their row, so the parent's type tells which kind of row
			// was pressed.
			Widget parent = press.getParent();
			if (parent instanceof RechargeRow) {
				RechargeRow row = (RechargeRow) parent;
				if (row.selectButton == press) {
					ChannelSdk.INSTANCE.notifyChannelOther("selectMoney", row.amount);
				}
			} else if (parent instanceof RechargeAmountInput) {
				RechargeAmountInput summaryPanel2 = (RechargeAmountInput) parent;
				if (summaryPanel2.closeButton == press) {
					ChannelSdk.INSTANCE.notifyChannelOther("selectMoney",
							summaryPanel2.amount);
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics GR, int sceneX, int sceneY, int sceneState) {
		ResourceStore.loadSlot(1852).drawFrameAt(GR, sceneX, sceneY, width, height);
		GR.setDrawColor(0xFFE014);
		GR.strokeRoundRect(sceneX + 11, sceneY + 11, width - 2 * 11, height - 2 * 11, 30, 30);
	}

	@Override
	public void setShown(boolean flag) {
		// Every show or hide resets the custom amount to 100, so showAmount calls super.setShown
		// to keep the amount it has just set.
		summaryPanel.setAmount(100);
		super.setShown(flag);
	}

	@Override
	public void onShow() {
		if (!initialized) {
			setSize(657, 388);
			closeButton.setSprite(4744, SpriteWidget.STATE_NORMAL);
			closeButton.setPosition(width - closeButton.getWidth(), 0);
			addChild(closeButton);
			listPanel.setPosition(30, 44 + 11);
			// With width 657 the list is 597 wide, the same as each row, and 388 - 55 - 20 = 313
			// high.
			listPanel.setSize(width - 2 * 30, height - listPanel.getY() - 20);
			listPanel.setLayoutMode(1);
			listPanel.layoutItems(0x7fffffff, 1, 0, 15);
			addChild(listPanel);

			titleLabel.textColor = 0xBE08;
			addChild(titleLabel);
			initialized = true;
		}
		center();
		ZoneHandler.requestLeaveZone();
	}

	@Override
	public void hide() {
		// Clears the rows and the custom panel, so readDetail must run again before the next show
		// has content. Slot 1852 is loaded again on the next draw.
		listPanel.removeAllChildren();
		ResourceStore.unloadSlot(1852);
	}

	public void showAmount(int i) {
		// The value goes through AnimMath.toAmount and then the 1..2,000,000 clamp in setAmount.
		summaryPanel.setAmount(AnimMath.toAmount(i));
		super.setShown(true);
	}

}

/*
 * Runs the quantity-and-buy popup for ShopScreen. showGoods targets a ShopItem and setRewardItem
 * targets a ShopGoods; each records the target in currentTarget and switches which cost display is
 * enabled. onShow builds the layout on its first call and resets quantity to 1 on every call. The
 * plus, minus and max buttons and typed text change quantity within limits, then call refresh to
 * redraw the cost. The buy button re-reads the input, sends requestBuy or sendAddMember, and
 * closes the dialog.
 */
package com.shop;

import com.a.game.Actor;
import com.a.net.handler.TeamManager;
import com.a.quiz.BaseDialog;
import com.a.trade.ItemGrid;
import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.app.FloatingToast;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextHolder;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

class PurchaseDialog extends BaseDialog implements TextHolder {
	private final SpriteWidget icon = new SpriteWidget();
	private final TextPart nameLabel = new TextPart();
	private final ShellWidget costPanel = new ShellWidget(); 
	
	private final ShellWidget detailPanel = new ShellWidget();
	private final ImageElement itemIcon = new ImageElement();
	
	private final SpriteWidget detailButton = new SpriteWidget();
	
	private final TextPart countLabel = new TextPart("0");
	
	private final TextPart goldLabel = new TextPart("金币：0");
	
	private final SpriteWidget plusButton = new SpriteWidget();
	private final SpriteWidget minusButton = new SpriteWidget();
	private final SpriteWidget maxButton = new SpriteWidget();
	
	private final TextInput amountInput = new TextInput();
	
	private final LabelButton buyButton = new LabelButton();
	/**
	 * Makes onShow build and position the children only once.
	 */
	private boolean firstShow = true;
	
	final ShopScreen host;
	
	/**
	 * After showGoods or setRewardItem, exactly one of currentItem and rewardItem is non-null, and
	 * currentTarget refers to that one.
	 */
	ShopItem currentItem;
	private ShopGoods rewardItem;
	
	private Object currentTarget;
	int quantity;
	
	PurchaseDialog(ShopScreen host) {
		this.host = host;
	}
	
	/**
	 * For ShopGoods, detailPanel is redrawn with the tag list if there are tags, otherwise with
	 * the price list. For a ShopItem, type codes 1 to 3 update the gold text, and 4 to 6 update
	 * the count to quantity × item.quantity, so 3 × 5 gives "X 15".
	 */
	private void refresh(Object target) {
		if (target instanceof ShopGoods) {
			ShopGoods g = (ShopGoods)target;
			if (g.tags.length > 0) {
				ShopScreen.drawCategories(detailPanel, false, g.tags, quantity);
			} else {
				ShopScreen.drawRewards(detailPanel, false, g.prices, g.iconData, g.expireTime, quantity);	
			}
		} else if (target instanceof ShopItem) {
			ShopItem item = (ShopItem)target;
			switch(item.typeData[0]) {
			case 1:
			case 2:
			case 3:
				goldLabel.setText(ShopScreen.formatCost(item, quantity));
				break;
			case 4:
			case 5:
			case 6:
				countLabel.setText("X " + quantity * item.quantity);
				break;
			}
		}
	}

	/**
	 * Returns the largest affordable quantity for the target, or 1 if neither branch sets it.
	 */
	private int computeMaxAmount(final Object target) {
		int amount = 1;
		Actor actor = Actor.getMainPlayer();
		if (target instanceof ShopGoods) {			
			ShopGoods g = (ShopGoods)target;
			long value = 0;
			// c1 is the sum of the stats listed in iconData divided by expireTime; c2 starts at
			// limit and is lowered for each price by stat / amount. For example, a sum of 250 with
			// expireTime 100 gives c1 2; limit 10 with one price of 30 and a stat of 95 gives c2
			// 3; the result is 2.
			for (int i=0; i<g.iconData.length; i++) {
				value += actor.getStat(g.iconData[i]);
			}
			
			int c1 = (g.expireTime != 0)?(int)(value / g.expireTime) : 0;
			
			int c2 = g.limit;
			for (int i=0; i<g.prices.length; i++) {
				PriceRecord pr = g.prices[i];
				c2 = Math.min(c2, (int)(actor.getStat(pr.kind) / pr.amount));
			}
			
			amount = (g.expireTime != 0)? Math.min(c1, c2) : c2;
			// A negative result falls back to 1, and anything above limit is cut to limit.
			if (amount < 0) {
				amount = 1;
			} else if (amount > g.limit) {
				amount = g.limit;
			}
		} else if (target instanceof ShopItem) {			
			// currentTarget is currentItem whenever it is a ShopItem, so the divisor
			// currentItem.quantity belongs to the same item.
			ShopItem item = (ShopItem) target;
			
			// types 2 and 3 together draw on one shared pool
			boolean combat = AnimMath.containsAll(item.typeData, typeCodes);
			
			int c1 = combat? (int)((actor.intellect + actor.spirit) / currentItem.quantity) : 0;

			for(int i=0; i<item.typeData.length; i++) {
				switch(item.typeData[i]) {
				case 1:
					c1 += (int)(actor.strength / currentItem.quantity);
					break;
				case 2:
					if (!combat) c1 += (int)(actor.intellect / currentItem.quantity);
					break;
				case 3:
					if (!combat) c1 += (int)(actor.spirit / currentItem.quantity);
					break;
				}
			}
			
			// For types 4 to 6, the first type code replaces c1 with one stat divided by the item
			// quantity.
			switch(item.typeData[0]) {
			case 4:
				c1 = (int)(actor.stamina / currentItem.quantity);
				break;
			case 5:
				c1 = (int)(actor.luck / currentItem.quantity);
				break;
			case 6:
				c1 = (int)(actor.fortune / currentItem.quantity);
				break;
			}

			// The result is capped at extraData; a negative c1 leaves amount at 1.
			if (c1 >= 0) amount = c1 > item.extraData? item.extraData : c1;
		}
		
		return amount;
	}
	
	final byte[] typeCodes = new byte[] {
			3,
			2
	};
	
	@Override
	public String getText() {
		return "1";
	}

	/**
	 * quantity is not reset here, so the gold text uses whatever quantity is current.
	 */
	public void showGoods(ShopItem item) {
		setShown(true);
		
		currentItem = item;
		rewardItem = null;
		currentTarget = currentItem;
		
		detailButton.setSprite(currentItem.iconId, SpriteWidget.STATE_NORMAL);
		nameLabel.setText(item.name);
		detailPanel.setEnabled(false);
		switch(item.typeData[0]) {
		case 1:
		case 2:
		case 3:
			costPanel.setEnabled(false);
			goldLabel.setEnabled(true);
			goldLabel.setText(ShopScreen.formatCost(item, quantity));
			break;
		// The cases fall through: each sets its frame only when the type matches, giving frame 0,
		// 1 or 2 for types 4, 5 and 6, and then all three share the cost-panel setup.
		case 4:
			itemIcon.setFrame(0);
			
		case 5:
			if (item.typeData[0] == 5) itemIcon.setFrame(1);
		case 6:
			if (item.typeData[0] == 6) itemIcon.setFrame(2);
			
			goldLabel.setEnabled(false);
			costPanel.setEnabled(true);
			countLabel.setText("X " + item.quantity);
			break;
		}
	}

	/**
	 * Both ShopItem cost displays are hidden and detailPanel is enabled, then refresh draws its
	 * contents for the goods.
	 */
	public void setRewardItem(ShopGoods item) {
		setShown(true);
		
		currentItem = null;
		rewardItem = item;
		currentTarget = rewardItem;
		detailButton.setSprite(item.iconId, SpriteWidget.STATE_NORMAL);
		final TextPart p = nameLabel;
		p.setText(item.name);
		
		goldLabel.setEnabled(false);
		costPanel.setEnabled(false);
		detailPanel.setEnabled(true);
		
		refresh(item);
	}
	
	@Override
	public void onPress(final Widget host, TouchEvent event) {
		// The icon sprite in the top-right corner acts as the close button.
		if (this.icon.equals(host)) {
			setShown(false);
		} else if (plusButton == host) {
			// The plus limit is extraData for items, limit for goods, and 99 only when neither
			// target is set.
			int limit = 99;
			if (currentItem != null) {
				limit = currentItem.extraData;
			} else if (rewardItem != null) {
				limit = rewardItem.limit;
			}			
			
			if (quantity < limit) {
				quantity++;
				amountInput.setTextRaw("" + quantity);
				refresh(currentTarget);
			}
		} else if (minusButton == host) {
			if (quantity > 1) {
				quantity--;
				amountInput.setTextRaw("" + quantity);
				refresh(currentTarget);
			}
		} else if (maxButton == host) {
			quantity = computeMaxAmount(currentTarget);
			amountInput.setTextRaw("" + quantity);
			refresh(currentTarget);
		} else if (buyButton == host) {
			// The quantity is re-read from the input so typed edits count; values of 0 or less
			// show a toast instead of sending, and the dialog closes in both cases.
			quantity = Integer.valueOf(amountInput.getText());
			if (quantity > 0) {
				if (currentItem != null) {
					this.host.requestBuy(currentItem.index, quantity);
				} else if (rewardItem != null) {
					TeamManager.INSTANCE.sendAddMember(rewardItem.index, quantity);
				}
			} else {
				FloatingToast.show("输入的数目有误！");
			}
			setShown(false);
		} else if (detailButton == host) {			
			if (currentItem != null) {
				ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, currentItem.slotIndex, (long)0);
			} else if (rewardItem != null) {
				// A level of -1 means goods show their description text in the host tip panel; any
				// other level is passed to the trade dialog as the slot.
				if (rewardItem.level == -1) {
					this.host.tipPanel.showSimple(rewardItem.description);
				} else {				
					ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, rewardItem.level, (long)0);
				}				
			}
		}
	}
	
	@Override
	protected void drawSelf(Graphics g, int offsetX, int offsetY, int hints) {
		final Sprite s = ResourceManager.getInstance().getSlot(2689);
		if (s != null) s.drawAligned(g, offsetX, offsetY, 0);
	}

	@Override
	public void setText(String text) {
		try {
			quantity = Integer.valueOf(text);
			if (quantity < 1) {
				quantity = 1;
			} else if (quantity > 99) {
				quantity = 99;
			}
			amountInput.setTextRaw("" + quantity);
		} catch(NumberFormatException e) {
			quantity = 1;
			amountInput.setTextRaw("1");
		}
		refresh(currentTarget);
		
	}

	@Override
	public void onShow() {
		if (firstShow) {
			final Sprite s = ResourceManager.getInstance().getSlot(2689, true);
			// The dialog is sized from its background sprite first, because later positions use
			// width and height.
			if (s != null) this.setSize(s.getSourceWidth(), s.getSourceHeight());
			
			icon.setSize(50, 50);
			icon.setPosition(this.getWidth() - icon.getWidth(), 0);
			addChild(icon);
			
			detailButton.setPosition(75, 54);
			
			final TextPart p = nameLabel;
			p.setPosition(170, 50);
			
			detailPanel.setPosition(p.getX(), 74);
			addChild(detailPanel);
			
			goldLabel.setPosition(p.getX(), 90);
			goldLabel.textColor = 0xE4EB12;
			
			costPanel.setPosition(p.getX(), 90);
			costPanel.setSize(180, 40);
			
			itemIcon.setImageId(5016);
			itemIcon.setFrame(0);


			TextPart label0 = new TextPart("消耗：");
			// The label is centred vertically against the icon height; countLabel reuses the same
			// offset so both line up.
			label0.setPosition(0, (itemIcon.getHeight() - label0.getHeight()) / 2);
			label0.textColor = 0xE4EB12;
			costPanel.addChild(label0);
			
			itemIcon.setPosition(label0.getWidth() + 5, 0);
			costPanel.addChild(itemIcon);
			
			countLabel.textColor = 0xE4EB12;
			countLabel.setPosition(itemIcon.getWidth() + itemIcon.getX() + 5, (itemIcon.getHeight() - label0.getHeight()) / 2);
			costPanel.addChild(countLabel);

			amountInput.setPosition(120, 168);
			amountInput.setSize(90, 27);
						
			amountInput.setEditable(true);
			amountInput.kind = 1;
			amountInput.addListener(this);
			
			minusButton.setPosition(60, 165);
			minusButton.setSize(45, 60);
			
			plusButton.setPosition(215, 165);
			plusButton.setSize(45, 55);
			
			maxButton.setPosition(275, 155);
			maxButton.setSize(90, 65);
			
			buyButton.setText("购买");
			buyButton.setImageIds(2593, 3268);
			buyButton.setSize(120, buyButton.getHeight());
			// The buy button is centred horizontally and sits 14 pixels above the bottom edge.
			buyButton.setPosition((width - buyButton.getWidth()) / 2, height - buyButton.getHeight() - 14);
			
			addChild(detailButton);
			addChild(nameLabel);
			addChild(costPanel);
			addChild(goldLabel);
			addChild(amountInput);
			addChild(plusButton);
			addChild(minusButton);
			addChild(maxButton);
			addChild(buyButton);
			
			firstShow = false;
		}
		
		center();
		
		// Every show starts from quantity 1, whatever was chosen last time.
		quantity = 1;
		amountInput.setTextRaw("" + quantity);
		
	}

	@Override
	public void hide() {
		
	}
}

/*
 * Runs the VIP recharge screen. onShow builds the widgets once, centers the page and asks the zone
 * handler for data, and readZoneUpdate fills a 1-based ChoiceGroup with one GiftItem per level.
 * Selecting a page runs refreshInfo, which sets the progress bar and the next-level text, and
 * refreshGiftTips, which updates the paging buttons. Pressing a gift's claim button records that
 * gift in selectedItem before the request goes out, so readZoneList can mark it claimed when a
 * successful reply arrives. hide clears the list and unloads sprite slots.
 */
package com.synerel.recharge;

import com.app.ChannelSdk;
import com.app.GameConfig;
import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.ZoneHandler;
import com.a.ui.AnimMath;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.a.ui.TipPopup;
import com.cyvolia.common.ChannelId;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ChoiceGroup;
import com.cyvolia.part.ChoiceListener;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;

public class RechargePage extends SceneView implements ChoiceListener
{

	/**
	 * Holds the level, level count and total from the latest zone update; the level lookups below
	 * clamp against levelCount.
	 */
	private RechargeState rechargeState;
	private ChoiceGroup list;
	private PartButton backButton;
	private LabelButton chargeButton;
	private TipPopup nextButton;
	private TipPopup prevButton;
	private RichText tipLabel;
	private ProgressBar scrollArea;
	private SpriteWidget confirmButton;
	/**
	 * The gift whose claim button was pressed last; readZoneList updates it when the reply
	 * arrives, and nothing clears it.
	 */
	private GiftItem selectedItem;
	public final SelectMoneyDialog detail;
	/**
	 * Guards the one-time widget setup in onShow; hide does not reset it, so later shows reuse the
	 * same widgets.
	 */
	private volatile boolean initialized;

	public RechargePage()
	{
		rechargeState = new RechargeState();
		list = new ChoiceGroup();
		backButton = new PartButton();
		chargeButton = new LabelButton("充值活动");
		nextButton = new TipPopup("下一页", true);
		prevButton = new TipPopup("上一页", true);
		tipLabel = new RichText();
		scrollArea = new ProgressBar();
		confirmButton = new SpriteWidget();
		detail = new SelectMoneyDialog();
	}

	/**
	 * Draws a number together with a coin sprite. With mode 8 the number is drawn first and the
	 * coin is placed so it ends at the x the number drawing returns; with any other mode the coin
	 * is drawn at x and the number starts right after the coin's width.
	 */
	private void drawPriceTag(int value, int mode, Graphics graphics, int x, int y)
	{
		Sprite coinSprite = ResourceStore.loadSlot(4496);
		Sprite numSprite = ResourceStore.loadSlot(5325);
		if (mode == 8)
		{
			int posx = numSprite.drawNumberAligned(graphics, x, y, value, mode, 0, 0);
			coinSprite.drawFrame(graphics, posx - coinSprite.getSourceWidth(), y, 0, 0);
		}
		else
		{
			coinSprite.drawFrame(graphics, x, y, 0, 0);
			numSprite.drawNumberAligned(graphics, x + coinSprite.getSourceWidth(), y, value, mode, 0, 0);
		}
	}

	/**
	 * Returns the amount still needed for a level: the id3 of that level's gift minus the total.
	 * Levels above levelCount clamp to the last gift, and levels below 1 return the total itself.
	 * Example: levelCount 5, level 7, last gift id3 1000 and total 400 give 600. The result goes
	 * negative once the total passes that id3.
	 */
	private long moneyForLevel(int level)
	{
		long money;
		if (level < 1)
		{
			money = rechargeState.totalAmount;
		}
		else
		{
			int index = level > rechargeState.levelCount ? rechargeState.levelCount : level;
			money = ((GiftItem) list.getChild2(index)).entry.id3 - rechargeState.totalAmount;
		}
		return money;
	}

	/**
	 * Progress value for the bar: the total minus the current level's id3, so id3 500 with total
	 * 800 gives 300. Below level 1 it is the whole total, at or past levelCount it is the last
	 * gift's id3, and with no gifts it is 0.
	 */
	private long remainingBefore(int level)
	{
		long remaining;
		if (list.getChildCount2() == 0)
		{
			remaining = 0;
		}
		else if (level < 1)
		{
			remaining = rechargeState.totalAmount;
		}
		else if (level >= rechargeState.levelCount)
		{
			remaining = ((GiftItem) list.getChild2(rechargeState.levelCount)).entry.id3;
		}
		else
		{
			TradeRecord item = ((GiftItem) list.getChild2(level)).entry;
			remaining = rechargeState.totalAmount - item.id3;
		}
		return remaining;
	}

	/**
	 * Range for the bar, matching remainingBefore case by case: time minus id3 of the current
	 * level's gift, e.g. 2000 - 500 = 1500, so the example above fills 300 of 1500. Below level 1
	 * the first gift's id3 is used, and at or past levelCount the last gift's id3.
	 */
	private long gapAt(int level)
	{
		long gap;
		if (list.getChildCount2() == 0)
		{
			gap = 0;
		}
		else if (level < 1)
		{
			gap = ((GiftItem) list.getChild2(1)).entry.id3;
		}
		else if (level >= rechargeState.levelCount)
		{
			gap = ((GiftItem) list.getChild2(rechargeState.levelCount)).entry.id3;
		}
		else
		{
			TradeRecord r = ((GiftItem) list.getChild2(level)).entry;
			gap = r.time - r.id3;
		}
		return gap;
	}

	private void refreshInfo()
	{
		long progress = remainingBefore(rechargeState.currentLevel);
		long range = gapAt(rechargeState.currentLevel);

		scrollArea.setProgress(progress, range);
		String nextLevelText;
		int currentLevel;
		// No text is added when currentLevel is negative, but the label is still re-centered.
		if (rechargeState.currentLevel >= 0)
		{
			if (rechargeState.currentLevel < rechargeState.levelCount)
			{
				// The target level is the player's VIP level clamped to currentLevel + 1 through
				// levelCount: currentLevel 2, vipLevel 1 and levelCount 5 give 3, and the text
				// then shows moneyForLevel(3).
				int mine = Actor.getMainPlayer().vipLevel;

				if (mine < (rechargeState.currentLevel + 1))
				{
					mine = rechargeState.currentLevel + 1;
				}

				if (mine > rechargeState.levelCount)
				{
					mine = rechargeState.levelCount;
				}

				currentLevel = mine;
				nextLevelText = HtmlBuilder.colorFont("再充值", -1)
						+ HtmlBuilder.colorFont(String.valueOf(moneyForLevel(currentLevel)), 0xffaa2f)
						+ HtmlBuilder.colorFont("金币，您就可以成为", -1)
						+ HtmlBuilder.colorFont("VIP" + currentLevel, 0xffaa2f);
				tipLabel.addPlainText(nextLevelText);
			}
			else
			{
				// At or beyond the top level the text reports the total recharged.
				nextLevelText = HtmlBuilder.colorFont("您已充值", -1)
						+ HtmlBuilder.colorFont(String.valueOf(rechargeState.totalAmount), 0xffaa2f)
						+ HtmlBuilder.colorFont("金币，敬请期待新的VIP特权", -1);
				tipLabel.addPlainText(nextLevelText);
			}
		}
		// Centers the label horizontally over the progress bar at y 48.
		tipLabel.setPosition(scrollArea.getX() + (scrollArea.getWidth() - tipLabel.getWidth()) / 2, 48);
	}

	// Points the page buttons at the nearest gift that can still be claimed
	private void refreshGiftTips()
	{
		boolean hasPrev = true;
		ChoiceGroup choiceGroup = list;
		int effectiveEnd = choiceGroup.getChildCount2();
		if (effectiveEnd > 0)
		{
			int index = choiceGroup.getSelected();
			// Pages are 1-based, so prev is unclickable on page 1 and next is unclickable on the
			// last page.
			prevButton.setClickable(index != 1);
			nextButton.setClickable(index != list.getChildCount2());

			// A gift without detail counts as not claimable. Earlier
			// pages are searched first, and later pages only when no earlier gift is claimable, so
			// at most one button gets a tip.
			RecordDetail selectedDetail = ((GiftItem) choiceGroup.getSelectedChild()).entry.detail;
			if (selectedDetail == null || selectedDetail.kind != 0)
			{
				for (int i = index - 1; i >= 1; i--)
				{
					GiftItem item = (GiftItem) choiceGroup.getChild2(i);
					if (item.entry.detail != null && item.entry.detail.kind == 0)
					{
						prevButton.showTip(5, "有VIP" + item.entry.type2 + "礼包领取");
						hasPrev = false;
						break;
					}
				}

				if (hasPrev)
				{
					for (int i = index + 1; i <= effectiveEnd; i++)
					{
						GiftItem item = (GiftItem) choiceGroup.getChild2(i);
						if (item.entry.detail != null && item.entry.detail.kind == 0)
						{
							nextButton.showTip(5, "有VIP" + item.entry.type2 + "礼包领取");
							break;
						}
					}
				}
			}
			else
			{
				// When the selected gift is claimable, both paging highlights are cleared and no
				// search is run.
				prevButton.setHighlight(false);
				nextButton.setHighlight(false);
			}
		}
	}

	/**
	 * Handles the claim reply. On success the message first goes to PacketHandler; then the gift
	 * pressed in onPress is set to kind 1, its highlight is cleared and the paging tips are
	 * recomputed. On failure the next string in the message is shown as a toast.
	 */
	public void readZoneList(ProtocolMessage message)
	{
		if (message.readBoolean())
		{
			PacketHandler.INSTANCE.onResponse8051(message);

			if (selectedItem != null)
			{
				selectedItem.setState((byte) 1);
				selectedItem.claimButton.setHighlight(false);
				refreshGiftTips();
			}
		}
		else
		{
			FloatingToast.show(message.readString());
		}
	}

	@Override
	public void onPress(Widget widget, TouchEvent event)
	{
		if (backButton == widget)
		{
			setShown(false);
		}
		else if (nextButton == widget)
		{
			// Paging stays within 1 and the child count, so presses past either end do nothing.
			int selected = list.getSelected() + 1;
			if (selected <= list.getChildCount2())
			{
				list.setSelected(selected);
			}
		}
		else if (prevButton == widget)
		{
			int selected = list.getSelected() - 1;
			if (selected >= 1)
			{
				list.setSelected(selected);
			}
		}
		else if (chargeButton == widget)
		{
			GameController.rewardPanel.showSummary();
		}
		else if (confirmButton == widget)
		{
			if (GameConfig.fullscreen)
			{
				// Uses the amount needed for the player's current VIP level; once the total
				// exceeds that level's id3 the value is negative and 1000 is shown. Outside
				// fullscreen only the channel SDK is notified.
				int value = (int) moneyForLevel(Actor.getMainPlayer().vipLevel);

				if (value < 0)
				{
					value = 1000;
				}

				detail.showAmount(value);
			}
			else
			{
				ChannelSdk.INSTANCE.notifyChannelOther("noselectMoney");
			}
		}
		else
		{
			// Other widgets are matched through a GiftItem parent, so each gift's claim button is
			// handled here. Only kind 0 sends a request, with detail.value; kind 1 shows a toast
			// and other kinds do nothing.
			Widget parent = widget.getParent();
			if (parent instanceof GiftItem)
			{
				GiftItem giftItem = (GiftItem) parent;
				if (giftItem.claimButton == widget)
				{
					// Stored before the request so that readZoneList knows which gift to update.
					selectedItem = giftItem;
					TradeRecord tradeRecord = giftItem.entry;
					if (tradeRecord.detail != null)
					{
						if (tradeRecord.detail.kind == 0)
						{
							ZoneHandler.instance.requestSelectZone(tradeRecord.detail.value);
						}
						else if (tradeRecord.detail.kind == 1)
						{
							FloatingToast.show("已经领取该礼包！");
						}
					}
				}
			}
		}
	}

	@Override
	public void onSelect(ChoiceGroup paramChoiceGroup)
	{
		refreshInfo();
		refreshGiftTips();
	}

	@Override
	protected void drawSelf(Graphics graphics, int x, int y, int alpha)
	{
		super.drawSelf(graphics, x, y, alpha);

		Sprite bgSprite = ResourceStore.loadSlot(3045);
		if (bgSprite != null)
		{
			bgSprite.drawAligned(graphics, x, y, 0);
		}

		String title = "VIP充值";
		AnimMath.drawTitle(graphics, title, x + 10, y + 3, 0);

		// Fills two rounded panels, then strokes their borders; each fill starts one pixel left of
		// its stroke.
		graphics.setDrawColor(394499);
		graphics.fillRoundRect(x + 68 - 1, y + 143, 300, 215, 10, 10);
		graphics.fillRoundRect(x + 421 - 1, y + 143, 300, 215, 10, 10);

		graphics.setDrawColor(16755247);
		graphics.strokeRoundRect(x + 67, y + 143, 300, 215, 10, 10);
		graphics.strokeRoundRect(x + 420, y + 143, 300, 215, 10, 10);

		// The tip text differs for the 91 channel.
		if (GameConfig.channelId == ChannelId.CHANNEL_ID_91)
		{
			graphics.drawText("小贴士：1个91豆=10金币", x + 70, y + 380, 0);
		}
		else
		{
			graphics.drawText("小贴士：￥1元=10金币", x + 70, y + 380, 0);
		}

		// The current level is drawn with mode 8 at x + 245; the next level is drawn with mode 4
		// at x + 558 only below the top level; the current level appears again beside the label.
		drawPriceTag(rechargeState.currentLevel, 8, graphics, x + 245, y + 27);
		if (rechargeState.currentLevel < rechargeState.levelCount)
		{
			int levelHint = rechargeState.currentLevel + 1 <= rechargeState.levelCount ? rechargeState.currentLevel + 1 : rechargeState.levelCount;
			drawPriceTag(levelHint, 4, graphics, x + 558, y + 27);
		}
		graphics.setDrawColor(-1);
		graphics.drawText("您当前的级别为：", x + 10, y + 48, 0);
		drawPriceTag(rechargeState.currentLevel, 4, graphics, x + 150, y + 53);
	}

	@Override
	public void onShow()
	{
		if (!initialized)
		{

			// Page size comes from the background sprite, or 800 x 480 when it is not loaded; the
			// size is set first because the back button is placed at width - 40.
			Sprite slot = ResourceStore.loadSlot(3045);
			if (slot != null)
			{
				setSize(slot.getSourceWidth(), slot.getSourceHeight());
			}
			else
			{
				setSize(800, 480);
			}

			backButton.setSize(40, 40);
			backButton.setPosition(width - 40, 0);
			addChild(backButton);

			confirmButton.setSpriteWithOverlay(2166, 5063, SpriteWidget.STATE_HOVER);
			confirmButton.setPosition(620, 20);
			addChild(confirmButton);

			ImageElement tipLabelbg = new ImageElement();
			tipLabelbg.setImageId(3723);
			tipLabelbg.setPosition(248, 25);
			addChild(tipLabelbg);

			Sprite sprite = ResourceStore.loadSlot(2324);
			scrollArea.setImageId(2324);
			scrollArea.setProgress(10, 100);
			scrollArea.setPosition(248, 25);
			scrollArea.setSize(sprite.getSourceWidth(), sprite.getSourceHeight());
			addChild(scrollArea);

			// Registering the page as listener routes selection changes to onSelect.
			list.addListener(this);
			list.setSize(660, 245);
			list.setPosition(68, 110);
			addChild(list);

			chargeButton.setImageIds(4523, 5104);
			chargeButton.setTextFull("充值活动", 0, 13282412, 0, 15073297);
			chargeButton.setPosition(410, 380);
			addChild(chargeButton);

			prevButton.setImageIds(4523, 5104);
			prevButton.setTextFull("上一页", 0, 13282412, 0, 15073297);
			prevButton.setPosition(530, 380);
			addChild(prevButton);

			nextButton.setImageIds(4523, 5104);
			nextButton.setTextFull("下一页", 0, 13282412, 0, 15073297);
			nextButton.setPosition(650, 380);
			addChild(nextButton);

			tipLabel.setPosition(210, 48);
			addChild(tipLabel);

			initialized = true;
		}

		// The main panel is deactivated only when the page covers the whole screen; hide
		// reactivates it in every case.
		if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight())
		{
			GameController.mainPanel.setActive(false);
		}

		center();

		// The data arrives later through readZoneUpdate, which rebuilds the list on each show.
		ZoneHandler.instance.requestEnterZone();
	}

	/**
	 * Reads, in order: a success flag, the current level byte, the total long and the level count
	 * byte. Then for each gift it reads the type2 byte, id3 long, time long, text string and a
	 * detail flag; when the flag is set, an int value, title, note and kind byte follow. The reads
	 * must keep this order to match the message.
	 */
	public void readZoneUpdate(ProtocolMessage message)
	{
		if (message.readBoolean())
		{
			rechargeState.currentLevel = message.readByte();
			rechargeState.totalAmount = message.readLong();
			// Old gifts are removed before new ones are added, so on success the list holds only
			// this message's gifts.
			list.removeAllChildren();
			rechargeState.levelCount = message.readByte();

			for (int i = 0; i < rechargeState.levelCount; i++)
			{
				TradeRecord tradeRecord = new TradeRecord();
				tradeRecord.type2 = message.readByte();
				tradeRecord.id3 = message.readLong();
				tradeRecord.time = message.readLong();
				tradeRecord.text = message.readString();

				boolean hasDetail = message.readBoolean();
				if (hasDetail)
				{
					tradeRecord.detail = new RecordDetail();
					tradeRecord.detail.value = message.readInt();
					tradeRecord.detail.title = message.readString();
					tradeRecord.detail.note = message.readString();
					tradeRecord.detail.kind = message.readByte();
				}

				GiftItem giftItem = new GiftItem(tradeRecord);
				// Each gift is 30 px narrower and 10 px shorter than the list.
				giftItem.setSize(list.getWidth() - 30, list.getHeight() - 10);
				list.addChild(giftItem);
			}

			int selectedIndex;
			selectedIndex = rechargeState.currentLevel;
			// The selected page is the current level clamped to 1 through the gift count: level 0
			// opens page 1, and level 9 with 5 gifts opens page 5.
			if (selectedIndex < 1)
			{
				selectedIndex = 1;
			}
			else if (selectedIndex > list.getChildCount2())
			{
				selectedIndex = list.getChildCount2();
			}

			list.setSelected(selectedIndex);
		}
		else
		{
			FloatingToast.show(message.readString());
		}
	}

	@Override
	public void hide()
	{
		// Clears the gifts so the next readZoneUpdate starts from an empty list, and releases
		// sprite slots before input goes back to the main panel.
		list.removeAllChildren();
		ResourceStore.unloadSlot(3045);
		ResourceStore.unloadSlot(5396);
		ResourceStore.unloadSlot(4661);
		ResourceStore.unloadSlot(3467);
		GameController.mainPanel.setActive(true);
	}
}

/*
 * Runs the hero potential screen. A hero list packet fills the left grid, the selected hero's
 * potential data fills the middle and right areas, and a separate inheritance overlay moves
 * potential from one hero to another. User actions send requests through ShopController. The
 * matching apply* and handleMessage methods then read the replies in a fixed field order and
 * redraw through showHero. State is shared through selectedHero and selectedSlot, which set which
 * hero a reply updates. The dialogPanel enabled flag works as the "inheritance mode open" switch
 * for drawing and for input.
 */
package com.a.ui2;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.game.Actor;
import com.a.game.Grade;
import com.a.game.UnitState;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.ShopController;
import com.a.quiz.ConfirmDialog;
import com.game.session.MessageBox;
import com.a.ui.AnimMath;
import com.a.ui.ListItem;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImagePart;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PotentialPanel extends SceneView implements SelectionListener
{
	/**
	 * Indexed by activation level, and it must have the same length as levelNames, levelButtons
	 * and each hero's labels array, which is 4.
	 */
	static final int[] levelFactors = { 1, 2, 3, 4 };
	/**
	 * Passed as the value list to transferSelector, the count picker behind the fourth activation
	 * button.
	 */
	private static final int[] levelCosts = { 1, 5, 10, 20 };
	private static final String[] levelNames = new String[] { "\u666e\u901a\u6fc0\u53d1", "\u4e2d\u7ea7\u6fc0\u53d1", "\u9ad8\u7ea7\u6fc0\u53d1", "\u7384\u7ea7\u6fc0\u53d1" };
	/**
	 * Shown in coinLabel. It is set only by applyShopInfo and applyTradeResult, and only while a
	 * hero is selected.
	 */
	private int coinCount;
	/**
	 * Makes the one-time layout in onShow run on the first show only, so widgets and the picker
	 * listener are never added twice.
	 */
	private boolean initialized;
	private SpriteWidget heroPanel;
	private RichText coinLabel;
	private RichText potentialLabel;
	private RichText heroInfoLabel;
	private GridScrollPanel potentialGrid;//武将列表
	GridScrollPanel cellList;//详细潜能框
	private LabelButton[] levelButtons;//潜能激发按钮
	private ConfirmDialog[] levelDialogs;
	private LabelButton resetButton;//重置按钮
	private LabelButton inheritButton;//传承按钮
	private MessageBox resetDialog;
	private MessageBox inheritDialog;
	private RichText hintLabel;//底下提示文本
	private ImagePart dialogPanel;//打开传承框的大背景
	private ItemSlot leftSlot;//第一个英雄框
	private ItemSlot rightSlot;//第二个英雄框
	private LabelButton cancelButton;//取消按钮
	private LabelButton inheritConfirmButton;
	private ListItem transferCoinButton;
	private ListItem transferScrollButton;
	private ValuePickerDialog transferSelector;
	private AttributeLabels heroPortrait;
	/**
	 * The hero whose data the panel shows and whose identity every request carries. Replies are
	 * written into it, so changing it while a request is pending sends the reply to the new hero.
	 */
	RankFrame selectedHero;
	/**
	 * The potential entry last tapped. applyBuyResult writes its updated count, level and slot
	 * into this object.
	 */
	private SortableItem selectedSlot;

	/**
	 * An activation needs the hero's entries and unit state, which come in only after a shop-info
	 * or collect reply. Each level has its own ConfirmDialog, taken from levelDialogs by index.
	 */
	private void confirmActivate(int levelIndex, int count, String message)
	{
		if ((this.selectedHero != null) && (this.selectedHero.entries != null) && (this.selectedHero.ranking != null))
		{
			// A null message falls back to the per-level text stored by applyShopInfo.
			if (message == null)
				message = this.selectedHero.labels[levelIndex];
			ConfirmDialog dialog = this.levelDialogs[levelIndex];
			dialog.showConfirm("温馨提示", message, new LevelActivateCallback(this, levelIndex, count));
		}
		else
			FloatingToast.show("请选择一个武将！");
	}

	/**
	 * The tapped entry is remembered before any check, so applyBuyResult writes into it even if no
	 * request went out.
	 */
	private void upgradePotential(SortableItem item)
	{
		// Setting this before the checks means a rejected tap still replaces the earlier target.
		this.selectedSlot = item;
		if (item != null)
		{
			if ((this.selectedHero != null) && (this.selectedHero.ranking != null))
			{
				// A slot of -1 means the entry cannot be raised further, so no request is sent and
				// a toast says so.
				if (item.slot != -1)
				{
					ShopController shopManager = ShopController.getInstance();
					shopManager.sendBuy(this.selectedHero.owner.isMain(), item.kind, this.selectedHero.owner.lastSeen);
				}
				else
				{
					FloatingToast.show("当前潜力发挥至极，无法继续提升！");
				}
			}
			else
				FloatingToast.show("请选择一个武将！");
		}
		else
			FloatingToast.show(AnimMath.format("请选择一个#s！", new Object[] { "潜能" }));
	}

	private void showHero(RankFrame hero)
	{
		// A null hero clears the portrait, the info label and the entry list. The coin and
		// potential labels keep their old text.
		boolean cleared = hero == null;
		if (!cleared)
		{
			AnimMath.setLabelText(this.coinLabel, "银币次数：", Integer.valueOf(this.coinCount));
			// The potential value is read from selectedHero, not from the argument. Every caller
			// passes selectedHero or null.
			AnimMath.setLabelText(this.potentialLabel, "潜能值：", Integer.valueOf(this.selectedHero.columnCount));
		}
		UnitState player = cleared ? null : hero.ranking;
		this.heroPortrait.setUnit(player);
		if (player != null)
		{
			this.heroInfoLabel.addPlainText(HtmlBuilder.colorFont(hero.owner.name, 44783) + HtmlBuilder.colorFont(" Lv" + hero.owner.power, 16755247));
		}
		else
			this.heroInfoLabel.addPlainText("");
		// The detail list is rebuilt from scratch, one ItemDetailPanel per entry, in the sorted
		// entry order.
		this.cellList.removeAllChildren();
		SortableItem[] entries = cleared ? null : hero.entries;
		if (entries != null)
			for (int i = 0; i < entries.length; ++i)
			{
				SortableItem entry = entries[i];
				ItemDetailPanel detailPanel = new ItemDetailPanel(this, entry);
				this.cellList.addChild(detailPanel);
			}
	}

	/**
	 * Reads the potential block: an int count, then per entry a byte kind, int count, int level,
	 * int slot and byte rank. After that come a long and the unit state. The reads must stay in
	 * this order because they consume the message stream.
	 */
	private void readSlots(RankFrame hero, ProtocolMessage msg)
	{
		int nPotentials = msg.readInt();
		SortableItem[] previous = hero.entries;
		ArrayList<SortableItem> slots = new ArrayList<SortableItem>();
		for (int i = 0; i < nPotentials; ++i)
		{
			// Entry objects already held at the same index are reused and updated in place, so
			// outside references such as selectedSlot stay valid. Extra entries are created new.
			SortableItem entry = ((previous != null) && (i < previous.length)) ? previous[i] : null;
			if (entry == null)
			{
				entry = new SortableItem();
			}
			entry.kind = msg.readByte();
			entry.count = msg.readInt();
			entry.level = msg.readInt();
			entry.slot = msg.readInt();
			entry.rank = msg.readByte();
			slots.add(entry);
		}
		SortableItem[] entries = slots.toArray(new SortableItem[slots.size()]);
		// Sorted with SortableItem's natural ordering after reading, so display order can differ
		// from wire order.
		Arrays.sort(entries);
		hero.lastUpdateTime = msg.readLong();
		hero.entries = entries;
		// A fresh UnitState is built on every read, and GameController.generalPanel fills it from
		// the rest of the message.
		hero.ranking = new UnitState(null);
		GameController.generalPanel.fillUnitState(hero.ranking, msg);
	}

	private void updateSelected()
	{
		SortableItem[] entries = null;
		if (this.selectedHero != null)
		{
			entries = this.selectedHero.entries;
			UnitState ranking = this.selectedHero.ranking;
			// If the hero's data has not come in yet, the view is cleared and a claim request is
			// sent for that hero.
			if ((entries != null) && (ranking != null))
				showHero(this.selectedHero);
			else
			{
				showHero(null);
				ShopController shopManager = ShopController.getInstance();
				shopManager.sendClaim(this.selectedHero.owner.isMain(), this.selectedHero.owner.lastSeen);
			}
		}
		else
			FloatingToast.show("请选择一个武将！");
	}

	private void confirmReset()
	{
		if ((this.selectedHero != null) && (this.selectedHero.entries != null) && (this.selectedHero.ranking != null))
		{
			// A zero value shows no dialog and no toast. Any other value is put into the confirm
			// text as the reset cost, followed by a string from PacketHandler.
			if (this.selectedHero.lastUpdateTime != 0L)
			{
				String message = AnimMath.format("重置消耗#s，确定要重置当前武将的所有潜能？", new Object[] { this.selectedHero.lastUpdateTime + PacketHandler.quaternaryStrings.get(3) });
				this.resetDialog.showWithTwoButtons(message, "是", "否", new ResetConfirmListener(this));
			}
		}
		else
			FloatingToast.show("请选择一个武将！");
	}

	private void confirmInherit()
	{
		// Both inheritance slots must hold real heroes. The first slot is the source and the
		// second is the target.
		RankFrame srcHero = this.leftSlot.getItem();
		RankFrame targetHero = this.rightSlot.getItem();
		if ((srcHero != null) && (targetHero != null) && (srcHero.owner != null) && (targetHero.owner != null))
		{
			// The flag passed first to sendSettle is true when the second mode button,
			// transferScrollButton, is selected.
			boolean fromCoin = this.transferScrollButton.isSelected();
			ShopController shopManager = ShopController.getInstance();
			shopManager.sendSettle(fromCoin, srcHero.owner.isMain(), srcHero.owner.lastSeen, targetHero.owner.isMain(), targetHero.owner.lastSeen);
		}
		else
			FloatingToast.show("请选择一个武将！");
	}

	@Override
	public void onSelected(ValuePickerDialog picker)
	{
		// Replies to the count picker of the fourth level. A count above 1 first asks the server
		// for a confirm text, which applySelectResult then shows. A count of 1 or less opens the
		// confirm at once with the stored level text.
		if (picker == this.transferSelector)
		{
			int count = picker.getSelectedValue();
			if (count > 1)
			{
				ShopController shopManager = ShopController.getInstance();
				shopManager.sendSelect(count);
			}
			else
			{
				confirmActivate(3, count, null);
			}
		}
	}

	/**
	 * Rebuilds the hero grid from a list packet. The packet holds a success flag, a target byte
	 * that is stored as the player's map index, two ignored bytes, then three hero groups, each
	 * led by a count byte. The second and third groups have one extra ignored byte in front. A
	 * fourth group follows with no per-entry flag. On failure the packet holds only a message
	 * string.
	 */
	public void handleMessage(ProtocolMessage packet)
	{
		if (packet.readBoolean())
		{
			ArrayList options = new ArrayList();
			byte targetId = packet.readByte();
			packet.readByte();
			packet.readByte();
			byte n = packet.readByte();
			Actor player = Actor.getMainPlayer();
			player.mapIndex = targetId;

			Grade grade = Grade.findByIndex(player.mapIndex);

			int level = player.level;
			// A missing Grade defaults the base rank to 5. The base rank is used as the priority
			// of camp-1 heroes.
			byte baseRank = grade != null ? grade.flags : 5;
			int totalOptions = 0;

			for (int i = 0; i < n; ++i)
			{
				RankEntry entry = new RankEntry();
				byte heroIndex = packet.readByte();
				boolean loaded = packet.readBoolean();
				// Unloaded entries take up only their index byte and flag, and they are never
				// added to the list.
				if (loaded)
				{
					totalOptions++;
					entry.flagged = loaded;
					entry.tier = heroIndex;
					entry.lastSeen = packet.readLong();
					entry.camp = packet.readByte();
					entry.position = packet.readByte();
					entry.setImageId(packet.readInt());
					// For camp 1, power and priority are not on the wire. They come from the main
					// player's level and the grade's rank.
					if (entry.camp != 1)
					{
						entry.power = packet.readInt();
						entry.priority = packet.readByte();
					}
					else
					{
						entry.power = level;
						entry.priority = baseRank;
					}
					entry.name = packet.readString();
					options.add(entry);
				}
			}

			packet.readByte();
			byte n2 = packet.readByte();
			for (int i = 0; i < n2; ++i)
			{
				RankEntry entry = new RankEntry();
				byte heroIndex = packet.readByte();
				boolean loaded = packet.readBoolean();
				if (loaded)
				{
					totalOptions++;
					entry.flagged = loaded;
					entry.tier = heroIndex;
					entry.lastSeen = packet.readLong();
					entry.camp = packet.readByte();
					entry.position = packet.readByte();
					entry.setImageId(packet.readInt());
					if (entry.camp != 1)
					{
						entry.power = packet.readInt();
						entry.priority = packet.readByte();
					}
					else
					{
						entry.power = level;
						entry.priority = baseRank;
					}
					entry.name = packet.readString();
					options.add(entry);
				}
			}

			packet.readByte();

			byte n3 = packet.readByte();
			for (int i = 0; i < n3; ++i)
			{
				RankEntry entry = new RankEntry();
				byte heroIndex = packet.readByte();
				boolean loaded = packet.readBoolean();
				if (loaded)
				{
					totalOptions++;
					entry.flagged = loaded;
					entry.tier = heroIndex;
					entry.lastSeen = packet.readLong();
					entry.camp = packet.readByte();
					entry.position = packet.readByte();
					entry.setImageId(packet.readInt());
					if (entry.camp != 1)
					{
						entry.power = packet.readInt();
						entry.priority = packet.readByte();
					}
					else
					{
						entry.power = level;
						entry.priority = baseRank;
					}
					entry.name = packet.readString();
					options.add(entry);
				}
			}

			byte n4 = packet.readByte();
			for (int i = 0; i < n4; ++i)
			{
				// Fourth-group entries have no index byte or flag, are always forced to camp 2,
				// and always carry power and priority.
				RankEntry entry = new RankEntry();
				entry.lastSeen = packet.readLong();
				entry.position = packet.readByte();
				entry.camp = 2;
				entry.setImageId(packet.readInt());
				entry.power = packet.readInt();
				entry.priority = packet.readByte();
				entry.name = packet.readString();
				options.add(entry);
			}
			int totalCount = totalOptions + n4;

			// All groups are merged and sorted together with RankEntry's ordering before the grid
			// is rebuilt.
			Collections.sort(options);
			this.potentialGrid.removeAllChildren();
			// All cells share one new ButtonGroup, so selecting one deselects the others.
			ButtonGroup potentialOptionList = new ButtonGroup();
			for (int i = 0; i < options.size(); ++i)
			{
				Object option = options.get(i);
				RankFrame cell = new RankFrame((RankEntry)option);
				cell.setGroup(potentialOptionList);
				this.potentialGrid.addChild(cell);
			}

			int nPotentialOptions = this.potentialGrid.getChildCount();
			// With no heroes, selectedHero keeps its earlier value and no padding or refresh takes
			// place.
			if (nPotentialOptions > 0)
			{
				RankFrame cell = (RankFrame)this.potentialGrid.getChild(0);

				cell.setSelected(true);
				this.selectedHero = cell;

				// pad the grid with empty cells
				int nSlots = this.potentialGrid.getRows() * this.potentialGrid.getColumns();
				// For example, with 8 slots and 5 heroes, 3 empty cells are added. With 10 heroes
				// and 4 rows, 10 % 4 = 2 are added. Padding cells have a null owner, so onPress
				// ignores them.
				int nEmpty = ((nPotentialOptions < nSlots) ? nSlots - nPotentialOptions : nPotentialOptions % this.potentialGrid.getRows());
				for (int i = 0; i < nEmpty; ++i)
				{
					RankFrame emptyCell = new RankFrame(null);
					this.potentialGrid.addChild(emptyCell);
				}

				updateSelected();
			}
		}
		else
			FloatingToast.show(packet.readString());
	}

	@Override
	public void onPress(Widget source, TouchEvent event)
	{
		// The corner heroPanel acts as a back button. It closes the inheritance overlay if that is
		// open, and otherwise hides the whole panel.
		if (this.heroPanel.equals(source))
		{
			if (this.dialogPanel.isEnabled())
			{
				updateSelected();
				this.heroPortrait.setEnabled(true);
				this.cellList.setEnabled(true);
				this.dialogPanel.setEnabled(false);
			}
			else
			{
				setShown(false);
			}
		}
		else if (this.inheritButton == source)
		{
			// Opening the overlay always starts with both slots empty and turns off the portrait
			// and detail list behind it.
			this.leftSlot.setItem(null); //leftSlot
			this.rightSlot.setItem(null); //rightSlot
			this.heroPortrait.setEnabled(false);
			this.cellList.setEnabled(false);
			this.dialogPanel.setEnabled(true);
		}
		else if (this.resetButton == source)
		{
			confirmReset();
		}
		else if (this.cancelButton == source)
		{
			updateSelected();
			this.heroPortrait.setEnabled(true);
			this.cellList.setEnabled(true);
			this.dialogPanel.setEnabled(false);
		}
		else if (this.inheritConfirmButton == source)
		{
			confirmInherit();
		}
		else if (this.leftSlot == source)
		{
			this.leftSlot.setItem(null);
		}
		else if (this.rightSlot == source)
		{
			this.rightSlot.setItem(null);
		}
		else if (this.levelButtons[3] == source)
		{
			if (!this.dialogPanel.isEnabled())
			{
				this.transferSelector.setShown(true);
			}
			else
			{
				FloatingToast.show("正在武将传承中，无法激发潜能！");
			}
		}
		else
		{
			for (int i = 0; i < this.levelButtons.length; ++i)
			{
				LabelButton activationButton = this.levelButtons[i];
				// For the other levels the loop returns after opening a confirm. When the overlay
				// is open it only shows a toast and keeps going, so the checks below still run for
				// the same source.
				if ((activationButton == source) && (i != 3))
				{
					if (!this.dialogPanel.isEnabled())
					{
						confirmActivate(i, 1, null);
						return;
					}
					FloatingToast.show("正在武将传承中，无法激发潜能！");
				}
			}

			// Exact class match, and a null owner skips padding cells. In overlay mode
			// selectedHero changes without a refresh.
			if ((source.getClass() == RankFrame.class) && (((RankFrame)source).owner != null))
			{
				RankFrame cell = (RankFrame)source;
				this.selectedHero = cell;
				if (this.dialogPanel.isEnabled())
				{
					// The tapped hero fills the first slot if it is empty and the hero is not
					// already the second. Otherwise it replaces the second slot unless it is
					// already the first. The same hero never fills both slots.
					if (this.leftSlot.getItem() == null)//leftSlot
					{
						if (this.rightSlot.getItem() != cell)//rightSlot
							this.leftSlot.setItem(cell);
					}
					else if (this.leftSlot.getItem() != cell)
					{
						this.rightSlot.setItem(cell);
					}
				}
				else
				{
					updateSelected();
				}
			}

			Widget parent = source.getParent();
			// Only a tap on the frame of an ItemDetailPanel starts an upgrade for that panel's
			// entry.
			if ((parent instanceof ItemDetailPanel))
			{
				ItemDetailPanel detailPanel = (ItemDetailPanel)parent;
				if (detailPanel.frame == source)
				{
					upgradePotential(detailPanel.item);
				}
			}
		}
	}

	@Override
	protected void drawSelf(Graphics g, int x, int y, int timer)
	{
		super.drawSelf(g, x, y, timer);

		Sprite bp = ResourceStore.loadSlot(3045);
		bp.drawAligned(g, x, y, 0);

		AnimMath.drawTitle(g, "潜能", x + 20, y + 15, 0);

		Sprite slotSp = ResourceStore.loadSlot(4661);
		slotSp.drawFrameAt(g, x + 30, y + 105, 192, 348);
		// The middle and right frames are skipped while the overlay is open. The overlay, at (230,
		// 88) with size 541×365, covers that area.
		if (!this.dialogPanel.isEnabled())
		{
			slotSp.drawFrameAt(g, x + 230, y + 148, 310, 305);
			slotSp.drawFrameAt(g, x + 551, y + 105, 220, 348);
		}
	}

	@Override
	public void setShown(boolean shown)
	{
		// Showing is blocked until guide step 147 is completed. Hiding is always passed through.
		if (shown && !GuideManager.instance.isCompleted((short) 147))
		{
			FloatingToast.show("您还未开启潜能系统,请升级或者做任务!");
		}
		else
		{
			super.setShown(shown);
		}
	}

	@Override
	public void onShow()
	{
		if (!initialized)
		{
			GameController.generalPanel.loadLabels();
			Sprite background = ResourceStore.loadSlot(4334, true);
			// The panel takes the source size of this background sprite. hide unloads the same
			// slot.
			setSize(background.getSourceWidth(), background.getSourceHeight());
			for (int i = 0; i < this.levelButtons.length; ++i)
			{

				levelDialogs[i] = new ConfirmDialog();

				LabelButton levelButton = new LabelButton();
				this.levelButtons[i] = levelButton;
				levelButton.setImageIds(4523, 5104);
				levelButton.setTextFull(levelNames[i], 0, 13282412, 0, 15073297);
				// The buttons sit in a row with a 10 px gap from x = 135. With a 100 px button
				// width, their x values are 135, 245, 355 and 465.
				levelButton.setPosition((levelButton.getWidth() + 10) * i + 135, 20);
				addChild(levelButton);
			}

			this.heroPanel.setSize(80, 80);
			// Placed at the top-right corner, so it must be placed after setSize above.
			this.heroPanel.setPosition(getWidth() - this.heroPanel.getWidth(), 0);
			addChild(this.heroPanel);

			this.potentialGrid.setPosition(47, 123);
			this.potentialGrid.setSize(170, 320);
			this.potentialGrid.setLayoutMode(1);
			this.potentialGrid.layoutItems(4, 2, 20, 11);
			addChild(this.potentialGrid);

			this.cellList.setPosition(570, 130);
			this.cellList.setSize(200, 215);
			this.cellList.setLayoutMode(1);
			this.cellList.layoutItems(Integer.MAX_VALUE, 1, 0, 7);
			addChild(this.cellList);

			this.inheritButton.setPosition(563, 400);
			addChild(this.inheritButton);

			this.resetButton.setPosition(670, 400);
			addChild(this.resetButton);

			this.coinLabel.setPosition(583, 28);
			addChild(this.coinLabel);

			this.heroPortrait = new AttributeLabels(TextMetrics.getDefault(), 150, 29);
			this.heroPortrait.setPosition(245, 155);
			addChild(this.heroPortrait);

			this.heroInfoLabel.setPosition(244, 94);
			addChild(this.heroInfoLabel);

			this.potentialLabel.setPosition(245, 120);
			addChild(this.potentialLabel);


			this.hintLabel.setMarkupText("套装和宝石加成潜能属性");
			this.hintLabel.setPosition(561, 362);
			addChild(this.hintLabel);

			this.dialogPanel.setImageId(4661);
			this.dialogPanel.setSize(541, 365);
			this.dialogPanel.setPosition(230, 88);
			this.dialogPanel.setVisible(true);
			// Visible but disabled: the enabled flag alone marks the overlay as open. drawSelf and
			// onPress check that flag, not visibility.
			this.dialogPanel.setEnabled(false);
			addChild(this.dialogPanel);

			InheritTargetButton transferButton = new InheritTargetButton(this);
			transferButton.setPosition(this.dialogPanel.getWidth() / 2, 65);
			this.dialogPanel.addChild(transferButton);

			this.leftSlot.setItem(null);
			this.leftSlot.setPosition((this.dialogPanel.getWidth() - this.leftSlot.getWidth()) / 2 - 130, 30);
			this.dialogPanel.addChild(this.leftSlot);

			this.rightSlot.setItem(null);
			this.rightSlot.setPosition((this.dialogPanel.getWidth() - this.rightSlot.getWidth()) / 2 + 130, 30);
			this.dialogPanel.addChild(this.rightSlot);

			ButtonGroup group = new ButtonGroup();

			this.transferCoinButton = new ListItem("银币传承", 2430, 0, 2430, 1);
			this.transferCoinButton.setMode((byte)2);
			this.transferCoinButton.setPosition(40, 155);
			group.addButton(this.transferCoinButton);
			this.dialogPanel.addChild(this.transferCoinButton);

			this.transferScrollButton = new ListItem("符文传承", 2430, 0, 2430, 1);
			this.transferScrollButton.setMode((byte)2);
			this.transferScrollButton.setPosition(300, 155);
			group.addButton(this.transferScrollButton);
			this.dialogPanel.addChild(this.transferScrollButton);

			IconOverlay iconsContainer = new IconOverlay(this);
			iconsContainer.setSize(this.dialogPanel.getWidth() - 100, 100);
			iconsContainer.setPosition((this.dialogPanel.getWidth() - iconsContainer.getWidth()) / 2, 190);

			TextPart iconLine1 = new TextPart("旧武将潜能属性将重置为潜能值并传承到新武将身上");
			iconLine1.setPosition((iconsContainer.getWidth() - iconLine1.getWidth()) / 2, iconLine1.getHeight() * 0 + 10);
			iconsContainer.addChild(iconLine1);

			TextPart iconLine2 = new TextPart("但是由于魔法的损耗会降低传承强度");
			iconLine2.setPosition((iconsContainer.getWidth() - iconLine2.getWidth()) / 2, iconLine2.getHeight() * 1 + 10);
			iconsContainer.addChild(iconLine2);

			TextPart iconLine3 = new TextPart("使用符文道具传承可将潜能值100%传承到新武将上");
			iconLine3.setPosition((iconsContainer.getWidth() - iconLine3.getWidth()) / 2, iconLine3.getHeight() * 2 + 10);
			iconsContainer.addChild(iconLine3);

			this.cancelButton.setImageIds(2593, 3268);
			this.cancelButton.setText("取消");
			this.cancelButton.setPosition(110, 305);
			this.dialogPanel.addChild(this.cancelButton);

			this.inheritConfirmButton.setImageIds(2593, 3268);
			this.inheritConfirmButton.setText("潜能传承");
			this.inheritConfirmButton.setPosition(320, 305);
			this.dialogPanel.addChild(this.inheritConfirmButton);

			// Added after the buttons, so it comes last among the overlay's children.
			this.dialogPanel.addChild(iconsContainer);

			this.transferSelector.listeners.add(this);
			this.initialized = true;
		}
		center();
		// If the panel covers the whole screen, the main panel is turned off. hide turns it back
		// on.
		if ((GameEngine.getScreenWidth() <= getWidth()) && (GameEngine.getScreenHeight() <= getHeight()))
		{
			GameController.mainPanel.setActive(false);
		}

		// These reset steps run on every show. Labels go back to 0, lists and slots are cleared,
		// coin mode is selected, the overlay closes, and fresh hero data is requested with the
		// player's id.
		AnimMath.setLabelText(this.coinLabel, "银币次数：", Integer.valueOf(0));
		AnimMath.setLabelText(this.potentialLabel, "潜能值：", Integer.valueOf(0));
		this.cellList.removeAllChildren();
		this.leftSlot.setItem(null);
		this.rightSlot.setItem(null);
		this.transferCoinButton.setSelected(true);
		this.transferScrollButton.setSelected(false);

		this.dialogPanel.setEnabled(false);
		this.heroPortrait.setEnabled(true);

		PacketHandler.INSTANCE.sendLongRequest8080(Actor.getMainPlayer().id);
	}

	/**
	 * Reads the success flag, then the hero name, coin count, potential value, the four per-level
	 * confirm texts used by confirmActivate, and the potential block. With no hero selected, only
	 * the flag is read and the view is cleared.
	 */
	public void applyShopInfo(ProtocolMessage packet)
	{
		if (packet.readBoolean())
		{
			if (this.selectedHero != null)
			{
				this.selectedHero.owner.name = packet.readString();
				this.coinCount = packet.readInt();
				this.selectedHero.columnCount = packet.readInt();
				this.selectedHero.labels[0] = packet.readString();
				this.selectedHero.labels[1] = packet.readString();
				this.selectedHero.labels[2] = packet.readString();
				this.selectedHero.labels[3] = packet.readString();
				readSlots(this.selectedHero, packet);
			}
			showHero(this.selectedHero);
		}
		else
		{
			FloatingToast.show(packet.readString());
		}
	}

	/**
	 * Like applyShopInfo, but it carries only the potential value and the potential block.
	 */
	public void applyCollectResult(ProtocolMessage packet)
	{
		// This reply signals success with a status byte of 0, unlike the boolean flag used by the
		// shop-info and trade replies.
		if (packet.readByte() == 0)
		{
			if (this.selectedHero != null)
			{
				this.selectedHero.columnCount = packet.readInt();
				readSlots(this.selectedHero, packet);
			}
			showHero(this.selectedHero);
		}
		else
		{
			FloatingToast.show(packet.readString());
		}
	}

	@Override
	public void hide()
	{
		// Clears everything that onShow or handleMessage fills, so the next show starts empty.
		this.cellList.removeAllChildren();
		this.leftSlot.setItem(null);
		this.rightSlot.setItem(null);
		this.potentialGrid.removeAllChildren();
		ResourceStore.unloadSlot(4334);
		GameController.mainPanel.setActive(true);
	}

	public void applyTradeResult(ProtocolMessage packet)
	{
		if (packet.readBoolean())
		{
			if (this.selectedHero != null)
			{
				this.coinCount = packet.readInt();
				this.selectedHero.columnCount = packet.readInt();
			}
			showHero(this.selectedHero);
		}
		else
		{
			FloatingToast.show(packet.readString());
		}
	}

	public void applyBuyResult(ProtocolMessage packet)
	{
		if (packet.readByte() == 0)
		{
			// The fields after the status byte are read only when a hero with unit state and a
			// tapped entry are both present. The int read into lastUpdateTime is widened to long.
			if ((this.selectedHero != null) && (this.selectedHero.ranking != null) && (this.selectedSlot != null))
			{
				this.selectedHero.lastUpdateTime = packet.readInt();
				this.selectedHero.columnCount = packet.readInt();
				this.selectedSlot.count = packet.readInt();
				this.selectedSlot.level = packet.readInt();
				this.selectedSlot.slot = packet.readInt();
				GameController.generalPanel.fillUnitState(this.selectedHero.ranking, packet);
			}
			showHero(this.selectedHero);
		}
		else
		{
			FloatingToast.show(packet.readString());
		}
	}

	public void applySelectResult(ProtocolMessage packet)
	{
		String message = packet.readString();
		// The count is read again from the picker. It is not carried in the reply.
		int count = this.transferSelector.getSelectedValue();
		confirmActivate(3, count, message);
	}

	public void applySettleResult(ProtocolMessage packet)
	{
		RankFrame srcHero = this.leftSlot.getItem();
		RankFrame targetHero = this.rightSlot.getItem();
		// The reply is read only while both slots are filled. Otherwise it is left unread.
		if ((srcHero == null) || (targetHero == null))
		{
			return;
		}
		if (packet.readBoolean())
		{
			// On success the source hero gets a new potential value and potential block, while the
			// target only gets its potential value. Neither view is redrawn here.
			srcHero.columnCount = packet.readInt();
			readSlots(srcHero, packet);
			targetHero.columnCount = packet.readInt();
		}
		else
		{
			FloatingToast.show(packet.readString());
		}
	}

	public PotentialPanel()
	{
		this.heroPanel = new SpriteWidget();
		this.coinLabel = new RichText();
		this.potentialLabel = new RichText();
		this.heroInfoLabel = new RichText();
		this.potentialGrid = new GridScrollPanel();
		this.cellList = new GridScrollPanel();
		this.levelButtons = new LabelButton[4];
		// Sized from levelButtons, so all four per-level dialogs exist before onShow fills them
		// in.
		this.levelDialogs = new ConfirmDialog[this.levelButtons.length];
		this.resetButton = new LabelButton("重置");
		this.inheritButton = new LabelButton("传承");
		this.resetDialog = new MessageBox();
		this.inheritDialog = new MessageBox();
		this.hintLabel = new RichText();
		this.dialogPanel = new ImagePart();
		this.leftSlot = new ItemSlot();
		this.rightSlot = new ItemSlot();
		this.cancelButton = new LabelButton();
		this.inheritConfirmButton = new LabelButton();
		this.transferSelector = new ValuePickerDialog(levelCosts);
	}
}

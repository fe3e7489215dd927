/*
 * Shows one general: its attributes, the units it commands and their equipment, the player's item
 * bag, titles and team list. The view has two pages: basic info is built from resource layer 35
 * and battle info from layer 34, and battle info has attribute, equipment and item sub-tabs.
 * onPress and the public methods send requests through PacketHandler or ItemTradeManager, and the
 * onResponse and apply handlers parse each ProtocolMessage reply and redraw the widgets. The
 * methods share currentActor (whose data is shown), selectedPower (the unit picked in cardList)
 * and the flags statsReceived and dataLoaded, which stop repeat requests. onShow must run before
 * any method that touches the layer pages, equipSlots, cityView or animWidget, because those are
 * only built there.
 */
package com.a.ui2;

import com.app.ActionDispatcher;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.a.net.GameController;
import com.game.session.Game;
import com.a.game.Actor;
import com.a.game.Grade;
import com.a.game.RankedEntry;
import com.a.game.UnitState;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.ActivityRouter;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.QueueHandler;
import com.a.quiz.ItemTradeManager;
import com.a.quiz.MessageDialog;
import com.a.quiz.NumberInputDialog;
import com.a.quiz.TradeCallback;
import com.a.trade.ItemGrid;
import com.a.trade.ItemSlot;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.CaptionButton;
import com.a.ui.IconButton;
import com.a.ui.ProgressBar;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.AnimatedWidget;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.ButtonPair;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.ImagePart;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看武将
 */
public class GeneralPanel extends SceneView implements TradeCallback {
    //装备栏
    public final Widget equipShell = new ShellWidget();
    //道具栏
    public final Widget itemShell = new ShellWidget();
    //阵营名称
    public final static String[] districtNames = {"无", "圣殿阵营", "条顿阵营"};
    /**
     * Static, so every GeneralPanel uses the same group; clearLists empties it each time the unit
     * list is cleared.
     */
    final static ButtonGroup sharedCache = new ButtonGroup();
    /**
     * One shared Actor reused for every general that is not the main player. switchGeneral
     * overwrites only its id, so its other fields keep whatever the last response or hide left in
     * them.
     */
    private final static Actor placeholderActor = new Actor();
    /**
     * The five listeners are final and are assigned in the instance initializer, which runs before
     * the constructor body.
     */
    public final PointerAdapter unequipListener;
    public final PointerAdapter equipListener;
    public final PointerAdapter detailListener;
    public final PointerAdapter infoListener;
    public final PointerAdapter inputTrigger;
    /**
     * Holds the main player or placeholderActor, as chosen by switchGeneral. Its id is the target
     * of the info, title and trade requests, and comparing it with the main player's id decides
     * which actions are allowed.
     */
    Actor currentActor = placeholderActor;
    public final LabelButton attrTab = new LabelButton("属性");
    public final LabelButton equipTab = new LabelButton("装备");
    public final LabelButton itemTab = new LabelButton("道具");
    /**
     * Starts true so the first onShow builds the layout once and then clears it. Later shows skip
     * straight to resetPanel.
     */
    private volatile boolean initialized = true;
    private AttributeLabels cityView;
    private ImageElement portraitImage;
    private SpriteWidget floatButton = new SpriteWidget();
    private SpriteWidget equipButton, unequipButton, prevButton, nextButton;
    /**
     * Top-level pages. onShow places basic info first (index 0) and battle info second (index 1);
     * showTab and onPress depend on that order.
     */
    private final PageContainer tabGroup = new PageContainer<>((byte) 1);
    private CaptionButton basicInfoTab = new CaptionButton("基本信息");
    private CaptionButton battleInfoTab = new CaptionButton("战斗信息");
    /**
     * Sub-tabs inside the battle-info page. Their order comes from panelPairs: attributes,
     * equipment, items.
     */
    private final PageContainer panelTabs = new PageContainer<>((byte) 1);
    private ButtonPair[] panelPairs = new ButtonPair[3];
    private ProgressBar attrBar = new ProgressBar();
    private ProgressBar equipBar = new ProgressBar();
    private final TitlePage titlePage = new TitlePage(this);
    private final TeamPanel teamPanel = new TeamPanel(this);
    private final FadingPanel fadePanelA;
    private final FadingPanel fadePanelB;
    /**
     * Equipment slots, filled in onShow from widgets on layer 34. applySlots puts grade 1 to 4
     * items in the slot with the same index and grades 5 to 7 in slot 0.
     */
    private final NobleMarker[] equipSlots = new NobleMarker[5];
    IconButton refreshButton = new IconButton();
    private LabelButton unequipAllLabel = new LabelButton();
    private LabelButton dismissLabel = new LabelButton();
    IconButton titleButton = new IconButton();
    private GridScrollPanel cardList = new GridScrollPanel();
    private PartContainer attrPage;
    private PartContainer mainPage;
    private AnimatedWidget animWidget;
    private TitleEntry selectedItem;
    /**
     * True after resetPanel and false after refreshPage. openGeneral reads it to choose between
     * requesting the unit list and reselecting the first unit.
     */
    private boolean dataLoaded;
    private RankRecord pendingEquip;
    String[] attrLabels;
    String[] combatLabels;
    String[] detailLabels;
    /*当前等级的信息*/
    private Grade currentGrade = Grade.defaultGrade;
    /**
     * Appended by readSquadList, one ItemInfo for each non-empty squad block. onResponse8052 opens
     * an EquipPage only when the list has entries.
     */
    ArrayList<ItemInfo> squads = new ArrayList<>(8);
    /**
     * Set when an ItemSlot is pressed or through setHoverItem. The listener with action 4 works on
     * this record.
     */
    RankRecord hoverItem;
    private final RichText infoText = new RichText();
    /**
     * 是否已获得武将属性
     */
    boolean statsReceived;
    private MessageDialog messageDialog = new MessageDialog();

    /**
     * The unit bar picked in cardList, or null after resetPanel. Most handlers below do nothing
     * when it is null, because they write into its entry.
     */
    private PowerBar selectedPower;
    /**
     * The equipped record last pressed in a slot or found by findEquippedSameType.
     */
    RankRecord lastSelectedItem;

    {
        fadePanelA = new FadingPanel(this);
        fadePanelB = new FadingPanel(this);
        // The int picks the action: 0 equip, 1 unequip, 2 and 3 for the detail and info listeners,
        // 4 uses the hovered item.
        unequipListener = new ActionListener(this, 1);
        equipListener = new ActionListener(this, 0);
        detailListener = new ActionListener(this, 2);
        infoListener = new ActionListener(this, 3);
        inputTrigger = new ActionListener(this, 4);
    }

    /**
     * Sets only the geometry that needs no resource layer; every part built from layers 34 and 35
     * waits for onShow.
     */
    public GeneralPanel() {
        cardList.setPosition(6, 90);
        cardList.setSize(130, 360);
        tabGroup.setOrigin(215, 10);
    }


    /**
     * Passes the unit's effective level, the greater of its own level and its owner's. Example:
     * shortField 30 and owner level 45 send 45 together with grid id 10001, the id onPress uses
     * for the equipment grid. With null the trade panel is given false and zeros.
     */
    private void updateStats(PowerBar bar) {
        if (bar != null) {
            int unitLevel = Math.max(bar.entry.shortField, bar.entry.owner.level);
            GameController.tradePanel.updateGeneral(true, 10001, unitLevel, bar.entry.owner.tier);
        } else {
            GameController.tradePanel.updateGeneral(false, 0, 0, 0);
        }
    }

    /**
     * Redraws the five slots and the two action buttons for a unit. Every slot is cleared first,
     * so grades outside 1 to 7 leave nothing shown. For each item the grade picks the slot; if two
     * items share a grade, the later one wins. Example: items of grades 2 and 6 show slots 2 and
     * 0. When removeFromBag is true, each equipped record's id is also removed from QueueHandler;
     * this happens after an equip or unequip reply.
     */
    private void applySlots(PowerBar bar, boolean removeFromBag) {

        boolean selfGroup = Actor.getMainPlayer().id == currentActor.id;
        if (bar != null) {
            for (int i = 0; i < equipSlots.length; i++) {
                SpriteWidget slot = equipSlots[i];
                slot.userData = null;
                slot.setOverlaySpriteId(-1);
                slot.setSprite(-1, SpriteWidget.STATE_NORMAL);
                slot.setVisible(false);
            }
            // 按兵种显示头像
            if (1 == bar.entry.typeByte) {
                portraitImage.setImageId(3732);
            } else if (2 == bar.entry.typeByte) {
                portraitImage.setImageId(5394);
            } else if (3 == bar.entry.typeByte) {
                portraitImage.setImageId(1908);
            }
            // With equipment, only unequip-all can be used. Without equipment, dismissal is
            // offered unless the owner is premium. The two labels share one position, and this
            // method never enables both at once.
            if (bar.entry.items.size() > 0) {
                unequipAllLabel.setEnabled(true);
                dismissLabel.setEnabled(false);
                for (int i = 0; i < bar.entry.items.size(); i++) {

                    RankRecord record = bar.entry.items.get(i);
                    if (record != null) {
                        if (removeFromBag) {
                            QueueHandler.instance.removeById(record.playerId);
                        }
                        switch (record.grade) {
                            case 1: {
                                SpriteWidget slot = equipSlots[1];
                                slot.userData = record;
                                slot.setSprite(record.slot, slot.displayMode);
                                slot.setVisible(true);
                                break;
                            }
                            case 2: {
                                SpriteWidget slot = equipSlots[2];
                                slot.userData = record;
                                slot.setSprite(record.slot, slot.displayMode);
                                slot.setVisible(true);
                                break;
                            }
                            case 3: {
                                SpriteWidget slot = equipSlots[3];
                                slot.userData = record;
                                slot.setSprite(record.slot, slot.displayMode);
                                slot.setVisible(true);
                                break;
                            }
                            case 4: {
                                SpriteWidget slot = equipSlots[4];
                                slot.userData = record;
                                slot.setSprite(record.slot, slot.displayMode);
                                slot.setVisible(true);
                                break;
                            }
                            case 5:
                            case 6:
                            case 7: {
                                SpriteWidget slot = equipSlots[0];
                                slot.userData = record;
                                slot.setSprite(record.slot, slot.displayMode);
                                slot.setVisible(true);
                                break;
                            }
                        }
                    }
                }
            } else {
                unequipAllLabel.setEnabled(false);
                if (!bar.entry.owner.premium) {
                    dismissLabel.setEnabled(true);
                } else {
                    dismissLabel.setEnabled(false);
                }
            }
            // Someone else's units can be viewed but not changed, so both buttons are switched off
            // whatever the branch above chose.
            if (!selfGroup) {
                unequipAllLabel.setEnabled(false);
                dismissLabel.setEnabled(false);
            }
        } else {
            unequipAllLabel.setEnabled(false);
            dismissLabel.setEnabled(false);
            for (int i = 0; i < equipSlots.length; i++) {
                SpriteWidget slot = equipSlots[i];
                slot.userData = null;
                slot.setOverlaySpriteId(-1);
                slot.setSprite(-1, SpriteWidget.STATE_NORMAL);
                slot.setVisible(false);
            }
        }
    }

    /**
     * Sends the choice to the server at once, with -1 for no title, and keeps the item so that
     * applyChoice can tell a switch from a hide when the reply arrives.
     */
    void setSelectedItem(TitleEntry item) {
        if (item != null) {
            ActivityRouter.sendChoice(item.typeId);
        } else {
            ActivityRouter.sendChoice(-1);
        }
        selectedItem = item;
    }

    /**
     * Lays out a grid borrowed from tradePanel inside the equipment or item shell. The same
     * settings are used for both tabs, because the grid is moved between shells and not copied.
     */
    private void configureGrid(ItemGrid grid) {
        grid.setLayoutMode(1);
        grid.setPosition(18, 10);
        grid.setSize(270, 325);
        grid.layoutItems(2147483647, 3, 10, 10);
    }

    /**
     * Writes the unit's fields into text parts 64 to 68 of layer 34, the progress bar (count
     * against quantity), the detail text and the animation frame chosen by power. With null it
     * blanks parts 64 to 69, removes the rich text and sets frame -1. It also passes the unit to
     * cityView, null included.
     */
    private void showUnitDetail(UnitState entry) {
        cityView.setUnit(entry);
        if (entry != null) {
            PartContainer container = ResourceManager.getInstance().getLayer(34);
            TextPart temp = (TextPart) container.getChildById(64);
            temp.setText("" + (int) entry.shortField);
            ((TextPart) container.getChildById(65)).setText(PacketHandler.secondaryStrings.get(entry.typeByte));
            ((TextPart) container.getChildById(66)).setText(PacketHandler.tertiaryStrings.get(entry.flagByte));
            temp = (TextPart) container.getChildById(67);
            temp.setText("" + entry.total);
            temp.textColor = 0xFFAA2F;
            ((TextPart) container.getChildById(68)).setText(entry.label);
            temp = (TextPart) container.getChildById(69);
            equipBar.setProgress(entry.count, entry.quantity);
            infoText.addText(300, HtmlBuilder.fontSizeAndColor(12, entry.detail, 0xFF009900));
            animWidget.setFrameIndexSized(entry.power);
            animWidget.setAnimStep(0);
        } else {
            animWidget.setFrameIndexSized(-1);
            PartContainer container = ResourceManager.getInstance().getLayer(34);
            for (int i = 64; i <= 69; i++) {
                TextPart temp = (TextPart) container.getChildById(i);
                temp.setText("");
            }
            infoText.removeAllChildren();
        }
    }

    /**
     * Fills text parts 200 to 219 of the basic-info page. districtNames is indexed by armor, so
     * armor must be 0, 1 or 2. Parts 207 to 215 come from the actor's current grade, and part 217
     * from the next grade. With null, parts 200 to 219 are emptied, but the progress bar keeps its
     * last value.
     */
    private void showHeroDetail(Actor unit) {
        if (unit != null) {
            //详细数据
            currentGrade = Grade.findByIndex(unit.mapIndex);
            PartContainer container = attrPage;
            TextPart temp = (TextPart) container.getChildById(200);
            temp.setText(districtNames[unit.armor]);
            temp = (TextPart) container.getChildById(201);
            temp.setText(PacketHandler.secondaryStrings.get(unit.weapon));
            temp = (TextPart) container.getChildById(202);
            temp.setText("" + unit.level);
            temp = (TextPart) container.getChildById(203);
            temp.setText("" + unit.mapName);
            temp = (TextPart) container.getChildById(204);
            temp.setText("" + unit.faceStyle);
            temp = (TextPart) container.getChildById(205);
            temp.setText("" + unit.bodyStyle);
            temp = (TextPart) container.getChildById(206);
            temp.setText("" + unit.pose);
            if (currentGrade != null) {
                temp = (TextPart) container.getChildById(207);
                temp.setText("" + currentGrade.cost);
                temp = (TextPart) container.getChildById(208);
                temp.setText("" + currentGrade.reward);
                temp = (TextPart) container.getChildById(209);
                // The grade's flags are a key into PacketHandler.integerValues, which gives the
                // title colour. A missing key makes intValue fail on null.
                temp.textColor = PacketHandler.integerValues.get(currentGrade.flags).intValue();
                temp.setText(currentGrade.title);
                temp = (TextPart) container.getChildById(210);
                temp.setText("" + (int) currentGrade.power);
                temp = (TextPart) container.getChildById(211);
                temp.setText("" + (int) currentGrade.defense);
                temp = (TextPart) container.getChildById(212);
                temp.setText("" + (int) currentGrade.speed);
                temp = (TextPart) container.getChildById(213);
                temp.setText("" + (int) currentGrade.luck);
                temp = (TextPart) container.getChildById(214);
                // Charm and stamina are stored in tenths of a percent: 125 shows as "12.5%".
                temp.setText(currentGrade.charm / 10.0F + "%");
                temp = (TextPart) container.getChildById(215);
                temp.setText(currentGrade.stamina / 10.0F + "%");
            }
            temp = (TextPart) container.getChildById(216);
            temp.setText("" + unit.vipLevel);
            // Looks one grade ahead for the next duration. On the last grade there is none, and
            // "0" is shown.
            Grade newGrade = Grade.findByIndex(unit.mapIndex + 1);
            if (newGrade != null) {
                temp = (TextPart) container.getChildById(217);
                temp.setText("" + newGrade.duration);
            } else {
                temp = (TextPart) container.getChildById(217);
                temp.setText("0");
            }

            temp = (TextPart) container.getChildById(218);
            temp.setText("" + unit.hairStyle);

            temp = (TextPart) container.getChildById(219);
            attrBar.setProgress(unit.exp, unit.gold);
        } else {
            PartContainer container = attrPage;
            for (int i = 200; i <= 219; i++) {
                TextPart temp = (TextPart) container.getChildById(i);
                temp.setText("");
            }
        }
    }

    /**
     * 卸下装备
     *
     * @param itemId 装备id
     * @param all    是否卸下全部装备
     */
    void unequip(long itemId, boolean all) {
        // A single unequip needs only a selected unit. Unequip-all also needs at least one
        // equipped item, so an empty unit sends nothing. The request names the viewed actor, the
        // owner's premium flag and score, the all flag and the item id (0 for unequip-all).
        if (selectedPower != null && (!all || !selectedPower.entry.items.isEmpty())) {
            UnitState unit = selectedPower.entry;
            PacketHandler.INSTANCE.sendLongBoolLongBoolLongRequest8011(currentActor.id, unit.owner.premium, unit.owner.score, all, itemId);
        }
    }

    /**
     * 在武将信息页面穿装备、脱装备后刷新装备栏
     */
    private void refreshPanel(PowerBar bar) {
        // Passes false, so redrawing after an equip or unequip here leaves QueueHandler untouched.
        applySlots(bar, false);
    }

    /**
     * 显示装备选项，已有同类型装备时一并显示卸载选项
     */
    void equipItem(RankRecord item) {
        // findEquippedSameType also sets lastSelectedItem. When the general already wears that
        // grade, the dialog offers both equip and unequip; otherwise only equip.
        RankRecord equipped = findEquippedSameType(item);
        if (equipped != null) {
            ItemGrid.tradeWindow.openTrade(getGeneralId(), true, item.getRank(), item.playerId, "装备", equipListener, equipped.playerId, "卸载", unequipListener);
        } else {
            ItemGrid.tradeDialog.showItemWithButton(getGeneralId(), true, item.getRank(), item.playerId, "装备", equipListener);
        }
    }

    /**
     * Checks the class rule, then the level rule, and only then sends the equip request; each
     * failed rule shows a toast and sends nothing.
     */
    void confirmEquip(RankRecord item) {
        if (selectedPower != null) {
            byte itemType = item.grade;
            byte unitType = selectedPower.entry.typeByte;
            // 类型5~7的装备只能由对应兵种穿戴
            if (itemType >= 5 && (itemType != 5 || unitType != 3) && (itemType != 6 || unitType != 2) && (itemType != 7 || unitType != 1)) {
                FloatingToast.show("装备职业不符合要求！");
            } else if (item.level <= selectedPower.entry.shortField) {
                RankedEntry owner = selectedPower.entry.owner;
                PacketHandler.INSTANCE.sendLongBoolLongBoolLongRequest(owner.timestamp, owner.premium, owner.score, false, item.playerId);
                // Kept until onResponse8010 succeeds.
                pendingEquip = item;
            } else {
                FloatingToast.show("武将等级不够！");
            }
        }
    }

    /**
     * Lays cardList out again as a single column, selects the bar at index, makes it selectedPower
     * and loads its details. With an empty list nothing happens, which also covers index -1 from
     * syncGuild after the last bar is removed.
     */
    private void switchTab(int index) {
        if (cardList.getChildCount() > 0) {
            cardList.setLayoutMode(1);
            cardList.layoutItems(Integer.MAX_VALUE, 1, 0, 12);
            PowerBar bar = (PowerBar) cardList.getChild(index);
            bar.setSelected(true);
            selectedPower = bar;
            updateStats(bar);
            refreshSelectedUnit();
        }
    }

    /**
     * The equipment and item tabs are only enabled for the main player. Any other id is written
     * into the shared placeholderActor, which then becomes currentActor.
     */
    private void switchGeneral(long generalId) {
        boolean self;
        if (Actor.getMainPlayer().id == generalId) {
            self = true;
        } else {
            self = false;
        }
        equipTab.setEnabled(self);
        itemTab.setEnabled(self);
        if (self) {
            currentActor = Actor.getMainPlayer();
        } else {
            currentActor = placeholderActor;
            currentActor.id = generalId;
        }
    }

    /**
     * Clears the shared button group, removes every unit bar and scrolls back to the top, so bars
     * from a previous list cannot be selected again.
     */
    private void clearLists() {
        sharedCache.clear();
        cardList.removeAllChildren();
        cardList.setScrollOffset(0, 0);
    }

    /**
     * Puts the panel back to its unloaded state. dataLoaded true makes the next openGeneral
     * request the unit list, statsReceived false lets requestInfo send again, and
     * showUnitDetail(null) with refreshPanel(null) leaves all slots empty and hidden. It calls
     * cityView and animWidget, so onShow's first-time setup must have run.
     */
    private void resetPanel() {
        dismissLabel.setEnabled(false);
        teamPanel.reset();
        dataLoaded = true;
        statsReceived = false;
        clearLists();
        equipTab.setEnabled(false);
        itemTab.setEnabled(false);
        for (int i = 0; i < equipSlots.length; i++) {
            PartButton slot = equipSlots[i];
            slot.setVisible(true);
            slot.userData = null;
        }
        selectedPower = null;
        lastSelectedItem = null;
        showUnitDetail(null);
        refreshPanel(null);
        GameController.mainPanel.setActive(true);
    }

    /**
     * 解雇当前选中的武将
     */
    private void openDetail() {
        if (selectedPower != null) {
            if (!selectedPower.entry.owner.premium) {
                PacketHandler.INSTANCE.sendTwoLongRequest8016(Actor.getMainPlayer().id, selectedPower.entry.owner.score);
            }
        } else {
            FloatingToast.show("请选择一个武将！");
        }
    }

    /**
     * Replaces the selected unit's items with the list in the message. Layout: a byte count, an
     * int bag id, then count groups of long id, byte grade, int slot id and byte extra. Records
     * are fetched or created in currentActor's bag. Callers must ensure selectedPower is not null.
     */
    private void readEquipList(ProtocolMessage m) {
        ArrayList<RankRecord> items = selectedPower.entry.items;
        items.clear();
        byte count = m.readByte();
        int bagId = m.readInt();
        for (int i = 0; i < count; i++) {
            long itemId = m.readLong();
            RankRecord record = currentActor.bag.getOrCreateItem(itemId, true, bagId);
            record.grade = m.readByte();
            record.slot = m.readInt();
            record.extra = m.readByte();
            items.add(record);
        }
    }

    /**
     * Reads one squad block. A zero count byte means an empty block: nothing else is read and
     * nothing is added. Otherwise the block is a name, a long id, a type byte, count item groups
     * and a closing description string, and the items are fetched or created in the main player's
     * bag.
     */
    private void readSquadList(ProtocolMessage m) {
        byte count = m.readByte();
        if (count != 0) {
            String name = m.readString();
            long id = m.readLong();
            byte type = m.readByte();
            ItemInfo info = new ItemInfo(this);
            info.name = name;
            info.id = id;
            info.type = type;
            for (int i = 0; i < count; i++) {
                int bagId = m.readInt();
                String itemName = m.readString();
                long itemId = m.readLong();
                byte star = m.readByte();
                byte quality = m.readByte();
                int icon = m.readInt();
                RankRecord record = Actor.getMainPlayer().bag.getOrCreateItem(itemId, true, bagId);
                record.nickname = itemName;
                record.sortRank = star;
                record.camp = quality;
                record.slot = icon;
                info.items.add(record);
            }
            info.description = m.readString();
            squads.add(info);
        }
    }

    /**
     * Applies a batch of moved items. After the int count, each record has fifteen fields in fixed
     * order. Records for bag 10006 are put on the selected unit; records for any other bag are
     * taken off it and put into that bag. The trade panel's rewards are refreshed once, after the
     * whole batch.
     */
    private void readEquipUpdate(ProtocolMessage m) {
        Actor actor = Actor.getMainPlayer();
        int count = m.readInt();
        for (int i = 0; i < count; i++) {
            int bagId = m.readInt();
            String name = m.readString();
            byte grade = m.readByte();
            int amount = m.readInt();
            long itemId = m.readLong();
            short bonusValue = m.readShort();
            short level = m.readShort();
            byte quality = m.readByte();
            boolean bound = m.readBoolean();
            int value = m.readInt();
            byte star = m.readByte();
            short durability = m.readShort();
            int slot = m.readInt();
            byte extra = m.readByte();
            // Sent as an int but kept as a short, so only the low 16 bits survive.
            short templateId = (short) m.readInt();
            // Equip: the record must already be in the bag, and it replaces any item of the same
            // grade on the selected unit. Example: a new grade 3 record removes the old grade 3
            // record from the unit's list before being added.
            if (10006 == bagId) {
                // 穿上装备：替换同类型的已装备物品
                RankRecord record = actor.bag.getItem(itemId);
                if (selectedPower != null) {
                    ArrayList<RankRecord> items = selectedPower.entry.items;
                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j).grade == grade) {
                            items.remove(j);
                            break;
                        }
                    }
                    items.add(record);
                }
                record.nickname = name;
                record.grade = grade;
                record.power = amount;
                record.bonusValue = bonusValue;
                record.level = level;
                record.camp = quality;
                record.enabled = bound;
                record.defense = value;
                record.sortRank = star;
                record.sortIndex = durability;
                record.slot = slot;
                record.extra = extra;
                record.extraValue = templateId;
            } else {
                // 卸下装备：放回对应背包
                RankRecord record = null;
                // Unequip: the unit's item of the same grade is taken off; a record is created in
                // the bag only when the unit had none. The power field is left as it was, unlike
                // in the equip branch.
                if (selectedPower != null) {
                    ArrayList<RankRecord> items = selectedPower.entry.items;
                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j).grade == grade) {
                            record = items.remove(j);
                            break;
                        }
                    }
                }
                if (record == null) {
                    record = actor.bag.getOrCreateItem(itemId, true, bagId);
                }
                record.nickname = name;
                record.grade = grade;
                record.bonusValue = bonusValue;
                record.level = level;
                record.camp = quality;
                record.enabled = bound;
                record.defense = value;
                record.sortRank = star;
                record.sortIndex = durability;
                record.slot = slot;
                record.extra = extra;
                record.extraValue = templateId;
                actor.bag.addItem(bagId, record);
            }
        }
        GameController.tradePanel.refreshRewards();
    }

    @Override
    public void onTradeFailed(long generalId) {
    }

    /**
     * Calls super.setShown directly, because the override below would send every show to the main
     * player. The general and tab are applied only when the view ends up enabled.
     */
    public void showGeneral(long generalId, int tab) {
        super.setShown(true);
        if (isEnabled()) {
            switchGeneral(generalId);
            showTab(tab);
        }
    }

    /**
     * A trade result only updates the display when it concerns the general being viewed; results
     * for anyone else are ignored.
     */
    @Override
    public void onTradeSuccess(long actorId, int bodyStyle, int pose, int faceStyle) {
        if (currentActor.id == actorId) {
            currentActor.bodyStyle = bodyStyle;
            currentActor.pose = pose;
            currentActor.faceStyle = faceStyle;
            showHeroDetail(currentActor);
        }
    }

    /**
     * 设置查看目标
     *
     * @param targetId 查看目标
     * @param reset
     */
    void setTarget(long targetId, boolean reset) {
        if (reset) {
            statsReceived = false;
        }
        requestInfo(targetId);
    }

    /**
     * 使用道具
     */
    public void useItem(RankRecord record) {
        if (record != null) {
            byte grade = record.grade;
            Actor actor = Actor.getMainPlayer();
            boolean checkLevel = record.level <= actor.level;
            if (checkLevel) {
                int count;
                if (record.bonusValue != 1 && !AnimMath.hasFlag(record.extra, (byte) 2)) {
                    //选择使用数量
                    count = NumberInputDialog.instance.getIntNumber();
                } else {
                    count = 1;
                }
                switch (grade) {
                    case 22:
                        PacketHandler.INSTANCE.sendTwoLongIntRequest8038(actor.id, record.playerId, count);
                        break;
                    case 27:
                        PacketHandler.INSTANCE.sendTwoLongRequest(actor.id, record.playerId);
                        break;
                    case 28:
                    case 30:
                        PacketHandler.INSTANCE.sendTwoLongRequest8044(actor.id, record.playerId);
                        break;
                    case 32:
                        PacketHandler.INSTANCE.sendLongIntRequest8047(record.playerId, count);
                        break;
                    case 33:
                        PacketHandler.INSTANCE.sendLongRequest8046(record.playerId);
                        break;
                    default:
                        // Grades 24 to 26 share one request. For the other grades, extra flag 8
                        // means the item is used on the selected unit, and items without it go to
                        // QueueHandler.
                        if (grade >= 24 && grade <= 26) {
                            PacketHandler.INSTANCE.sendTwoLongIntRequest8037(actor.id, record.playerId, count);
                            break;
                        }
                        if (AnimMath.hasFlag(record.extra, (byte) 8)) {
                            if (selectedPower != null) {
                                UnitState unit = selectedPower.entry;
                                switch (grade) {
                                    case 21:
                                        // Grade 21 is refused when the unit is already at or above
                                        // the main player's level and its bar is full. Example:
                                        // player level 40, unit level 40 with count 1000 of 1000
                                        // is refused; count 900 is allowed.
                                        if (selectedPower.entry.shortField >= actor.level && selectedPower.entry.count >= selectedPower.entry.quantity) {
                                            FloatingToast.show("副将等级不能超过主将，不能再使用经验卡。");
                                            break;
                                        }
                                        // Premium owners cannot take this item; others receive it
                                        // through the owner's timestamp and score.
                                        if (!unit.owner.premium) {
                                            PacketHandler.INSTANCE.sendLongBoolTwoLongIntRequest(unit.owner.timestamp, unit.owner.premium, unit.owner.score, record.playerId, count);
                                            break;
                                        }
                                        FloatingToast.show("不能用到主将身上！");
                                        break;
                                    default:
                                        PacketHandler.INSTANCE.sendBoolTwoLongIntRequest(unit.owner.premium, unit.owner.score, record.playerId, count);
                                        break;
                                }
                                break;
                            }
                            FloatingToast.show("请选择一个武将！");
                            break;
                        }
                        QueueHandler.instance.requestUpdate(record.playerId, count);
                        break;
                }
            } else {
                FloatingToast.show(AnimMath.format("该#s需要#s级才能#s！",
                        new Object[]{"道具", String.valueOf(record.level), "使用"}));
            }
        }
    }

    /**
     * Reads the unit block in fixed order. The slots and shortSlots arrays set how many ints and
     * then shorts follow, so the message must match their lengths. onResponse8017 and
     * onResponse8057 both use this layout.
     */
    void fillUnitState(UnitState unit, ProtocolMessage m) {
        unit.count = m.readInt();
        unit.quantity = m.readInt();
        unit.shortField = m.readShort();
        unit.typeByte = m.readByte();
        unit.flagByte = m.readByte();
        unit.total = m.readInt();
        unit.label = m.readString();
        unit.detail = m.readString();
        unit.hp = m.readInt();
        unit.mp = m.readInt();
        unit.attack = m.readInt();
        unit.defense = m.readInt();
        unit.speed = m.readInt();
        unit.description = m.readString();
        for (int i = 0; i < unit.slots.length; i++) {
            unit.slots[i] = m.readInt();
        }
        for (int i = 0; i < unit.shortSlots.length; i++) {
            unit.shortSlots[i] = m.readShort();
        }
    }

    /**
     * A first byte of 0 means success, and the actor's fields follow in order. Any other value is
     * followed by an error string, which is shown as a toast.
     */
    public void onResponse7805(ProtocolMessage m) {
        int npcId = m.readByte();
        if (npcId == 0) {
            statsReceived = true;
            currentActor.name = m.readString();
            currentActor.armor = m.readByte();
            currentActor.weapon = m.readByte();
            currentActor.level = m.readShort();
            currentActor.exp = m.readInt();
            currentActor.gold = m.readInt();
            currentActor.mapName = m.readString();
            currentActor.mapIndex = m.readByte();
            currentActor.vipLevel = m.readInt();
            currentActor.hairStyle = m.readInt();
            currentActor.faceStyle = m.readInt();
            currentActor.bodyStyle = m.readInt();
            currentActor.pose = m.readInt();
            showHeroDetail(currentActor);
        } else {
            FloatingToast.show(m.readString());
        }
    }

    @Override
    public void onPress(Widget target, TouchEvent event) {
        if (floatButton.equals(target)) {
            setShown(false);
        } else {
            boolean selfGroup = Actor.getMainPlayer().id == currentActor.id;
            PartButton pressed = tabGroup.getCurrentSlot().button;
            if (basicInfoTab.equals(pressed)) {
                if (refreshButton == target) {
                    requestTitleList(currentActor.id);
                    teamPanel.setShown(true);
                } else if (selfGroup && prevButton == target) {
                    ActionDispatcher.runAction((short) 214);
                } else if (selfGroup && nextButton == target) {
                    ActionDispatcher.runAction((short) 213);
                } else if (!selfGroup && equipButton == target) {
                    //交换装备
                    ItemTradeManager.INSTANCE.requestTradeWith(currentActor.id, true, this);
                } else if (!selfGroup && unequipButton == target) {
                    ItemTradeManager.INSTANCE.requestTradeWith(currentActor.id, false, this);
                } else if (selfGroup && titleButton == target) {
                    titlePage.setPosition(getX() + titleButton.getX() + titleButton.getWidth(), getY() + 70);
                    titlePage.setShown(true);
                }
            } else if (battleInfoTab.equals(pressed)) {
                // On the battle page, unequip-all and dismiss only act for the main player.
                // Dismiss only opens the confirmation dialog; pressing its left bubble is what
                // calls openDetail.
                if (selfGroup && unequipAllLabel == target) {
                    //卸下全部装备
                    unequip(0L, true);
                } else if (selfGroup && dismissLabel == target) {
                    if (selectedPower != null) {
                        this.messageDialog.addLeftMessage("是", this);
                        this.messageDialog.addRightMessage("否", this);
                        this.messageDialog.setContent("解雇武将", "确实要解雇" + selectedPower.entry.owner.name + "？", false,
                                false);
                    }
                } else if (this.messageDialog.getLeftBubble() == target) {
                    openDetail();
                } else if (equipTab == target) {
                    // Moves the shared equipment grid (id 10001) out of wherever it is and into
                    // equipShell. The item grid (10002) goes the same way into itemShell.
                    ItemGrid grid = GameController.tradePanel.getItemGrid(10001);
                    if (grid != null) {
                        grid.detach();
                        this.equipShell.addChild(grid);
                        configureGrid(grid);
                        this.updateStats(this.selectedPower);
                    }
                } else if (itemTab == target) {
                    ItemGrid grid = GameController.tradePanel.getItemGrid(10002);
                    if (grid != null) {
                        grid.detach();
                        this.itemShell.addChild(grid);
                        configureGrid(grid);
                    }
                } else {
                    // A filled slot shows its item. The main player gets an unequip button; others
                    // can only view the item.
                    for (int i = 0; i < equipSlots.length; i++) {
                        if (equipSlots[i] == target && target.userData != null) {
                            RankRecord record = (RankRecord) target.userData;
                            lastSelectedItem = record;
                            if (selfGroup) {
                                ItemGrid.tradeDialog.showItemWithButton(currentActor.id, true, record.getRank(), record.playerId, "卸载", unequipListener);
                            } else {
                                // 查看武将装备
                                ItemGrid.tradeDialog.showItem(currentActor.id, true, record.getRank(), record.playerId);
                            }
                        }
                    }
                }

                // Exact class comparison, so subclasses of PowerBar or ItemSlot do not match here.
                Class cls = target.getClass();
                if (cls == PowerBar.class) {
                    this.updateStats(selectedPower = (PowerBar) target);
                    this.refreshSelectedUnit();
                } else if (cls == ItemSlot.class) {
                    RankRecord item = ((ItemSlot) target).getItem();
                    if (item != null) {
                        PartButton page = panelTabs.getCurrentSlot().button;
                        if (page == this.equipTab) {
                            if (selfGroup) {
                                this.equipItem(item);
                            } else {
                                ItemGrid.tradeDialog.showItem(getGeneralId(), true, item.getRank(), item.playerId);
                            }
                        } else if (page == this.itemTab) {
                            // Records with extraValue 219 or 222 are passed to showItem with
                            // false; any other record with true.
                            boolean inSet = item.extraValue == 219 || item.extraValue == 222;
                            //物品信息
                            GameController.tradePanel.showItem(item, !inSet, this);
                        }

                        this.hoverItem = item;
                    }
                }
            }

            // Pressing a page tab loads that page's data. This check runs whichever page was
            // active before.
            if (target.equals(basicInfoTab)) {
                requestInfo(currentActor.id);
            } else if (target.equals(battleInfoTab)) {
                openGeneral(currentActor.id);
                refreshSelectedUnit();
            }
        }

    }

    @Override
    public void setShown(boolean shown) {
        if (shown) {
            showGeneral(Actor.getMainPlayer().id, 0);
        } else {
            super.setShown(shown);
        }
    }

    @Override
    public void onShow() {
        if (initialized) {
            initialized = false;
            loadLabels();
            // -----------------------------------------------头部--------------------------------------------
            attrPage = ResourceManager.getInstance().getLayer(35);
            attrPage.setPosition(0, 0);
            equipButton = (SpriteWidget) attrPage.getChildById(220);
            unequipButton = (SpriteWidget) attrPage.getChildById(221);
            refreshButton.setDefaultImages(-1, 5104);
            refreshButton.setHoverPressImages(-1, 0, 4667, 0);
            refreshButton.setPosition(574, 358);
            attrPage.addChild(refreshButton);
            prevButton = (SpriteWidget) attrPage.getChildById(26);
            fadePanelA.setImageId(prevButton.spriteId);
            fadePanelA.setPosition(prevButton.getX(), prevButton.getY());
            attrPage.addChild(fadePanelA);
            nextButton = (SpriteWidget) attrPage.getChildById(27);
            // The right-hand panel starts disabled, and only setSoulReady enables it. The left one
            // is controlled by setUpgradeReady.
            fadePanelB.setEnabled(false);
            fadePanelB.setImageId(nextButton.spriteId);
            fadePanelB.setPosition(nextButton.getX(), nextButton.getY());
            attrPage.addChild(fadePanelB);
            titleButton.setDefaultImages(2965, 5124);
            titleButton.setHoverPressImages(5134, 0, 5134, 0);
            titleButton.setPosition(125, 243);
            attrPage.addChild(titleButton);
            ButtonPair pair = new ButtonPair<>(basicInfoTab, attrPage);
            tabGroup.placeSlotAtOwnPosition(pair);
            // -----------------------------------------------属性页面--------------------------------------------
            mainPage = ResourceManager.getInstance().getLayer(34);
            portraitImage = (ImageElement) mainPage.getChildById(9);
            //一键卸装
            unequipAllLabel.setImageIds(2593, 3268);
            unequipAllLabel.setText("一键卸装");
            unequipAllLabel.setSize(105, unequipAllLabel.getHeight());
            unequipAllLabel.setPosition(385, 255);
            mainPage.addChild(unequipAllLabel);
            //解雇
            dismissLabel.setImageIds(2593, 3268);
            dismissLabel.setSize(85, dismissLabel.getHeight());
            dismissLabel.setText("解雇");
            dismissLabel.setSize(105, dismissLabel.getHeight());
            // Shares unequipAllLabel's spot; applySlots enables at most one of them, so the user
            // sees one active button there.
            dismissLabel.setPosition(385, 255);
            mainPage.addChild(dismissLabel);

            animWidget = (AnimatedWidget) mainPage.getChildById(200);
            //tab按钮
            panelTabs.setOrigin(512, 80);
            panelTabs.setSpacing(10);
            mainPage.addChild(panelTabs);
            mainPage.setPosition(0, 0);
            // 武将信息
            infoText.setPosition(158, 418);
            infoText.setSize(310, 100);
            mainPage.addChild(infoText);
            ButtonPair tNPair = new ButtonPair<>(battleInfoTab, mainPage);
            tabGroup.placeSlotAtOwnPosition(tNPair);
            // The tab group is added only after both pages are placed, so its indices stay basic
            // info 0 and battle info 1.
            addChild(tabGroup);
            // 武将列表
            mainPage.addChild(cardList);


            // -----------------------------------------------属性--------------------------------------------
            ImagePart ac = new ImagePart();
            ac.setImageId(4661);
            ac.setPosition(503, 117);
            ac.setSize(285, 343);
            cityView = new AttributeLabels(TextMetrics.getDefault(), 140, 33);
            cityView.setPosition(5, 10);
            ac.addChild(cityView);
            equipShell.setPosition(ac.getX(), ac.getY());
            equipShell.setSize(ac.getWidth(), ac.getHeight());
            itemShell.setPosition(ac.getX(), ac.getY());
            itemShell.setSize(ac.getWidth(), ac.getHeight());

            attrTab.setSize(82, attrTab.getHeight());
            equipTab.setSize(82, equipTab.getHeight());
            itemTab.setSize(82, itemTab.getHeight());
            // showTab and onPress use this order: 0 attributes, 1 equipment, 2 items.
            panelPairs[0] = new ButtonPair<>(attrTab, ac);
            panelPairs[1] = new ButtonPair<>(equipTab, this.equipShell);
            panelPairs[2] = new ButtonPair<>(itemTab, this.itemShell);

            for (int i = 0; i < panelPairs.length; i++) {
                panelTabs.placeSlotAtOwnPosition(panelPairs[i]);
            }
            // 装备栏
            equipSlots[1] = new NobleMarker((SpriteWidget) mainPage.getChildById(13));
            equipSlots[2] = new NobleMarker((SpriteWidget) mainPage.getChildById(14));
            equipSlots[3] = new NobleMarker((SpriteWidget) mainPage.getChildById(11));
            equipSlots[4] = new NobleMarker((SpriteWidget) mainPage.getChildById(12));
            equipSlots[0] = new NobleMarker((SpriteWidget) mainPage.getChildById(10));
            attrBar.setImageId(1930);
            // The progress bar takes the bounds of image 116 and disables it. Image 100 on layer
            // 34 gets the same treatment for equipBar.
            ImagePart bacReplacer = (ImagePart) attrPage.getChildById(116);
            attrBar.setPosition(bacReplacer.getX(), bacReplacer.getY());
            attrBar.setSize(bacReplacer.getWidth(), bacReplacer.getHeight());
            bacReplacer.setEnabled(false);
            attrPage.addChild(attrBar);

            equipBar.setImageId(1930);
            ImagePart bacReplacer2 = (ImagePart) mainPage.getChildById(100);
            equipBar.setPosition(bacReplacer2.getX(), bacReplacer2.getY());
            equipBar.setSize(bacReplacer2.getWidth(), bacReplacer2.getHeight());
            bacReplacer2.setEnabled(false);
            mainPage.addChild(equipBar);

            // The view takes the basic-info page's size, and the 80×80 close button sits in its
            // top-right corner.
            setSize(attrPage.getWidth(), attrPage.getHeight());
            floatButton.setSize(80, 80);
            floatButton.setPosition(getWidth() - floatButton.getWidth(), 0);
            addChild(floatButton);
        }
        resetPanel();
        if (GameEngine.getScreenWidth() <= getWidth() && GameEngine.getScreenHeight() <= getHeight()) {
            GameController.mainPanel.setActive(false);
        }
        center();
    }

    /**
     * 返回当前武将已装备的同类型物品
     *
     * @param item
     * @return
     */
    public RankRecord findEquippedSameType(RankRecord item) {
        for (int i = 0; i < equipSlots.length; i++) {
            RankRecord record = (RankRecord) equipSlots[i].userData;
            if (record != null && item != null && record.grade == item.grade) {
                lastSelectedItem = record;
                return record;
            }
        }
        return null;
    }

    public void showGeneral(long generalId) {
        showGeneral(generalId, 0);
    }

    /**
     * 解雇武将结果
     */
    public void syncGuild(ProtocolMessage m) {
        if (isEnabled()) {
            if (m.readBoolean()) {
                if (selectedPower != null) {
                    int index = cardList.indexOfChild(selectedPower);
                    int size = cardList.getChildCount() - 1;
                    cardList.removeChildAt(index);
                    if (index == size) {
                        index--;
                        switchTab(index);
                    } else {
                        switchTab(index);
                    }
                }
                FloatingToast.show("解雇武将成功！");
            } else {
                FloatingToast.show(m.readString());
            }
        }
    }


    /**
     * 请求查看目标的信息
     *
     * @param targetId 查看目标
     */
    public void requestInfo(long targetId) {
        if (!statsReceived) {
            PacketHandler.INSTANCE.sendLongRequest7805(targetId);
            showHeroDetail(null);
        }
    }

    /**
     * 鼠标停留在的位置
     *
     * @param record
     */
    public void setHoverItem(RankRecord record) {
        hoverItem = record;
    }

    /**
     * Layout after the success flag: the equipment list, the unit block and an int power. Setting
     * loaded stops refreshSelectedUnit from asking again. Replies that arrive with no unit
     * selected are ignored.
     */
    public void onResponse8017(ProtocolMessage m) {
        if (selectedPower != null) {
            if (m.readBoolean()) {
                // Both this and onResponse8026 read the same equip-list layout.
                readEquipList(m); //装备
                fillUnitState(selectedPower.entry, m);
                selectedPower.entry.power = m.readInt();
                selectedPower.loaded = true;
                showUnitDetail(selectedPower.entry);
                refreshPanel(selectedPower);
            } else {
                FloatingToast.show(m.readString());
            }
        }
    }

    /**
     * 是否显示主按键
     *
     * @param display
     */
    public void setUpgradeReady(boolean display) {
        // The button stays hidden until guide step 214 is complete. Showing it closes the stage
        // system. The same guide widget 140 is also driven by setSoulReady.
        if (!GuideManager.instance.isCompleted((short) 214)) {
            display = false;
        }
        if (display) {
            // Showing the button also hides the nobility window.
            GameController.nobilityWindow.setShown(false);
        }
        fadePanelA.setEnabled(display);
        com.app.ui.widget.Widget widget = GuideManager.instance.getTaskUi((short) 140);
        if (widget != null) {
            widget.setActive(display);
        }
    }

    @Override
    public void hide() {
        updateStats(null);
        itemShell.removeAllChildren();
        equipShell.removeAllChildren();
        ResourceManager.getInstance().unloadData(2074);
        ResourceManager.getInstance().unloadData(4553);
        attrPage.releaseChildren();
        mainPage.releaseChildren();
        placeholderActor.resetEquipment();
        QueueHandler.instance.clearAll();
        resetPanel();
        GameController.mainPanel.setActive(true);
    }

    /**
     * 显示装备&道具界面
     *
     * @param index
     */
    public void showTab(int index) {
        switch (index) {
            case 0:
                //详情
                requestInfo(currentActor.id);
                tabGroup.selectIndex(0);
                panelTabs.selectIndex(0);
                break;
            case 1:
                //属性
                panelTabs.selectSlot(panelPairs[0], false);
                break;
            case 2:
                //装备
                tabGroup.selectPage(1, true);
                panelTabs.selectSlot(panelPairs[1], true);
                break;
            case 3:
                //道具
                tabGroup.selectPage(1, true);
                panelTabs.selectSlot(panelPairs[2], true);
                break;
        }
    }

    /**
     * 打开武将信息
     *
     * @param id
     */
    public void openGeneral(long id) {
        // dataLoaded is true after resetPanel and false after refreshPage. Only the former sends a
        // request.
        if (dataLoaded) {
            PacketHandler.INSTANCE.sendLongRequest8024(id);
        } else {
            switchTab(0);
        }
    }

    /**
     * Replies that arrive with no unit selected are ignored. On success it only replaces the
     * equipment list and slots, leaving the unit's stats as they were.
     */
    public void onResponse8026(ProtocolMessage m) {
        if (selectedPower != null) {
            if (m.readBoolean()) {
                readEquipList(m);
                refreshPanel(selectedPower);
            } else {
                FloatingToast.show(m.readString());
            }
        }
    }

    /**
     * 设置右侧按键是否显示
     *
     * @param enabled
     */
    public void setSoulReady(boolean enabled) {
        if (!GuideManager.instance.isCompleted((short) 213)) {
            enabled = false;
        }
        if (enabled) {
            fadePanelB.setAlpha(15);
            fadePanelB.setEnabled(true);
        } else {
            fadePanelB.setEnabled(false);
        }
        com.app.ui.widget.Widget widget = GuideManager.instance.getTaskUi((short) 140);
        if (widget != null) {
            widget.setActive(enabled);
        }
    }

    /**
     * 请求武将的官品列表
     */
    public void requestTitleList(long id) {
        if (!teamPanel.visible) {
            teamPanel.reset();
            PacketHandler.INSTANCE.sendLongRequest8031(id);
        }
    }

    /**
     * 道具使用结果
     *
     * @param m
     */
    public void applyUpdate(ProtocolMessage m) {
        Actor player = Game.playerInfo;
        switch (m.getId()) {
            case 8032:
                if (selectedPower != null) {
                    if (m.readBoolean()) {
                        // Skips one int that is not used; the level and exp read after it update
                        // the selected unit.
                        m.readInt();
                        short level = m.readShort();
                        int exp = m.readInt();
                        PacketHandler.INSTANCE.onResponse8051(m);
                        selectedPower.entry.shortField = level;
                        selectedPower.entry.count = exp;
                        showUnitDetail(selectedPower.entry);
                        break;
                    }
                    FloatingToast.show(m.readString());
                }
                break;
            case 8037:
            case 8046:
            case 8047:
                if (m.readBoolean()) { //道具使用成功
                    PacketHandler.INSTANCE.onResponse8051(m);
                    FloatingToast.show("使用道具成功！");
                } else {
                    FloatingToast.show(m.readString());
                }
                break;
            case 8038:
                if (m.readBoolean()) {
                    FloatingToast.show("增加了" + m.readInt() + "银币！");
                    PacketHandler.INSTANCE.onResponse8051(m);
                } else {
                    FloatingToast.show(m.readString());
                }
                break;

            case 8040:
                if (m.readBoolean()) {
                    PacketHandler.INSTANCE.onResponse8051(m);
                    long amount = m.readLong();
                    Actor.getMainPlayer().spirit = amount;
                } else {
                    FloatingToast.show(m.readString());
                }
                break;
            case 8044:
                if (m.readBoolean()) {
                    byte grade = m.readByte();
                    int amount = m.readInt();
                    // Grade 28 sets the player's rank from the amount (kept as a short), and grade
                    // 30 sets online; any other grade only shows the toast.
                    if (grade == 28) {
                        player.rank = (short) amount;
                    } else if (grade == 30) {
                        player.online = true;
                    }
                    FloatingToast.show("使用道具成功！");
                    PacketHandler.INSTANCE.onResponse8051(m);
                } else {
                    FloatingToast.show(m.readString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载属性名称
     */
    void loadLabels() {
        // Plain | checks all three arrays, and the arrays are rebuilt only when any of them is
        // missing. Each label is a primaryStrings entry followed by a full-width colon.
        boolean empty = attrLabels == null | combatLabels == null | detailLabels == null;
        if (empty) {
            IntHashMap labels = PacketHandler.primaryStrings;
            attrLabels = new String[]{(String) labels.get(1) + "：", (String) labels.get(2) + "：", (String) labels.get(4) + "：",
                    (String) labels.get(6) + "：", (String) labels.get(3) + "：", ""};
            combatLabels = new String[]{(String) labels.get(7) + "：", (String) labels.get(8) + "：", (String) labels.get(9) + "：",
                    (String) labels.get(10) + "："};
            detailLabels = new String[]{(String) labels.get(12) + "：", (String) labels.get(11) + "：",
                    (String) labels.get(16) + "：", (String) labels.get(15) + "：", (String) labels.get(13) + "：",
                    (String) labels.get(14) + "：", (String) labels.get(25) + "：", (String) labels.get(24) + "："};
        }
    }

    /**
     * On success, shown items are removed from the queue and the pending equip is cleared.
     * onResponse8011 does the same but leaves pendingEquip alone.
     */
    public void onResponse8010(ProtocolMessage m) {
        if (m.readBoolean()) {
            readEquipUpdate(m);
            if (selectedPower != null) {
                applySlots(selectedPower, true);
                pendingEquip = null;
            }
        } else {
            FloatingToast.show(m.readString());
        }
    }

    /**
     * While the battle page is showing, the current sub-tab is selected again so its contents are
     * redrawn.
     */
    public void updateTabs() {
        if (isEnabled()) {
            PartButton current = tabGroup.getCurrentSlot().button;
            if (battleInfoTab.equals(current)) {
                panelTabs.selectPage(panelTabs.getCurrentIndex(), true);
            }
        }
    }

    /**
     * Also called when equipping; it updates the slots and the queue like onResponse8010.
     */
    public void onResponse8011(ProtocolMessage m) {
        if (m.readBoolean()) {
            readEquipUpdate(m);
            if (selectedPower != null) {
                applySlots(selectedPower, true);
            }
        } else {
            FloatingToast.show(m.readString());
        }
    }

    /**
     * 显示武将信息
     */
    public void refreshSelectedUnit() {
        // A general's details are requested once. The panels are blanked until onResponse8017 sets
        // loaded.
        if (selectedPower != null) {
            UnitState unit = selectedPower.entry;
            if (!selectedPower.loaded) { //武将信息未拉取时先请求
                PacketHandler.INSTANCE.sendLongBoolLongRequest(unit.owner.timestamp, unit.owner.premium, unit.owner.score);
                showUnitDetail(null);
                refreshPanel(null);
            } else {
                showUnitDetail(unit);
                refreshPanel(selectedPower);
            }
        }
    }

    /**
     * Passes the whole message to the title page, which reads it.
     */
    public void applyStatus(ProtocolMessage m) {
        titlePage.addChildListener(m);
    }

    /**
     * Rebuilds cardList from the first RankedEntry.counter entries of the registry, each wrapped
     * in a new UnitState and PowerBar. dataLoaded false makes openGeneral reselect locally, and
     * selecting index 0 loads the first unit's details.
     */
    public void refreshPage() {
        if (isEnabled()) {
            dataLoaded = false;
            clearLists();
            currentActor.equipments.clear();
            List<RankedEntry> entries = RankedEntry.registry;
            for (int i = 0; i < RankedEntry.counter; i++) {
                RankedEntry state = entries.get(i);
                PowerBar bar = new PowerBar(new UnitState(state));
                cardList.addChild(bar);
            }
            TipWindow.dismissAll();
            this.switchTab(0);

        }
    }

    /**
     * A leading 0 means the server answered. A following true applies selectedItem, or -1 when it
     * is null; a false shows nothing.
     */
    public void applyChoice(ProtocolMessage m) {
        if (m.readByte() == 0) {
            if (m.readBoolean()) {
                if (selectedItem == null) {
                    Game.playerInfo.titleId = -1;
                    FloatingToast.show("隐藏华丽称号成功！");
                } else {
                    Game.playerInfo.titleId = selectedItem.itemId;
                    FloatingToast.show("切换华丽称号成功！");
                }
            }
        } else {
            FloatingToast.show(m.readString());
        }
    }

    public long getGeneralId() {
        return currentActor.id;
    }

    /**
     * 称号更换
     *
     * @param m
     */
    public void applyNotify(ProtocolMessage m) {
        int titleId = m.readInt();
        Actor.getMainPlayer().titleId = titleId;
        if (titleId > 0) {
            FloatingToast.show(HtmlBuilder.font("获得华丽称号：") + HtmlBuilder.pictureTag(titleId));
            titlePage.dirty3.reset();
        }
    }

    /**
     * 武将团列表
     *
     * @param m
     */
    public void onResponse8031(ProtocolMessage m) {
        if (m.readBoolean()) {
            byte count = m.readByte();
            for (int i = 0; i < count; i++) {
                String name = m.readString();
                int level = m.readInt();
                int type = m.readInt();
                int id = m.readInt();
                teamPanel.addMember(name, level, id, type);
            }
            // visible being true stops requestTitleList from re-requesting until teamPanel is
            // reset.
            teamPanel.visible = true;
        } else {
            FloatingToast.show(m.readString());
        }
    }

    /**
     * Hides this view first. The message is one squad block, a byte count, then that many further
     * blocks. Empty blocks add nothing, so the page opens only if some block had items.
     */
    public void onResponse8052(ProtocolMessage m) {
        setShown(false);
        readSquadList(m);
        byte count = m.readByte();
        for (int i = 0; i < count; i++) {
            readSquadList(m);
        }
        if (squads.size() > 0) {
            new EquipPage(this);
        }
    }

    /**
     * Rereads only the unit block (no equipment list) into the selected unit and redraws it. With
     * nothing selected the message is left unread.
     */
    public void onResponse8057(ProtocolMessage m) {
        if (selectedPower != null) {
            UnitState unit = selectedPower.entry;
            fillUnitState(unit, m);
            showUnitDetail(unit);
        }
    }

}

/*
 * Runs a four-page equipment forging window (enhance, wash, transfer, upgrade) whose pages share
 * one tabBar, one group list on the left and one equipment list beside it. reload fills
 * groupListView with a BagPanel per RankedEntry plus a trailing panel, and showGroupDialog either
 * requests a group's equipment or reuses what is cached. onResponse8014 parses the reply through
 * readGroupPacket and shows the items through refreshGroupList. onPress turns taps into the shared
 * picks selectedEquip and oldEquip, and action methods check those picks before sending requests
 * through PacketHandler.INSTANCE. The onResponse methods then read each reply in wire order and
 * update the same picks, costs, cooldown and labels. onShow must run first, since it builds every
 * slot and button that the other methods touch.
 */
package com.a.item;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.RankedEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.QueueHandler;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.ListItem;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.Arrays;
import java.util.List;

public class EquipForgeWindow extends SceneView implements ConfirmListener {
    /**
     * Static, so one instance is shared by every window. It is built once, on the first onShow
     * that finds it null, and each transfer preview in onResponse8036 wraps it in a fresh
     * BagItemCell.
     */
    private static RankRecord defaultEquip;
    /**
     * Text part 300 of the enhance page, moved into place in onShow. While the enhance page is
     * current, onStateChange recolours it and rewrites it with the countdown text.
     */
    private TextPart cooldownLabel;
    /**
     * The wash mode the wash button acts on, set when one of tabButtons is pressed and reset to
     * tabButtons[0] on every show.
     */
    private ListItem selectedTab;
    /**
     * The BagPanel whose items fill equipListView. It stays null until a group is pressed or
     * reload selects the first one, and onResponse8014 ignores replies while it is null.
     */
    private BagPanel selectedGroup;
    /**
     * Second pick on the transfer page, the source side of a transfer. It is cleared on page
     * switches, on tapping subSlot and after a successful onResponse8008.
     */
    private BagItemCell oldEquip;
    /**
     * Candidate attribute set from readTierTable. replaceAttrs sends its type, and onResponse8021
     * copies its entries into selectedEquip.positions. A new equipment pick drops it, because its
     * values belong to the earlier equipment.
     */
    ItemInfo pendingAttrs;
    /**
     * setSelected refuses to send a directed wash while this is null; otherwise it sends its
     * slotType.
     */
    ItemPosition selectedAttr;
    /**
     * Result held between a preview reply and its apply step. onResponse8020 fills a cell with no
     * item that carries only a skill name and description, and onResponse8036 stores a cell built
     * on defaultEquip.
     */
    private BagItemCell pendingEquip;
    /**
     * Created in the first onShow with this window as owner. The wash button's batch mode opens
     * it, and the normal and directed modes mark its matching button first.
     */
    BatchRefineDialog batchRefineDialog;
    /**
     * Shows one or more attribute results from readTierTable, or the current attributes for a
     * directed wash.
     */
    RefinePanel replacePanel;
    /**
     * Shows the new skill from onResponse8020 and the transfer summary from onResponse8036.
     */
    private SkillReplaceDialog dialogPanel;
    /**
     * Last cooldown value read from the server, passed to cooldown.startMillis each time it is
     * read.
     */
    private long cooldownTime;
    /**
     * Read only when batchAllowed arrives true, so a reply that denies batch wash leaves the
     * previous value in place.
     */
    byte batchCost;
    /**
     * Shown in the label of tabButtons[1] after each group reply.
     */
    long directedCost;
    /**
     * Shown in the label of tabButtons[2] after each group reply.
     */
    private long weaponSkillCost;
    /**
     * Gates superTransferButton. It is cleared on show until a group reply sets it; when false,
     * the refusal toast shows transferVipLevel.
     */
    private boolean transferAllowed;
    private byte transferVipLevel;
    /**
     * Gates the batch wash mode in the same way, with batchVipLevel in the refusal toast.
     */
    private boolean batchAllowed;
    private byte batchVipLevel;
    /**
     * Gates enhanceEquip. Server replies set it, onStateChange raises it once the countdown
     * finishes, onResponse8023 sets it after a paid reset, and onShow clears it.
     */
    private boolean cooldownReady;
    /**
     * Index of the tabBar page to open on the next show. setShown zeroes it and select stores a
     * caller's value; onShow turns anything outside 0 to 2 into 0, so the upgrade page, added
     * fourth, is never opened through it.
     */
    private int tabIndex;
    /**
     * Primary pick and the target of every action request. On the transfer page it is the
     * destination equipment and needs an enhance level above 0.
     */
    BagItemCell selectedEquip;
    /**
     * Super-transfer flag of the last transferEquip call, sent again by confirmTransfer.
     */
    private boolean keepAttrs;
    /**
     * Both of these hold x coordinates for washButton: tabX is its own x after layout, used while
     * replaceButton is shown beside it, and tabY centres it across the wash page while
     * replaceButton is disabled.
     */
    private int tabX;
    private int tabY;
    /**
     * Sprite slots fetched by id from the page layers in onShow. Each one is null until that first
     * show runs.
     */
    private SpriteWidget equipSlot;
    private SpriteWidget coinIcon;
    private SpriteWidget transferSlot;
    private SpriteWidget mainSlot;
    private SpriteWidget subSlot;
    /**
     * An 80 by 80 area placed at the window's top-right corner in onShow; pressing it hides the
     * window.
     */
    private final SpriteWidget equipPanel = new SpriteWidget();
    private final LabelButton enhanceTab = new LabelButton("强化");
    final LabelButton washTab = new LabelButton("淬洗");
    final LabelButton transferTab = new LabelButton("转移");
    private final LabelButton upgradeTab = new LabelButton("升级");
    /**
     * The page tab pressed last, starting on enhanceTab. refreshGroupList, drawSelf, onStateChange
     * and the item-press branch all check it.
     */
    LabelButton currentTab = this.enhanceTab;
    /**
     * Holds the pages in the order they are added in onShow: enhance, wash, transfer and upgrade,
     * so index 3 is the upgrade page.
     */
    private final PageContainer tabBar = new PageContainer((byte) 1);
    private final SlotLabelPanel equipListView = new SlotLabelPanel();
    private final GridScrollPanel groupListView = new GridScrollPanel();
    /**
     * Stays true until the one-time widget build in onShow has finished.
     */
    private volatile boolean firstShow = true;
    private LabelButton enhanceButton = new LabelButton();
    private LabelButton resetButton;
    private LabelButton replaceButton;
    private LabelButton washButton;
    private LabelButton transferButton;
    private LabelButton superTransferButton;
    private RichText detailBox;
    /**
     * The four wash modes. They share buttonGroup; index 0 is the normal wash, 1 directed, 2
     * weapon skill and 3 batch.
     */
    ListItem[] tabButtons;
    private ButtonGroup buttonGroup;
    /**
     * Used only to confirm a paid cooldown reset. onConfirm compares the dialog it gets against
     * this instance.
     */
    private ConfirmDialog confirmDialog;
    public final Countdown cooldown;
    /**
     * Rich-text source for detailBox, rebuilt by readGroupPacket after its length is reset to 0.
     */
    private StringBuilder detailText;
    /**
     * Upgrade page content. It is laid out in onShow, reset when the upgrade tab is pressed and
     * receives every press at the end of onPress.
     */
    public final UpgradePanel upgradePanel;

    /**
     * Only allocates widgets and helpers. Sizes, positions and layer wiring wait until the first
     * onShow, because they need loaded sprites and layers.
     */
    public EquipForgeWindow() {
        this.resetButton = new LabelButton();
        this.replaceButton = new LabelButton();
        this.washButton = new LabelButton();
        this.transferButton = new LabelButton();
        this.superTransferButton = new LabelButton();
        this.detailBox = new RichText();
        this.tabButtons = new ListItem[4];
        this.buttonGroup = new ButtonGroup();
        this.confirmDialog = new ConfirmDialog();
        this.cooldown = new Countdown(false, true);
        this.detailText = new StringBuilder(100);
        this.upgradePanel = new UpgradePanel();
    }

    /**
     * Fills the enhance page (layer 31): label 100 gets the quality string with "+" and level,
     * label 101 the same string with "+" and power, and label 102 the iconId value with the silver
     * coin unit. For example, with quality text Q, level 3 and power 4, the labels read Q+3 and
     * Q+4. A null cell blanks them all.
     */
    private void updateEquipDetails(final BagItemCell selectedEquip) {
        final PartContainer layer = ResourceManager.getInstance().getLayer(31);
        if (selectedEquip != null) {
            // With no string for this quality, the level and power labels are both blanked instead
            // of showing "null+n".
            if (PacketHandler.primaryStrings.get(selectedEquip.quality) == null) {
                ((TextPart) layer.getChildById(100)).setText("");
            } else {
                ((TextPart) layer.getChildById(100)).setText(PacketHandler.primaryStrings.get(selectedEquip.quality) + "+" + selectedEquip.level);
            }
            if (PacketHandler.primaryStrings.get(selectedEquip.quality) == null) {
                ((TextPart) layer.getChildById(101)).setText("");
            } else {
                ((TextPart) layer.getChildById(101)).setText(PacketHandler.primaryStrings.get(selectedEquip.quality) + "+" + selectedEquip.power);
            }
            ((TextPart) layer.getChildById(102)).setText(selectedEquip.iconId + "银币");
            // Zero stars hides both the star image 103 and its count label 104; any other count
            // shows both, with the count as text.
            if (selectedEquip.stars == 0) {
                ((ImageElement) layer.getChildById(103)).setEnabled(false);
                ((TextPart) layer.getChildById(104)).setEnabled(false);
            } else {
                ((ImageElement) layer.getChildById(103)).setEnabled(true);
                final TextPart textPart = (TextPart) layer.getChildById(104);
                textPart.setEnabled(true);
                textPart.setText("" + selectedEquip.stars);
            }
            this.equipSlot.setSprite(selectedEquip.item.slot, SpriteWidget.STATE_NORMAL);
        } else {
            // Clears labels 100, 101 and 102, the three text labels set above.
            for (int i = 0; i < 3; ++i) {
                ((TextPart) layer.getChildById(i + 100)).setText("");
            }
            ((ImageElement) layer.getChildById(103)).setEnabled(false);
            ((TextPart) layer.getChildById(104)).setEnabled(false);
            // -1 is the sprite id this class uses whenever a slot has no equipment.
            this.equipSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
        }
    }

    /**
     * Rebuilds equipListView from the group's cached items. BagItemCell.background is emptied
     * first, so only the cells shown now share that selection group.
     */
    private void refreshGroupList(final BagPanel selectedGroup) {
        this.equipListView.removeAllChildren();
        BagItemCell.background.clear();
        if (selectedGroup != null) {
            int n = 0;
            for (int i = 0; i < selectedGroup.items.length; ++i) {
                final BagItemCell bagItemCell = selectedGroup.items[i];
                // Off the upgrade page every item is listed; on it, only items whose extra byte
                // has flag 32 are listed.
                if (this.currentTab != this.upgradeTab || (this.currentTab == this.upgradeTab && AnimMath.hasFlag(bagItemCell.item.extra, (byte) 32))) {
                    bagItemCell.setGroup(BagItemCell.background);
                    this.equipListView.addChild(bagItemCell);
                    ++n;
                }
            }
            // the group has equipment, but none of it fits the current tab
            this.equipListView.wideLayout = selectedGroup.items.length != 0 && n == 0;
        }
        // Runs even for a null group, so the emptied list is laid out again.
        this.equipListView.layoutItems(Integer.MAX_VALUE, 1, this.equipListView.getWidth(), 0);
    }

    /**
     * Fills the wash page (layer 9) with up to three current attributes in labels 100 to 102 and
     * up to three candidates in labels 110 to 112, then refreshes the name labels and coinIcon.
     * Each label shows the attribute name, then x, then y in brackets, coloured by a lookup on
     * slotIndex.
     */
    void updateAttrLabels(final ItemPosition[] array, final ItemPosition[] array2) {
        final PartContainer layer = ResourceManager.getInstance().getLayer(9);
        if (array != null) {
            if (this.selectedEquip != null) {
                // The normal wash label shows the selected item's expireTime value as its silver
                // cost. It is set only when a current attribute array is given.
                this.tabButtons[0].setText("普通淬洗:" + this.selectedEquip.expireTime + "银币");
            }
            // Shows at most three attributes. A longer array has its extra entries ignored, and a
            // shorter one leaves the rest of the labels blank.
            for (int i = 0; i < 3; ++i) {
                if (i < array.length) {
                    final ItemPosition attr = array[i];
                    final String text = PacketHandler.primaryStrings.get(attr.slotType);
                    final Integer n = PacketHandler.integerValues.get(attr.slotIndex);
                    final TextPart textPart = (TextPart) layer.getChildById(i + 100);
                    textPart.textColor = n;
                    // Types 11 to 20 are held in tenths and shown as percentages. For example, x
                    // 35 and y 80 read 3.5%(8.0%), while another type with the same values reads
                    // 35(80).
                    if (attr.slotType >= 11 && attr.slotType <= 20) {
                        textPart.setText(text + "：" + attr.x / 10.0f + "%(" + attr.y / 10.0f + "%)");
                    } else {
                        textPart.setText(text + "：" + attr.x + "(" + attr.y + ")");
                    }
                } else {
                    ((TextPart) layer.getChildById(i + 100)).setText("");
                }
            }
        } else {
            // A null array clears four labels, 100 to 103. Label 103 is written again by
            // updateEquipNames at the end of this method.
            for (int j = 0; j < 4; ++j) {
                ((TextPart) layer.getChildById(j + 100)).setText("");
            }
        }
        if (array2 != null) {
            // Same formatting as the current attributes, but into labels 110 to 112.
            for (int k = 0; k < 3; ++k) {
                if (k < array2.length) {
                    final ItemPosition itemPosition = array2[k];
                    final String text2 = PacketHandler.primaryStrings.get(itemPosition.slotType);
                    final Integer n2 = PacketHandler.integerValues.get(itemPosition.slotIndex);
                    final TextPart textPart2 = (TextPart) layer.getChildById(k + 110);
                    textPart2.textColor = n2;
                    if (itemPosition.slotType >= 11 && itemPosition.slotType <= 20) {
                        textPart2.setText(text2 + "：" + itemPosition.x / 10.0f + "%(" + itemPosition.y / 10.0f + "%)");
                    } else {
                        textPart2.setText(text2 + "：" + itemPosition.x + "(" + itemPosition.y + ")");
                    }
                } else {
                    ((TextPart) layer.getChildById(k + 110)).setText("");
                }
            }
        } else {
            for (int l = 0; l < 4; ++l) {
                ((TextPart) layer.getChildById(l + 110)).setText("");
            }
        }
        // Runs after both arrays, whatever they held, so the name labels always follow
        // selectedEquip.
        this.updateEquipNames(this.selectedEquip);
        if (this.selectedEquip != null) {
            this.coinIcon.setSprite(this.selectedEquip.item.slot, SpriteWidget.STATE_NORMAL);
        } else {
            this.coinIcon.setSprite(-1, SpriteWidget.STATE_NORMAL);
        }
    }

    // Returns true only when the packet carried the full equipment list of the group.
    private boolean readGroupPacket(final ProtocolMessage protocolMessage, final BagPanel bagPanel) {
        // Fields must be read in exactly this order. Skipping or reordering a read shifts every
        // later field. The first boolean marks success; on failure the only other field is a toast
        // message.
        boolean f = protocolMessage.readBoolean();
        if (f) {
            this.cooldownReady = protocolMessage.readBoolean();
            this.cooldownTime = protocolMessage.readLong();
            this.cooldown.startMillis(this.cooldownTime);
            // A true b2 marks a status-only reply: nothing more is read, and the method returns
            // false, so no list refresh follows.
            final boolean b2 = protocolMessage.readBoolean();
            if (!b2) {
                this.transferAllowed = protocolMessage.readBoolean();
                this.transferVipLevel = protocolMessage.readByte();
                this.batchAllowed = protocolMessage.readBoolean();
                this.batchVipLevel = protocolMessage.readByte();
                if (this.batchAllowed) {
                    this.batchCost = protocolMessage.readByte();
                }
                // b picks one of two header layouts for detailText; the text is emptied first so
                // old headers never pile up.
                final boolean b = protocolMessage.readBoolean();
                this.detailText.setLength(0);
                if (b) {
                    // n is the padding after each string, worked out from the one before. With a
                    // first string of length 10, it is followed by spaces(0), n becomes (10 - 0) /
                    // 2 = 5, and the second string is followed by 5 spaces.
                    int n = 0;
                    for (int i = 0; i < 2; ++i) {
                        final String string = protocolMessage.readString();
                        HtmlBuilder.appendFont(this.detailText, string).append(HtmlBuilder.spaces(n));
                        n = (string.length() - n) / 2;
                    }
                } else {
                    // A title, then a byte count of lines, each padded by half its length
                    // difference from the title. For example, a title of 12 characters and a line
                    // of 8 give spaces(2) before that line.
                    final String string2 = protocolMessage.readString();
                    HtmlBuilder.appendFont(this.detailText, string2);
                    for (byte byte1 = protocolMessage.readByte(), b3 = 0; b3 < byte1; ++b3) {
                        final String string3 = protocolMessage.readString();
                        this.detailText.append(HtmlBuilder.spaces((string2.length() - string3.length()) / 2));
                        HtmlBuilder.appendFont(this.detailText, string3);
                    }
                }
                // Both costs reach tabButtons[1] and tabButtons[2] only through onResponse8014.
                this.directedCost = protocolMessage.readLong();
                this.weaponSkillCost = protocolMessage.readLong();
                // Three strings for labels 13 to 15 of the transfer page (layer 29).
                final String string4 = protocolMessage.readString();
                final String string5 = protocolMessage.readString();
                final String string6 = protocolMessage.readString();
                final PartContainer layer = ResourceManager.getInstance().getLayer(29);
                ((TextPart) layer.getChildById(13)).setText(string4);
                ((TextPart) layer.getChildById(14)).setText(string5);
                ((TextPart) layer.getChildById(15)).setText(string6);
                // Passed to upgradePanel as its hint text.
                final String string7 = protocolMessage.readString();
                this.upgradePanel.drawHint(string7);
                // With a null bagPanel the item list is left unread. onResponse8014 only
                // calls this with a non-null group.
                if (bagPanel != null) {
                    // The count is a byte, and the whole items array is replaced. Each item is
                    // looked up or created in the main player's bag by its long and int keys, and
                    // the wire fields are then copied onto the new cell.
                    final byte byte2 = protocolMessage.readByte();
                    bagPanel.items = new BagItemCell[byte2];
                    for (int j = 0; j < byte2; ++j) {
                        final int int1 = protocolMessage.readInt();
                        final long long1 = protocolMessage.readLong();
                        final BagItemCell bagItemCell = new BagItemCell(Actor.getMainPlayer().bag.getOrCreateItem(long1, true, int1));
                        bagItemCell.item.nickname = protocolMessage.readString();
                        bagItemCell.item.sortRank = protocolMessage.readByte();
                        bagItemCell.item.grade = protocolMessage.readByte();
                        bagItemCell.item.sortIndex = protocolMessage.readShort();
                        bagItemCell.quality = protocolMessage.readByte();
                        bagItemCell.level = protocolMessage.readInt();
                        bagItemCell.power = protocolMessage.readInt();
                        bagItemCell.iconId = protocolMessage.readInt();
                        bagItemCell.stars = protocolMessage.readInt();
                        // Only grades 5 to 7 carry a name and description. The same range is
                        // treated as a main weapon by updateEquipNames and upgradeMainWeapon.
                        if (bagItemCell.item.grade >= 5 && bagItemCell.item.grade <= 7) {
                            bagItemCell.itemName = protocolMessage.readString();
                            bagItemCell.itemDesc = protocolMessage.readString();
                        }
                        // The attribute list has its own byte count, each entry being type, index,
                        // x and y.
                        final byte byte3 = protocolMessage.readByte();
                        bagItemCell.positions = new ItemPosition[byte3];
                        for (int k = 0; k < byte3; ++k) {
                            (bagItemCell.positions[k] = new ItemPosition()).slotType = protocolMessage.readByte();
                            bagItemCell.positions[k].slotIndex = protocolMessage.readByte();
                            bagItemCell.positions[k].x = protocolMessage.readInt();
                            bagItemCell.positions[k].y = protocolMessage.readInt();
                        }
                        // slot is the sprite id used by the equipment slots, expireTime is shown
                        // as the normal wash cost, and extra holds the flags refreshGroupList
                        // tests.
                        bagItemCell.item.slot = protocolMessage.readInt();
                        bagItemCell.expireTime = protocolMessage.readLong();
                        bagItemCell.item.extra = protocolMessage.readByte();
                        bagPanel.items[j] = bagItemCell;
                    }
                    // Sorted by BagItemCell's own ordering, so the list order need not match the
                    // order on the wire.
                    Arrays.sort(bagPanel.items);
                }
            }
            // Full data, including the item list when a group was given, makes the method return
            // true.
            f = !b2;
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
        return f;
    }

    /**
     * Fills the wash page's name label 103 and description label 253. Grades 5 to 7 use the cell's
     * own name and description; other grades use the item nickname and no description.
     */
    private void updateEquipNames(final BagItemCell bagItemCell) {
        final PartContainer layer = ResourceManager.getInstance().getLayer(9);
        if (bagItemCell != null) {
            if (bagItemCell.item.grade >= 5 && bagItemCell.item.grade <= 7) {
                ((TextPart) layer.getChildById(103)).setText(bagItemCell.itemName);
                ((TextPart) layer.getChildById(253)).setText(bagItemCell.itemDesc);
            } else {
                ((TextPart) layer.getChildById(103)).setText(bagItemCell.item.nickname);
                ((TextPart) layer.getChildById(253)).setText("");
            }
        } else {
            ((TextPart) layer.getChildById(103)).setText("");
            ((TextPart) layer.getChildById(253)).setText("");
        }
    }

    /**
     * Normal wash request for selectedEquip. The flag goes to the server unchanged, and the wash
     * button's normal mode passes false.
     */
    void washAttrs(final boolean b) {
        final BagItemCell selectedEquip = this.selectedEquip;
        if (selectedEquip != null) {
            PacketHandler.INSTANCE.sendLongIntLongBoolRequest(Actor.getMainPlayer().id, selectedEquip.item.getRank(), selectedEquip.item.playerId, b);
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Directed wash request: it needs both a selected equipment and a chosen attribute, and sends
     * that attribute's slotType along with the flag.
     */
    void setSelected(final boolean b) {
        final BagItemCell selectedEquip = this.selectedEquip;
        if (selectedEquip != null) {
            final ItemPosition selectedAttr = this.selectedAttr;
            if (selectedAttr != null) {
                PacketHandler.INSTANCE.sendLongIntLongBoolIntRequest8019(Actor.getMainPlayer().id, selectedEquip.item.getRank(), selectedEquip.item.playerId, b, selectedAttr.slotType);
            } else {
                FloatingToast.show(AnimMath.format("请选择一个#s！", new Object[]{"属性粹洗"}));
            }
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Sends the type of pendingAttrs for selectedEquip. On the wash page, pendingAttrs is set by
     * readTierTable when there is a single result.
     */
    void replaceAttrs(final boolean b) {
        if (this.selectedEquip != null) {
            if (this.pendingAttrs != null) {
                PacketHandler.INSTANCE.sendLongIntLongIntRequest(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId, this.pendingAttrs.type);
            } else {
                FloatingToast.show(AnimMath.format("请选择一个#s！", new Object[]{"属性替换"}));
            }
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Passes false, so a group whose items are already cached is shown again without a new
     * request.
     */
    private void refreshGroupPanel() {
        this.showGroupDialog(false);
    }

    /**
     * The player level must be strictly above the item's sortIndex, and the cooldown must be
     * ready. For example, at level 40 an item with sortIndex 39 is sent, but one with sortIndex 40
     * is refused.
     */
    private void enhanceEquip() {
        final BagItemCell selectedEquip = this.selectedEquip;
        if (selectedEquip != null) {
            if (Actor.getMainPlayer().level > selectedEquip.item.sortIndex) {
                if (this.cooldownReady) {
                    PacketHandler.INSTANCE.sendLongIntLongRequest8007(Actor.getMainPlayer().id, selectedEquip.item.getRank(), selectedEquip.item.playerId);
                } else {
                    FloatingToast.show("耐心等待过冷却时间过后操作！");
                }
            } else {
                FloatingToast.show("装备的强化等级不能超过主将的等级！");
            }
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Needs both picks and an enhanced destination. It sends the gem checkbox state from
     * transferSlot and the super-transfer flag, then keeps the flag in keepAttrs so
     * confirmTransfer can repeat it.
     */
    private void transferEquip(final boolean transferAllowed) {
        if (this.selectedEquip != null && this.oldEquip != null) {
            if (this.selectedEquip.item.sortIndex > 0) {
                PacketHandler.INSTANCE.sendComplexRequest8036(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId, this.oldEquip.item.getRank(), this.oldEquip.item.playerId, this.transferSlot.isSelected(), transferAllowed);
                this.keepAttrs = transferAllowed;
            } else {
                FloatingToast.show("旧装备没强化过不能转移！");
            }
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Only grades 5 to 7 count as main weapons; any other grade gets a toast and no request.
     */
    private void upgradeMainWeapon() {
        final BagItemCell selectedEquip = this.selectedEquip;
        if (selectedEquip != null) {
            if (selectedEquip.item.grade >= 5 && selectedEquip.item.grade <= 7) {
                PacketHandler.INSTANCE.sendLongIntLongRequest8020(Actor.getMainPlayer().id, selectedEquip.item.getRank(), selectedEquip.item.playerId);
            } else {
                FloatingToast.show("不是主武器！");
            }
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Reads a list of attribute result sets and returns how many there were, or -1 when the reply
     * reports failure. The caller's later flow depends on whether one or several results arrived.
     */
    private int readTierTable(final ProtocolMessage protocolMessage) {
        byte byte1;
        if (protocolMessage.readBoolean()) {
            byte1 = protocolMessage.readByte();
            final ItemInfo[] array = new ItemInfo[byte1];
            for (int i = 0; i < byte1; ++i) {
                final ItemInfo itemInfo = new ItemInfo();
                array[i] = itemInfo;
                final ItemInfo itemInfo2 = itemInfo;
                itemInfo2.type = protocolMessage.readByte();
                final byte byte2 = protocolMessage.readByte();
                itemInfo2.entries = new ItemPosition[byte2];
                for (int j = 0; j < byte2; ++j) {
                    (itemInfo2.entries[j] = new ItemPosition()).slotType = protocolMessage.readByte();
                    itemInfo2.entries[j].slotIndex = protocolMessage.readByte();
                    itemInfo2.entries[j].x = protocolMessage.readInt();
                    itemInfo2.entries[j].y = protocolMessage.readInt();
                }
            }
            // Several results, or the directed (1) or batch (3) mode, go to replacePanel for
            // picking. A single normal-mode result becomes pendingAttrs and is shown beside the
            // current attributes.
            if (byte1 > 1 || this.tabButtons[3].isSelected() || this.tabButtons[1].isSelected()) {
                this.replacePanel.showCentered();
                this.replacePanel.showResults(array);
                this.updateAttrLabels(this.selectedEquip.positions, null);
            } else {
                this.replaceButton.setEnabled(true);
                // Moves washButton back to tabX, beside the now-enabled replace button, instead of
                // the centred tabY.
                this.washButton.setPosition(this.tabX, this.washButton.getY());
                this.pendingAttrs = array[0];
                this.updateAttrLabels(this.selectedEquip.positions, this.pendingAttrs.entries);
            }
        } else {
            FloatingToast.show(protocolMessage.readString());
            byte1 = -1;
        }
        return byte1;
    }

    /**
     * Repeats the transfer with the same two picks through sendComplexRequest. It reads the gem
     * checkbox again at call time and uses the stored keepAttrs, not a parameter.
     */
    final void confirmTransfer() {
        if (this.selectedEquip != null && this.oldEquip != null) {
            PacketHandler.INSTANCE.sendComplexRequest(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId, this.oldEquip.item.getRank(), this.oldEquip.item.playerId, this.transferSlot.isSelected(), this.keepAttrs);
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    /**
     * Keeps the transfer page's two slot sprites in step with selectedEquip and oldEquip; a
     * missing pick shows -1.
     */
    private void refreshSlots() {
        if (this.selectedEquip != null) {
            this.mainSlot.setSprite(this.selectedEquip.item.slot, SpriteWidget.STATE_NORMAL);
        } else {
            this.mainSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
        }
        if (this.oldEquip != null) {
            this.subSlot.setSprite(this.oldEquip.item.slot, SpriteWidget.STATE_NORMAL);
        } else {
            this.subSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
        }
    }

    /**
     * Only the cooldown reset dialog triggers the reset request; other dialogs reaching this
     * listener are ignored.
     */
    @Override
    public void onConfirm(final ConfirmDialog confirmDialog) {
        if (confirmDialog == this.confirmDialog) {
            PacketHandler.INSTANCE.sendLongRequest8023(Actor.getMainPlayer().id);
        }
    }

    /**
     * Reads only the cooldown header, the same three steps as the start of a full group reply.
     */
    public void onDataTablesLoad(final ProtocolMessage protocolMessage) {
        this.cooldownReady = protocolMessage.readBoolean();
        this.cooldownTime = protocolMessage.readLong();
        this.cooldown.startMillis(this.cooldownTime);
    }

    @Override
    public void onPress(final Widget widget, final TouchEvent touchEvent) {
        // The first block runs only when the pressed widget is the button of tabBar's current
        // page, that is, a page tab.
        if (this.tabBar.getCurrentSlot().button == widget) {
            final LabelButton currentTab = this.currentTab;
            this.currentTab = (LabelButton) widget;
            // Only moving onto or off the upgrade page rebuilds the list, because only that page
            // filters items by flag 32.
            if ((currentTab != this.upgradeTab && widget == this.upgradeTab) || (widget != this.upgradeTab && currentTab == this.upgradeTab)) {
                this.replaceButton.setEnabled(false);
                // Centres washButton; the replace button is disabled here, so it is not shown
                // beside it.
                this.washButton.setPosition(this.tabY, this.washButton.getY());
                this.refreshGroupList(this.selectedGroup);
            }
        }
        if (this.equipPanel.equals(widget)) {
            this.setShown(false);
        } else if (this.enhanceTab == widget) {
            this.updateEquipDetails(this.selectedEquip);
        } else if (this.washTab == widget) {
            this.updateAttrLabels(this.selectedEquip == null ? null : this.selectedEquip.positions, this.pendingAttrs != null ? this.pendingAttrs.entries : null);
        } else if (this.transferTab == widget) {
            // Entering the transfer page drops every pick and candidate, so a pick from another
            // page cannot leak into a transfer.
            this.selectedEquip = null;
            this.oldEquip = null;
            this.pendingAttrs = null;
            this.updateEquipDetails(null);
            this.updateAttrLabels(null, null);
            this.refreshSlots();
        } else if (this.upgradeTab == widget) {
            // Same reset as the transfer page, plus a fresh upgradePanel layout.
            this.selectedEquip = null;
            this.oldEquip = null;
            this.pendingAttrs = null;
            this.updateEquipDetails(null);
            this.updateAttrLabels(null, null);
            this.refreshSlots();
            this.upgradePanel.initLayout();
        } else if (this.enhanceButton == widget) {
            this.enhanceEquip();
        } else if (this.resetButton == widget) {
            // A reset is offered only while the countdown is still running; otherwise the press
            // does nothing.
            if (!this.cooldown.isFinished()) {
                // For example, 125 seconds left gives 2 + 1 = 3 gold, while exactly 120 seconds
                // gives 2.
                final int remainingSeconds = this.cooldown.getRemainingSeconds();
                // every started minute of remaining cooldown costs one gold coin
                this.confirmDialog.showConfirm("清除冷却时间", "清除冷却时间需要扣除" + (remainingSeconds / 60 + ((remainingSeconds % 60 == 0) ? 0 : 1)) + "金币", this);
            }
        } else if (this.equipSlot == widget || this.coinIcon == widget) {
            // Tapping either slot picture opens the item view for the selected equipment; with
            // none selected it does nothing.
            if (this.selectedEquip != null) {
                ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
            }
        } else if (this.replaceButton == widget) {
            this.replaceAttrs(true);
        } else if (this.washButton == widget) {
            // The wash button's action depends on selectedTab: normal wash, an attribute picker
            // for directed wash, main weapon skill wash, or the batch dialog.
            if (this.tabButtons[0].equals(this.selectedTab)) {
                // The dialog's matching mode button is marked before the request, so later dialog
                // actions use the same mode.
                this.batchRefineDialog.normalButton.setSelected(true);
                this.washAttrs(false);
            } else if (this.tabButtons[1].equals(this.selectedTab)) {
                this.batchRefineDialog.directedButton.setSelected(true);
                if (this.selectedEquip != null) {
                    // Directed wash first shows the current attributes for choosing one; the
                    // request itself is sent later through setSelected.
                    this.replacePanel.setShown(true);
                    this.replacePanel.showAttributes(this.selectedEquip.positions);
                    this.updateAttrLabels(this.selectedEquip.positions, null);
                } else {
                    FloatingToast.show("请选择一个装备！");
                }
            } else if (this.tabButtons[2].equals(this.selectedTab)) {
                this.upgradeMainWeapon();
            } else if (this.tabButtons[3].equals(this.selectedTab)) {
                // Batch wash checks the VIP permission before the selection, so a player without
                // it sees the VIP toast even with nothing selected.
                if (this.batchAllowed) {
                    if (this.selectedEquip != null) {
                        this.batchRefineDialog.showCentered();
                    } else {
                        FloatingToast.show("请选择一个装备！");
                    }
                } else {
                    FloatingToast.show(AnimMath.format("VIP#s以上才可使用！", new Object[]{this.batchVipLevel}));
                }
            }
        } else if (this.transferButton == widget) {
            this.transferEquip(false);
        } else if (this.superTransferButton == widget) {
            // The super transfer needs the permission from the last group reply; a plain transfer
            // does not.
            if (this.transferAllowed) {
                this.transferEquip(true);
            } else {
                FloatingToast.show(AnimMath.format("VIP#s以上才可使用！", new Object[]{this.transferVipLevel}));
            }
        } else if (this.mainSlot == widget) {
            // Tapping a transfer slot clears only that pick and its sprite.
            this.selectedEquip = null;
            this.mainSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
        } else if (this.subSlot == widget) {
            this.oldEquip = null;
            this.subSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
        } else {
            // A press on a wash mode button makes it selectedTab and drops any candidate from the
            // display by redrawing current attributes only.
            for (int n = 0; n < this.tabButtons.length; ++n) {
                final ListItem selectedTab = this.tabButtons[n];
                if (widget.equals(selectedTab)) {
                    this.selectedTab = selectedTab;
                    if (this.selectedEquip != null) {
                        this.updateAttrLabels(this.selectedEquip.positions, null);
                    }
                    this.replaceButton.setEnabled(false);
                    this.washButton.setPosition(this.tabY, this.washButton.getY());
                    break;
                }
            }
            // The exact runtime class is compared, so a subclass of BagPanel or BagItemCell would
            // match neither branch.
            final Class<? extends Widget> class1 = widget.getClass();
            if (class1 == BagPanel.class) {
                this.selectedGroup = (BagPanel) widget;
                // Selecting a group either requests its items or, if already expanded, lists the
                // cached ones.
                this.refreshGroupPanel();
            } else if (class1 == BagItemCell.class) {
                final BagItemCell bagItemCell = (BagItemCell) widget;
                if (this.currentTab == this.transferTab) {
                    // In transfer, the first pick must have an enhance level above 0 and becomes
                    // selectedEquip. Any different later pick becomes oldEquip. Picking
                    // selectedEquip again passes it to ItemGrid.tradeDialog.showItem.
                    if (this.selectedEquip == null) {
                        if (bagItemCell.item.sortIndex > 0) {
                            // A cell already held as oldEquip cannot also become selectedEquip.
                            if (this.oldEquip != bagItemCell) {
                                if (this.selectedEquip == bagItemCell) {
                                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
                                }
                                this.selectedEquip = bagItemCell;
                            }
                        } else {
                            FloatingToast.show("旧装备没强化过不能转移！");
                        }
                    } else if (this.selectedEquip != bagItemCell) {
                        // Picking a different cell makes it the transfer source; picking the
                        // current source again also opens its item view.
                        if (this.oldEquip == bagItemCell) {
                            ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.oldEquip.item.getRank(), this.oldEquip.item.playerId);
                        }
                        this.oldEquip = bagItemCell;
                    } else {
                        ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
                    }
                    // Runs after every transfer pick, including refused ones, so the slots always
                    // show the current picks.
                    this.refreshSlots();
                } else if (this.currentTab == this.upgradeTab) {
                    // On the upgrade page a second tap on the same item calls useItem, and a new
                    // item resets upgradePanel's slots.
                    if (this.selectedEquip == bagItemCell) {
                        ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
                    } else {
                        this.selectedEquip = bagItemCell;
                        // A new pick on the upgrade page resets upgradePanel's slots.
                        this.upgradePanel.restoreSlots();
                    }
                } else if (this.selectedEquip == bagItemCell) {
                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
                } else {
                    // On the enhance and wash pages, a new pick drops the old candidate set and
                    // refreshes both pages' labels for the new cell.
                    this.pendingAttrs = null;
                    this.selectedEquip = bagItemCell;
                    this.updateEquipDetails(bagItemCell);
                    this.updateAttrLabels(bagItemCell.positions, null);
                }
            }
        }
        // upgradePanel receives every press, including those handled above.
        this.upgradePanel.onClick(widget, touchEvent);
    }

    @Override
    public void drawSelf(final Graphics graphics, final int n, final int n2, final int n3) {
        super.drawSelf(graphics, n, n2, n3);
        // Slot 4334 is the window background, the same sprite whose size onShow gives the window.
        ResourceStore.loadSlot(4334).drawAligned(graphics, n, n2, 0);
        AnimMath.drawText(graphics, "强化装备", n + 10, n2 + 5, 0);
        // Frame behind the equipment list column.
        ResourceStore.loadSlot(4661).drawFrameAt(graphics, n + 145, n2 + 50, 160, 420);
        // The frame behind the right-hand area is skipped on the upgrade page, where upgradePanel
        // sits at the same place.
        if (this.upgradeTab != this.currentTab) {
            ResourceStore.loadSlot(1852).drawFrameAt(graphics, n + 310, n2 + 82, 475, 390);
        }
    }

    @Override
    public void setShown(final boolean b) {
        // Every show through this method starts on page 0. select calls super.setShown
        // directly so its index is not reset here.
        this.tabIndex = 0;
        super.setShown(b);
    }

    @Override
    public void onShow() {
        if (this.firstShow) {
            // The window takes the background sprite's source size, and equipPanel is placed
            // against that width, so the order of these calls matters.
            final Sprite slot = ResourceStore.loadSlot(4334, true);
            this.setSize(slot.getSourceWidth(), slot.getSourceHeight());
            this.batchRefineDialog = new BatchRefineDialog(this);
            this.replacePanel = new RefinePanel(this);
            this.dialogPanel = new SkillReplaceDialog(this);
            this.equipPanel.setSize(80, 80);
            this.equipPanel.setPosition(this.getWidth() - this.equipPanel.getWidth(), 0);
            this.addChild(this.equipPanel);
            this.tabBar.setOrigin(340, 48);
            this.tabBar.setSpacing(20);
            final PartContainer layer = ResourceManager.getInstance().getLayer(31);
            // Widgets are fetched from the prebuilt enhance layer by id, and the new ones are
            // added to that same layer.
            this.equipSlot = (SpriteWidget) layer.getChildById(350);
            this.detailBox.setPosition(213, 210);
            layer.addChild(this.detailBox);
            (this.cooldownLabel = (TextPart) layer.getChildById(300)).setPosition(115, 323);
            this.cooldownLabel.setFontId(20);
            this.enhanceButton.setImageIds(2593, 3268);
            this.enhanceButton.setText("强化");
            // The enhance and reset buttons share one position. onStateChange enables only one of
            // them at a time, so they take turns in that spot.
            this.enhanceButton.setPosition(305, 315);
            layer.addChild(this.enhanceButton);
            this.resetButton.setImageIds(2593, 3268);
            this.resetButton.setText("重置");
            this.resetButton.setPosition(305, 315);
            layer.addChild(this.resetButton);
            // Each layer is positioned and then added as a page, in the order that sets tabBar's
            // page indices.
            layer.setPosition(325, 96);
            this.tabBar.addPage(this.enhanceTab, layer);
            final PartContainer layer2 = ResourceManager.getInstance().getLayer(9);
            (this.tabButtons[0] = new ListItem("普通淬洗", 2430, 0, 2430, 1)).setPosition(4, 260);
            (this.tabButtons[1] = new ListItem("定向淬洗", 2430, 0, 2430, 1)).setPosition(258, 260);
            (this.tabButtons[2] = new ListItem("武器技能淬洗", 2430, 0, 2430, 1)).setPosition(4, 303);
            (this.tabButtons[3] = new ListItem("批量淬洗", 2430, 0, 2430, 1)).setPosition(258, 303);
            // All four mode buttons join buttonGroup so they share one selection, and they are
            // placed on the wash layer.
            for (int i = 0; i < this.tabButtons.length; ++i) {
                final ListItem listItem = this.tabButtons[i];
                listItem.setGroup(this.buttonGroup);
                layer2.addChild(listItem);
            }
            this.replaceButton.setImageIds(2593, 3268);
            this.replaceButton.setText("替换");
            this.replaceButton.setSize(120, this.replaceButton.getHeight());
            this.replaceButton.setPosition(53, 335);
            layer2.addChild(this.replaceButton);
            this.washButton.setImageIds(2593, 3268);
            this.washButton.setText("淬洗");
            this.washButton.setSize(120, this.washButton.getHeight());
            this.washButton.setPosition(235, 335);
            layer2.addChild(this.washButton);
            // Both x values are taken only after washButton has its final size and position.
            this.tabX = this.washButton.getX();
            this.tabY = (layer2.getWidth() - this.washButton.getWidth()) / 2;
            this.coinIcon = (SpriteWidget) layer2.getChildById(200);
            layer2.setPosition(325, 86);
            this.tabBar.addPage(this.washTab, layer2);
            final PartContainer layer3 = ResourceManager.getInstance().getLayer(29);
            // Spinner added to the transfer page, with this window as owner.
            final SpinnerSlot spinnerSlot = new SpinnerSlot(this);
            spinnerSlot.setPosition(202, 45);
            layer3.addChild(spinnerSlot);
            this.transferSlot = (SpriteWidget) layer3.getChildById(100);
            final TextPart textPart = new TextPart("是否转移已镶嵌宝石");
            textPart.setPosition(30, 0);
            // The gem checkbox gets a text label, and its width grows by the label's width.
            this.transferSlot.setLabelAligned(textPart, 8);
            this.transferSlot.setSize(this.transferSlot.getWidth() + textPart.getWidth(), this.transferSlot.getHeight());
            this.transferButton.setImageIds(2593, 3268);
            this.transferButton.setText("转移");
            this.transferButton.setPosition(53, 296);
            layer3.addChild(this.transferButton);
            this.superTransferButton.setImageIds(2593, 3268);
            this.superTransferButton.setText("超级转移");
            this.superTransferButton.setPosition(225, 296);
            layer3.addChild(this.superTransferButton);
            this.mainSlot = (SpriteWidget) layer3.getChildById(110);
            this.subSlot = (SpriteWidget) layer3.getChildById(111);
            layer3.setPosition(345, 100);
            this.tabBar.addPage(this.transferTab, layer3);
            // The upgrade page is laid out and added fourth, as index 3.
            this.upgradePanel.initLayout();
            this.upgradePanel.setPosition(310, 82);
            this.tabBar.addPage(this.upgradeTab, this.upgradePanel);
            this.addChild(this.tabBar);
            this.equipListView.setLayoutMode(1);
            this.equipListView.setPosition(150, 55);
            this.equipListView.setSize(150, 405);
            this.addChild(this.equipListView);
            this.groupListView.setPosition(14, 65);
            this.groupListView.setSize(130, 385);
            this.addChild(this.groupListView);
            // Created once and kept in the static field for every later window.
            if (EquipForgeWindow.defaultEquip == null) {
                EquipForgeWindow.defaultEquip = Actor.getMainPlayer().bag.createItemOfType(0);
            }
            // Set only after the whole build, so an early failure leaves the build to run again on
            // the next show.
            this.firstShow = false;
        }
        // the main panel is hidden while this window covers the whole screen
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
            GameController.mainPanel.setActive(false);
        }
        // Each show starts from empty lists, no picks, no permissions and disabled replace, before
        // the server reply fills them in.
        BagPanel.panelBackground.clear();
        this.equipListView.removeAllChildren();
        this.groupListView.removeAllChildren();
        this.selectedTab = this.tabButtons[0];
        this.selectedGroup = null;
        this.selectedEquip = null;
        this.oldEquip = null;
        this.pendingAttrs = null;
        this.pendingEquip = null;
        this.updateEquipDetails(null);
        this.tabButtons[0].setText("普通淬洗");
        this.tabButtons[0].setSelected(true);
        // Permissions stay off until a group reply arrives.
        this.cooldownReady = false;
        this.transferAllowed = false;
        this.batchAllowed = false;
        this.replaceButton.setEnabled(false);
        this.washButton.setPosition(this.tabY, this.washButton.getY());
        this.updateAttrLabels(null, null);
        // Keeps the index within the first three pages; anything else opens the enhance page.
        if (this.tabIndex < 0 || this.tabIndex > 2) {
            this.tabIndex = 0;
        }
        this.tabBar.selectPage(this.tabIndex, true);
        // Requests fresh data for the main player each time the window is shown.
        PacketHandler.INSTANCE.sendLongRequest8024(Actor.getMainPlayer().id);
        this.center();
    }

    /**
     * While the enhance page is current, each state change refreshes the countdown text and makes
     * exactly one of the enhance and reset buttons usable.
     */
    @Override
    public void onStateChange(final int n) {
        super.onStateChange(n);
        if (this.currentTab == this.enhanceTab) {
            if (this.cooldown.isFinished()) {
                // A finished countdown sets the ready flag locally, without waiting for the
                // server.
                this.cooldownReady = true;
            }
            if (this.cooldownReady) {
                this.cooldownLabel.textColor = -1;
                this.resetButton.setEnabled(false);
                this.enhanceButton.setEnabled(true);
            } else {
                // 16711680 is 0xFF0000, the colour used while the countdown is running.
                this.cooldownLabel.textColor = 16711680;
                this.resetButton.setEnabled(true);
                this.enhanceButton.setEnabled(false);
            }
            this.cooldownLabel.setText("冷却时间：" + this.cooldown.toString());
        }
    }

    @Override
    public void onCancel(final ConfirmDialog confirmDialog) {
    }

    @Override
    public void setEnabled(final boolean b) {
        // Enabling is refused with a toast until guide step 146 is completed; disabling always
        // goes through.
        if (b && !GuideManager.instance.isCompleted((short) 146)) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else {
            super.setEnabled(b);
        }
    }

    /**
     * Returns false only when the window is disabled, leaving the message unread. Otherwise it
     * returns true, even when no group is selected or the reply is status-only.
     */
    public boolean onResponse8014(final ProtocolMessage protocolMessage) {
        boolean b;
        if (!this.isEnabled()) {
            b = false;
        } else {
            if (this.selectedGroup != null && this.readGroupPacket(protocolMessage, this.selectedGroup)) {
                this.detailBox.addTextWidth(this.detailText.toString(), 370);
                // Centres detailBox on the point (213, 210). For example, content 300 wide and 40
                // high is placed at (63, 190).
                this.detailBox.setPosition(213 - this.detailBox.getContentWidth() / 2, 210 - this.detailBox.getContentHeight() / 2);
                // An expanded group is listed from cache by later presses, unless showGroupDialog
                // is told to fetch again.
                this.selectedGroup.expanded = true;
                this.refreshGroupList(this.selectedGroup);
                this.tabButtons[1].setText("定向淬洗:" + this.directedCost + "金币");
                this.tabButtons[2].setText("武器技能淬洗:" + this.weaponSkillCost + "金币");
            }
            b = true;
        }
        return b;
    }

    @Override
    public void onClose(final ConfirmDialog confirmDialog) {
    }

    /**
     * A successful reset restarts the countdown at 0 and marks it ready at once, then shows the
     * gold amount read from the reply.
     */
    public void onResponse8023(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            final long n = protocolMessage.readLong();
            this.cooldown.start(0);
            this.cooldownReady = true;
            FloatingToast.show("清除冷却时间成功！扣除" + n + "金币");
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * With b true the group is always requested again; otherwise only a group not yet expanded is
     * requested, and an expanded one is listed from cache.
     */
    void showGroupDialog(final boolean b) {
        final BagPanel selectedGroup = this.selectedGroup;
        if (selectedGroup != null) {
            if (!selectedGroup.expanded || b) {
                final RankedEntry bag = selectedGroup.bag;
                // A null bag is the trailing panel added by reload. It is requested with
                // the main player's id.
                if (bag != null) {
                    // A group with an entry sends that entry's timestamp, premium flag and score.
                    PacketHandler.INSTANCE.sendLongTwoBoolLongBoolRequest(bag.timestamp, true, bag.premium, bag.score, false);
                } else {
                    PacketHandler.INSTANCE.sendLongTwoBoolLongBoolRequest(Actor.getMainPlayer().id, false, false, 0L, false);
                }
            } else {
                this.refreshGroupList(selectedGroup);
            }
        } else {
            FloatingToast.show("请选择一个武将！");
        }
    }

    @Override
    public void hide() {
        this.equipListView.removeAllChildren();
        this.groupListView.removeAllChildren();
        QueueHandler.instance.clearAll();
        // 4334 is the same background sprite loaded in onShow and drawSelf.
        ResourceManager.getInstance().unload(4334);
        ResourceManager.getInstance().unload(3105);
        ResourceManager.getInstance().unload(1859);
        ResourceManager.getInstance().unload(4336);
        ResourceManager.getInstance().unload(4719);
        ResourceManager.getInstance().unload(5051);
        this.upgradePanel.onClose();
        GameController.mainPanel.setActive(true);
    }

    /**
     * Stores the page and calls super.setShown directly, so this class's setShown does not zero
     * the index. onShow still turns 3 or above into 0.
     */
    public void select(final int tabIndex) {
        this.tabIndex = tabIndex;
        super.setShown(true);
    }

    /**
     * The whole reply is ignored, and left unread, when nothing is selected. Inside it, an empty
     * string marks a successful enhance, and the cooldown restarts from the reply either way.
     */
    public void onResponse8007(final ProtocolMessage protocolMessage) {
        if (this.selectedEquip != null) {
            if (protocolMessage.readBoolean()) {
                this.cooldownReady = protocolMessage.readBoolean();
                final long long1 = protocolMessage.readLong();
                final String string = protocolMessage.readString();
                if (string.length() == 0) {
                    final int n = (this.selectedEquip.stars <= 0) ? this.selectedEquip.iconId : this.selectedEquip.stars;
                    this.selectedEquip.item.sortIndex = protocolMessage.readShort();
                    this.selectedEquip.iconId = protocolMessage.readInt();
                    this.selectedEquip.stars = protocolMessage.readInt();
                    // The old power becomes the new level before the new power is read. For
                    // example, with power 120, level becomes 120 and power takes the value from
                    // the reply.
                    this.selectedEquip.level = this.selectedEquip.power;
                    this.selectedEquip.power = protocolMessage.readInt();
                    // The items are sorted again because the changed fields can change the cell's
                    // place in BagItemCell's ordering.
                    Arrays.sort(this.selectedGroup.items);
                    this.updateEquipDetails(this.selectedEquip);
                    QueueHandler.instance.removeById(this.selectedEquip.item.playerId);
                } else {
                    FloatingToast.show(string);
                }
                this.cooldown.startMillis(long1);
            } else {
                FloatingToast.show(protocolMessage.readString());
            }
        }
    }

    /**
     * Builds a cell with no item that carries only the new skill's name and description, shows
     * them in dialogPanel, and keeps the cell in pendingEquip.
     */
    public void onResponse8020(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.pendingEquip = new BagItemCell(null);
            this.pendingEquip.sortKey = protocolMessage.readInt();
            this.pendingEquip.itemName = protocolMessage.readString();
            this.pendingEquip.itemDesc = protocolMessage.readString();
            this.dialogPanel.showNewSkill(this.pendingEquip.itemName, this.pendingEquip.itemDesc);
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Only while enabled. It builds one group panel per registry entry, plus a trailing panel with
     * no entry, then selects the first and shows or requests its items.
     */
    public void reload() {
        if (this.isEnabled()) {
            final List<RankedEntry> registry = RankedEntry.registry;
            for (int size = registry.size(), i = 0; i < size; ++i) {
                final RankedEntry rankedEntry = registry.get(i);
                final BagPanel bagPanel = new BagPanel(rankedEntry);
                this.groupListView.addChild(bagPanel);
            }
            final BagPanel bagPanel2 = new BagPanel(null);
            this.groupListView.addChild(bagPanel2);
            this.groupListView.setLayoutMode(1);
            this.groupListView.layoutItems(Integer.MAX_VALUE, 1, 0, 11);
            (this.selectedGroup = (BagPanel) this.groupListView.getChild(0)).setSelected(true);
            this.refreshGroupPanel();
        }
    }

    /**
     * Both the wash result replies go through readTierTable, and its count is not used here.
     */
    public void onResponse8018(final ProtocolMessage protocolMessage) {
        this.readTierTable(protocolMessage);
    }

    /**
     * Sends a request for selectedEquip; with nothing selected it only shows a toast.
     */
    public void decomposeEquip() {
        final BagItemCell selectedEquip = this.selectedEquip;
        if (selectedEquip != null) {
            PacketHandler.INSTANCE.sendLongIntLongRequest8022(Actor.getMainPlayer().id, selectedEquip.item.getRank(), selectedEquip.item.playerId);
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    public void onResponse8019(final ProtocolMessage protocolMessage) {
        this.readTierTable(protocolMessage);
    }

    /**
     * On success the candidate set becomes the item's attributes. The replace button is disabled,
     * washButton is centred again, and the labels show the new set with no candidate.
     */
    public void onResponse8021(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.replaceButton.setEnabled(false);
            this.washButton.setPosition(this.tabY, this.washButton.getY());
            this.updateAttrLabels(this.pendingAttrs.entries, null);
            this.selectedEquip.positions = this.pendingAttrs.entries;
            QueueHandler.instance.removeById(this.selectedEquip.item.playerId);
            this.replacePanel.refreshResults();
            FloatingToast.show("替换成功！");
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Returns the ready flag as last set by server replies, onStateChange or onShow.
     */
    public boolean isReady() {
        return this.cooldownReady;
    }

    /**
     * Copies the skill name and description held in pendingEquip onto selectedEquip, then drops
     * pendingEquip and redraws the wash labels.
     */
    public void onResponse8022(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.selectedEquip.itemName = this.pendingEquip.itemName;
            this.selectedEquip.itemDesc = this.pendingEquip.itemDesc;
            this.pendingEquip = null;
            this.updateAttrLabels(this.selectedEquip.positions, null);
            QueueHandler.instance.removeById(this.selectedEquip.item.playerId);
            FloatingToast.show("替换成功！");
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Reads the destination's five fields first, then the source's, matching the reply order.
     * After that both picks and slots are cleared for the next transfer.
     */
    public void onResponse8008(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.selectedEquip.item.sortIndex = protocolMessage.readShort();
            this.selectedEquip.quality = protocolMessage.readByte();
            this.selectedEquip.level = protocolMessage.readInt();
            this.selectedEquip.power = protocolMessage.readInt();
            this.selectedEquip.iconId = protocolMessage.readInt();
            QueueHandler.instance.removeById(this.selectedEquip.item.playerId);
            this.oldEquip.item.sortIndex = protocolMessage.readShort();
            this.oldEquip.quality = protocolMessage.readByte();
            this.oldEquip.level = protocolMessage.readInt();
            this.oldEquip.power = protocolMessage.readInt();
            this.oldEquip.iconId = protocolMessage.readInt();
            QueueHandler.instance.removeById(this.oldEquip.item.playerId);
            this.oldEquip = null;
            this.selectedEquip = null;
            this.refreshSlots();
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Builds a transfer summary for dialogPanel and keeps the result cell in pendingEquip.
     * boolean1 marks a super transfer, whose reply also carries the gold amount used.
     */
    public void onResponse8036(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            final boolean boolean1 = protocolMessage.readBoolean();
            final BagItemCell pendingEquip = new BagItemCell(EquipForgeWindow.defaultEquip);
            if (boolean1) {
                pendingEquip.item.sortIndex = protocolMessage.readShort();
                final long long1 = protocolMessage.readLong();
                final StringBuilder sb = new StringBuilder(100);
                HtmlBuilder.appendFont(sb, "新装备强化等级升级至" + pendingEquip.item.sortIndex + "级");
                HtmlBuilder.appendLineBreak(sb);
                HtmlBuilder.appendFont(sb, "超级转移使用的金币为" + long1);
                HtmlBuilder.appendLineBreak(sb);
                HtmlBuilder.appendFont(sb, "旧装备强化等级升级清零");
                HtmlBuilder.appendLineBreak(sb);
                HtmlBuilder.appendFont(sb, "是否替换转移结果？");
                this.dialogPanel.showNewSkill("转移", sb.toString());
            } else {
                pendingEquip.item.sortIndex = protocolMessage.readShort();
                final StringBuilder sb2 = new StringBuilder(100);
                HtmlBuilder.appendFont(sb2, "新装备强化等级升级至" + pendingEquip.item.sortIndex + "级");
                HtmlBuilder.appendLineBreak(sb2);
                HtmlBuilder.appendFont(sb2, "旧装备强化等级升级清零");
                HtmlBuilder.appendLineBreak(sb2);
                HtmlBuilder.appendFont(sb2, "是否替换转移结果？");
                this.dialogPanel.showNewSkill("转移", sb2.toString());
            }
            this.pendingEquip = pendingEquip;
        } else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

}

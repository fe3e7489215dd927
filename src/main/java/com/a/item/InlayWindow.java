/*
 * Runs a two-page window for putting gems into equipment sockets and for combining gems. Its
 * selections live in fields that both the press handler and the reply handlers read and write.
 * onPress records a BagPanel, a BagItemCell or a gem and sends a request through
 * PacketHandler.INSTANCE. Each onResponse method reads its reply in a fixed field order and
 * redraws the six socket sprites through showEquipGems. onShow builds the layout once from shared
 * layers 7 and 1 and clears every selection on each opening, refresh fills the panel list and
 * loads its first entry, and hide releases the layers again.
 */
package com.a.item;

import com.app.FloatingToast;
import com.a.net.GameController;
import com.a.game.Actor;
import com.a.game.RankedEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.QueueHandler;
import com.a.quiz.MessageDialog;
import com.a.trade.ItemGrid;
import com.a.trade.ItemSlot;
import com.a.trade.RankRecord;
import com.a.ui.AnimMath;
import com.a.ui.IconButton;
import com.app.ui.TextButton;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.scene.event.PointerAdapter;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.Arrays;
import java.util.List;

public class InlayWindow extends SceneView {

    /**
     * Holds one BagPanel per RankedEntry.registry entry, plus a last panel with a null bag, all
     * added by refresh. onShow and hide empty it.
     */
    private GridScrollPanel weaponList;
    /**
     * Shows the BagItemCell rows of one BagPanel, stacked by refreshWeaponList. Its children are
     * replaced each time a panel is redrawn.
     */
    private final SlotLabelPanel equipList;
    /**
     * Page 0 is the inlay layer and page 1 the compose layer. onPress picks its branch by
     * comparing the current page's button with inlayTab and composeTab.
     */
    private final PageContainer tabs;
    /**
     * Six socket sprites from layer 7, ids 101 to 106. Index i shows cell i of the selected
     * equipment's socket, and its userData holds that ItemSlotData, or null when the cell is empty
     * or past the socket's length.
     */
    private final SpriteWidget[] equipSlots;
    /**
     * Label handed to tradeDialog.setItemData when a gem is chosen on the inlay page. onPress sets
     * it again on every press, by page.
     */
    private String actionText;
    /**
     * Six compose widgets from layer 1, ids 100 to 105. Indices 0 and 1 show the chosen gem, 2 the
     * result preview, and 3, 4 and 5 lower, raise and maximize the amount.
     */
    private final SpriteWidget[] inlaySlots;
    /**
     * Panel whose equipment is listed. onResponse8043 and onResponse8042 write into it and read
     * nothing past their flags while it is null.
     */
    private BagPanel selectedWeapon;
    /**
     * Gem chosen from the shared item grid. onResponse8006 copies its grade, power and slot into
     * the new socket cell, and the compose requests send its playerId.
     */
    private RankRecord selectedGem;
    private final IconButton batchInlayButton;
    private final IconButton oneKeyComposeButton;
    public final Widget inlayPanel;
    public final Widget composePanel;
    private final SpriteWidget closeButton;
    private TextInput amountInput;
    private TextPart messageLabel;
    private SpriteWidget equipSlot;
    private TextButton composeTab;
    private TextButton inlayTab;
    private TextPart tipLabel;
    private boolean firstOpen;
    private boolean weaponLoaded;
    /**
     * Equipment cell whose sockets are shown. It is the target of every inlay and removal request,
     * and those requests are skipped while it is null.
     */
    private BagItemCell selectedEquip;
    private MessageDialog dialogBox;
    /**
     * Compose preview filled by onResponse8029. total is the sprite shown in inlaySlots[2], grade
     * is the upper bound for the amount box, and count is shown through tradeDialog.
     */
    private SlotState slotState;
    private final TextButton unequipAllButton;
    private final RefreshListener refreshListener;
    /**
     * Static, so it keeps its value across every InlayWindow; a second instance opening for the
     * first time does not shift the shared layer widgets again.
     */
    private static boolean layoutAdjusted = false;
    /**
     * Level limit read last in onResponse8043. A gem combines only when its level is below it.
     */
    private byte maxGemLevel;
    /**
     * Socket cell chosen for removal. UnequipListener sends its count, and onResponse8009 removes
     * the cell whose count equals it.
     */
    ItemSlotData selectedGemSlot;
    /**
     * True from the press on unequipAllButton until the next successful onResponse8009, which then
     * clears every socket instead of one.
     */
    boolean unequipping;
    private PointerAdapter unequipCallback;

    /**
     * Builds only empty widgets. Layer lookups wait for the first onShow, so equipSlot,
     * messageLabel, tipLabel, amountInput and the entries of both sprite arrays are null until
     * then.
     */
    public InlayWindow() {
        this.closeButton = new SpriteWidget();
        this.unequipAllButton = new TextButton();
        this.firstOpen = true;
        this.weaponList = new GridScrollPanel();
        this.equipList = new SlotLabelPanel();
        this.tabs = new PageContainer((byte)1);
        this.equipSlots = new SpriteWidget[6];
        this.actionText = "\u9576\u5d4c";
        this.inlaySlots = new SpriteWidget[6];
        this.batchInlayButton = new IconButton();
        this.oneKeyComposeButton = new IconButton();
        this.inlayPanel = new ShellWidget();
        this.composePanel = new ShellWidget();
        this.inlayTab = new TextButton("\u9576\u5d4c");
        this.composeTab = new TextButton("\u5408\u6210");
        this.dialogBox = new MessageDialog();
        this.slotState = new SlotState();
        this.refreshListener = new RefreshListener(this);
        this.maxGemLevel = 1;
        this.unequipping = false;
        this.unequipCallback = new UnequipListener(this);
    }

    /**
     * Draws one sprite per socket cell and recounts socket.kind as the number of non-null cells,
     * so kind matches the array after local inserts and removals. A non-null cell must have a
     * socket. Example: four cells with gems at 0 and 2 give kind 2, the tip shows 2/4, and slots
     * 1, 3, 4 and 5 get sprite -1. Null clears the equipment slot, the tip and all six sockets.
     */
    private void showEquipGems(final BagItemCell selectedEquip) {
        if (selectedEquip != null) {
            this.equipSlot.setSprite(selectedEquip.item.slot, SpriteWidget.STATE_NORMAL);
            selectedEquip.socket.kind = 0;
            for (int i = 0; i < this.equipSlots.length; ++i) {
                final SpriteWidget spriteWidget = this.equipSlots[i];
                if (i < selectedEquip.socket.cells.length && selectedEquip.socket.cells[i] != null) {
                    final ItemSlotData itemSlotData = selectedEquip.socket.cells[i];
                    if (itemSlotData != null) {
                        spriteWidget.setSprite(itemSlotData.total, SpriteWidget.STATE_NORMAL);
                        spriteWidget.userData = itemSlotData;
                        final BagItemCell bagItemCell = selectedEquip;
                        ++bagItemCell.socket.kind;
                    }
                }
                else {
                    spriteWidget.setSprite(-1, SpriteWidget.STATE_NORMAL);
                    spriteWidget.userData = null;
                }
            }
            this.tipLabel.setText("\u5b9d\u77f3\u6570:" + selectedEquip.socket.kind + "/" + selectedEquip.socket.cells.length);
        }
        else {
            this.equipSlot.setSprite(-1, SpriteWidget.STATE_NORMAL);
            this.tipLabel.setText("");
            for (int i = 0; i < this.equipSlots.length; ++i) {
                final SpriteWidget spriteWidget = this.equipSlots[i];
                spriteWidget.setSprite(-1, SpriteWidget.STATE_NORMAL);
                spriteWidget.userData = null;
            }
        }
    }

    /**
     * Replaces the cell's socket. It reads a length byte and a filled-count byte, then for each of
     * the first kind cells a byte state, an int count and an int total, so gems always sit at the
     * front. Example: bytes 3 and 1 followed by one triple give cells [gem, null, null].
     */
    private void readEquipGems(final BagItemCell bagItemCell, final ProtocolMessage protocolMessage) {
        final ItemGroup socket = new ItemGroup();
        bagItemCell.socket = socket;
        socket.cells = new ItemSlotData[protocolMessage.readByte()];
        socket.kind = protocolMessage.readByte();
        for (int i = 0; i < socket.cells.length; ++i) {
            if (i < socket.kind) {
                socket.cells[i] = new ItemSlotData();
                socket.cells[i].state = protocolMessage.readByte();
                socket.cells[i].count = protocolMessage.readInt();
                socket.cells[i].total = protocolMessage.readInt();
            }
            else {
                socket.cells[i] = null;
            }
        }
        // Redraws the current selection, not the cell just read. During onResponse8043 this runs once
        // per item and clears the sockets while nothing is selected.
        this.showEquipGems(this.selectedEquip);
    }

    /**
     * Puts each item of the panel in the list, row i at y = i * (height + 1), so cells 40 high
     * land at 0, 41 and 82. The shared BagItemCell.background group is cleared first, so only
     * these cells are in it. A null panel only blanks the message label and leaves the list as it
     * was.
     */
    private void refreshWeaponList(final BagPanel bagPanel) {
        if (bagPanel != null) {
            this.equipList.removeAllChildren();
            BagItemCell.background.clear();
            for (int i = 0; i < bagPanel.items.length; ++i) {
                final BagItemCell bagItemCell = bagPanel.items[i];
                bagItemCell.setPosition(0, i * (bagItemCell.getHeight() + 1));
                bagItemCell.setGroup(BagItemCell.background);
                this.equipList.addChild(bagItemCell);
            }
            this.equipList.layoutItems(Integer.MAX_VALUE, 1, this.equipList.getWidth(), 0);
            this.messageLabel.setText(bagPanel.title);
        }
        else {
            this.messageLabel.setText("");
        }
    }

    /**
     * Reads a count byte and then that many strings, each followed by two spaces. For example, "A"
     * and "B" give "A  B  ". A zero or negative count gives an empty title.
     */
    private void readWeaponInfo(final BagPanel bagPanel, final ProtocolMessage protocolMessage) {
        final byte count = protocolMessage.readByte();
        String title = "";
        for (int i = 0; i < count; ++i) {
            title = title + protocolMessage.readString() + "  ";
        }
        bagPanel.title = title;
    }

    private void setMessage(final String text) {
        if (text != null) {
            this.messageLabel.setText(text);
        }
        else {
            this.messageLabel.setText("");
        }
    }

    /**
     * Sends the player id, the equipment's rank and playerId, the all flag and a gem key. The
     * unequip-all button passes true and 0. UnequipListener passes false and the chosen cell's
     * count. Nothing is sent without a selected equipment.
     */
    void sendEquipInlayRequest(final boolean unequipAll, final int gemId) {
        if (this.selectedEquip != null) {
            PacketHandler.INSTANCE.sendLongIntLongBoolIntRequest(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId, unequipAll, gemId);
        }
    }

    /**
     * Runs when the trade dialog action registered with refreshListener is pressed. It tries the
     * inlay only while the inlay page is current and a gem is chosen, so a press after switching
     * to compose sends nothing.
     */
    final void onRefreshRequested() {
        final PartButton button = this.tabs.getCurrentSlot().button;
        if (this.selectedGem != null && this.inlayTab == button) {
            this.tryInlaySelectedGem();
        }
    }

    /**
     * Asks for the socket contents of the selected equipment. The reply is read by
     * onResponse8035.
     */
    private void sendOneKeyUnequip() {
        if (this.selectedEquip != null) {
            PacketHandler.INSTANCE.sendLongIntLongRequest(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
        }
        else {
            FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    /**
     * Checks the socket locally before sending. A socket whose kind, as recounted by
     * showEquipGems, equals its length is refused. A socket that already holds a cell whose state
     * equals the gem's grade is also refused. Example: cells [grade-2 gem, null] refuse a grade-2
     * gem, while a grade-3 gem is sent with the gem's playerId. It reads the socket directly, so
     * the socket must already be loaded.
     */
    private void tryInlaySelectedGem() {
        if (this.selectedEquip != null) {
            final ItemGroup socket = this.selectedEquip.socket;
            if (this.selectedEquip.socket.kind == socket.cells.length) {
                FloatingToast.show("\u88c5\u5907\u5df2\u9576\u6ee1\u5b9d\u77f3\uff01");
                return;
            }
            for (int i = 0; i < socket.cells.length; ++i) {
                final ItemSlotData itemSlotData = socket.cells[i];
                // state holds a gem grade, as onResponse8006 stores it, so this compares grades.
                if (itemSlotData != null && itemSlotData.state == this.selectedGem.grade) {
                    FloatingToast.show("\u4E0D\u80FD\u9576\u5D4C\u76F8\u540C\u7684\u5B9D\u77F3\uFF01");
                    return;
                }
            }
            PacketHandler.INSTANCE.sendLongIntTwoLongRequest(Actor.getMainPlayer().id, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId, this.selectedGem.playerId);
        }
        else {
            FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u4e2a\u88c5\u5907\uff01");
        }
    }

    /**
     * A panel that has not been expanded asks the server for its equipment, and onResponse8043 fills it
     * in. An expanded panel redraws from its cached items.
     */
    private void selectWeapon() {
        if (this.selectedWeapon != null) {
            final BagPanel selectedWeapon = this.selectedWeapon;
            if (!selectedWeapon.expanded) {
                final RankedEntry entry = selectedWeapon.bag;
                if (entry != null) {
                    // A registry panel sends its entry's timestamp, true, its premium flag and its
                    // score. The panel with a null bag sends the player id, false, false and 0.
                    PacketHandler.INSTANCE.sendLongTwoBoolLongRequest(entry.timestamp, true, entry.premium, entry.score);
                }
                else {
                    PacketHandler.INSTANCE.sendLongTwoBoolLongRequest(Actor.getMainPlayer().id, false, false, 0L);
                }
            }
            else {
                this.refreshWeaponList(selectedWeapon);
            }
        }
        else {
            FloatingToast.show("\u8bf7\u9009\u62e9\u4e00\u4e2a\u6b66\u5c06\uff01");
        }
    }

    /**
     * Parses the amount box and sends it with the gem's playerId. An empty or non-numeric box
     * shows a toast and sends nothing. Values such as 0 or -1 parse and are sent as typed.
     */
    private void inlayByCount() {
        if (this.selectedGem != null) {
            try {
                final int amount = Integer.valueOf(this.amountInput.getText());
                PacketHandler.INSTANCE.sendTwoLongIntRequest(Actor.getMainPlayer().id, this.selectedGem.playerId, amount);
            }
            catch (NumberFormatException ex) {
                FloatingToast.show("\u4F60\u8F93\u5165\u7684\u5185\u5BB9\u5305\u542B\u975E\u6CD5\u5B57\u7B26!!!");
            }
        }
        else {
            FloatingToast.show("\u8BF7\u9009\u62E9\u4E00\u4E2A\u5B9D\u77F3\uFF01");
        }
    }

    /**
     * Clears the compose preview: sprites of slots 0 to 2, the chosen gem, the amount text and
     * slotState. Slots 3 to 5 keep their sprites.
     */
    private void clearSelection() {
        for (int i = 0; i < 3; ++i) {
            this.inlaySlots[i].spriteId = -1;
        }
        this.selectedGem = null;
        this.amountInput.setTextRaw("");
        this.slotState.clearState();
    }

    /**
     * Reply to sendOneKeyUnequip. A true flag is followed by socket data for the current
     * selection, a false one by an error string. If the selection is null by then, nothing is
     * read.
     */
    public void onResponse8035(final ProtocolMessage protocolMessage) {
        if (this.selectedEquip != null) {
            if (protocolMessage.readBoolean()) {
                this.readEquipGems(this.selectedEquip, protocolMessage);
            }
            else {
                FloatingToast.show(protocolMessage.readString());
            }
        }
    }

    /**
     * Every press in the window comes here. Close and unequip-all return early. The tab buttons
     * move the shared item grid into their own panel and then fall through. After that, the
     * current page's button, not the pressed widget, chooses which branch handles panels, cells,
     * sockets and gems.
     */
    @Override
    public void onPress(final Widget widget, final TouchEvent touchEvent) {
        if (this.closeButton.equals(widget)) {
            this.setShown(false);
            return;
        }
        if (this.unequipAllButton == widget) {
            // The flag is set before sending so that onResponse8009 treats the reply as
            // removal of all gems.
            if (this.selectedEquip != null && !this.selectedEquip.isUsable()) {
                this.unequipping = true;
                this.sendEquipInlayRequest(true, 0);
            }
            return;
        }
        if (this.inlayTab == widget) {
            this.slotState.clearState();
            // Grid 10003 is one widget moved between the two pages, so it is detached before being
            // added. The inlay page lays it out with 5, 13, 5 and the compose page with 8, 15, 5.
            final ItemGrid itemGrid = GameController.tradePanel.getItemGrid(10003);
            if (itemGrid != null) {
                itemGrid.detach();
                this.inlayPanel.addChild(itemGrid);
                itemGrid.setPosition(0, 0);
                itemGrid.setSize(this.inlayPanel.getWidth(), this.inlayPanel.getHeight());
                itemGrid.setLayoutMode(1);
                itemGrid.layoutItems(32767, 5, 13, 5);
            }
        }
        else if (this.composeTab == widget) {
            this.clearSelection();
            final ItemGrid itemGrid = GameController.tradePanel.getItemGrid(10003);
            if (itemGrid != null) {
                itemGrid.detach();
                this.composePanel.addChild(itemGrid);
                itemGrid.setPosition(0, 0);
                itemGrid.setSize(this.composePanel.getWidth(), this.composePanel.getHeight());
                itemGrid.setLayoutMode(1);
                itemGrid.layoutItems(32767, 8, 15, 5);
            }
        }
        // Compared by exact class, so a subclass of BagPanel, BagItemCell or ItemSlot matches none
        // of the branches below.
        final Class<? extends Widget> widgetClass = (Class<? extends Widget>)widget.getClass();
        final PartButton button = this.tabs.getCurrentSlot().button;
        if (this.inlayTab == button) {
            this.actionText = "\u9576\u5d4c";
            if (widgetClass == BagPanel.class) {
                this.selectedWeapon = (BagPanel)widget;
                this.selectWeapon();
            }
            else if (widgetClass == BagItemCell.class) {
                final BagItemCell selectedEquip = (BagItemCell)widget;
                // A second press on the cell that is already selected also opens its item details.
                if (this.selectedEquip == selectedEquip) {
                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, selectedEquip.item.getRank(), selectedEquip.item.playerId);
                }
                this.selectedEquip = selectedEquip;
                // Sockets are requested only while a cell has none. Once onResponse8035 or
                // onResponse8043 has set them, later presses redraw from the cache.
                if (selectedEquip.socket == null) {
                    this.sendOneKeyUnequip();
                }
                else {
                    this.showEquipGems(selectedEquip);
                }
            }
            // Finds the pressed socket sprite. A filled one opens the gem's details with a removal
            // button wired to unequipCallback and records the cell for onResponse8009. An empty
            // one does nothing. Both end the search.
            for (int i = 0; i < this.equipSlots.length; ++i) {
                final SpriteWidget spriteWidget = this.equipSlots[i];
                if (widget != spriteWidget) {
                    continue;
                }
                final ItemSlotData selectedGemSlot = (ItemSlotData)spriteWidget.userData;
                if (selectedGemSlot != null) {
                    this.selectedGemSlot = selectedGemSlot;
                    ItemGrid.tradeDialog.showItemWithButton(Actor.getMainPlayer().id, false, this.selectedGemSlot.count, 0L, "\u5378\u8F7D", this.unequipCallback);
                    break;
                }
                break;
            }
            if (this.equipSlot == widget && this.selectedEquip != null) {
                ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedEquip.item.getRank(), this.selectedEquip.item.playerId);
            }
            // On the inlay page, choosing a gem only records it and opens the dialog. The request
            // is sent later, when the dialog action reaches onRefreshRequested.
            if (widgetClass == ItemSlot.class) {
                final RankRecord item = ((ItemSlot)widget).getItem();
                if (item != null) {
                    this.selectedGem = item;
                    ItemGrid.tradeDialog.setItemData(Actor.getMainPlayer().id, true, item.getRank(), item.playerId, this.actionText, false, this.refreshListener);
                    return;
                }
            }
        }
        else if (this.composeTab == button) {
            this.actionText = "\u9009\u62E9";
            // grade is the largest amount reported by onResponse8029. Until that reply
            // arrives it is 0 and the amount controls do nothing. With grade 3 and text "2", plus
            // gives "3" and stays there, and minus stops at "1".
            if (this.slotState.grade > 0) {
                if (this.inlaySlots[5] == widget) {
                    this.amountInput.setTextRaw("" + this.slotState.grade);
                }
                else {
                    // Text that does not parse, such as an empty box, leaves the amount unchanged
                    // and shows a toast.
                    try {
                        if (this.inlaySlots[4] == widget) {
                            final int amount = Integer.valueOf(this.amountInput.getText());
                            if (amount < this.slotState.grade) {
                                this.amountInput.setTextRaw("" + (amount + 1));
                            }
                        }
                        else if (this.inlaySlots[3] == widget) {
                            final int amount = Integer.valueOf(this.amountInput.getText());
                            if (amount > 1) {
                                this.amountInput.setTextRaw("" + (amount - 1));
                            }
                        }
                    }
                    catch (NumberFormatException ex) {
                        FloatingToast.show("\u4F60\u8F93\u5165\u7684\u5185\u5BB9\u5305\u542B\u975E\u6CD5\u5B57\u7B26!!!");
                    }
                }
            }
            if (this.batchInlayButton == widget) {
                this.inlayByCount();
            }
            else if (this.oneKeyComposeButton == widget) {
                // Both answers are registered with this window, so pressing one comes back through
                // onPress. Only the left bubble is matched below; it clears the preview and sends
                // request 8030, whose reply onResponse8030 reads.
                this.dialogBox.addLeftMessage("\u662F", this);
                this.dialogBox.addRightMessage("\u5426", this);
                this.dialogBox.setContent("\u4E00\u952E\u5408\u6210", "\u4E00\u952E\u5408\u6210\u5C06\u4F1A\u628A\u6240\u6709\u7684\u5B9D\u77F3\u8FDE\u7EED\u5408\u6210\u5230\u4E0D\u80FD\u5408\u6210\u4E3A\u6B62\uFF0C\u662F\u5426\u7EE7\u7EED\uFF1F", false, true);
            }
            else if (this.dialogBox.getLeftBubble() == widget) {
                this.clearSelection();
                PacketHandler.INSTANCE.sendLongRequest8030(Actor.getMainPlayer().id);
            }
            else if (this.inlaySlots[2] == widget) {
                // count is 0 until onResponse8029 fills it, and then nothing opens.
                if (this.slotState.count != 0) {
                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, this.slotState.count, 0L);
                }
            }
            else if ((this.inlaySlots[0] == widget || this.inlaySlots[1] == widget) && this.selectedGem != null) {
                ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, true, this.selectedGem.getRank(), this.selectedGem.playerId);
            }
            if (widgetClass == ItemSlot.class) {
                final RankRecord item = ((ItemSlot)widget).getItem();
                if (item != null) {
                    // A second press on the same gem opens a confirm dialog with no listener and
                    // keeps the preview. A different gem first clears the old preview.
                    final boolean reselected = this.selectedGem == item;
                    if (reselected) {
                        ItemGrid.tradeDialog.showItemWithButton(Actor.getMainPlayer().id, true, item.getRank(), item.playerId, "\u786E\u5B9A", null);
                    }
                    else {
                        this.clearSelection();
                    }
                    this.selectedGem = item;
                    // maxGemLevel comes from onResponse8043 and starts at 1, so until then only level-0
                    // gems pass. Gems at the limit, or with bonusValue below 2, only show a toast.
                    if (item.level < this.maxGemLevel) {
                        if (!reselected && item.bonusValue >= 2) {
                            this.inlaySlots[0].spriteId = item.slot;
                            this.inlaySlots[1].spriteId = item.slot;
                            this.inlaySlots[2].spriteId = -1;
                            this.slotState.clearState();
                            // The result slot and amount are filled in when
                            // onResponse8029 gets the reply.
                            PacketHandler.INSTANCE.sendTwoLongRequest8029(Actor.getMainPlayer().id, item.playerId);
                        }
                        else if (!reselected) {
                            FloatingToast.show("\u5B9D\u77F3\u4E0D\u8DB3\uFF01");
                        }
                    }
                    else if (!reselected) {
                        FloatingToast.show("\u5B9D\u77F3\u5DF2\u7ECF\u662F\u6700\u9AD8\u7EA7\u4E86\uFF01");
                    }
                }
            }
        }
    }

    /**
     * Draws the base view, then sprite 4334 at the window origin if it is loaded, then the title
     * text 10 right and 5 down. A missing sprite skips only the picture.
     */
    @Override
    public void drawSelf(final Graphics graphics, final int x, final int y, final int anchor) {
        super.drawSelf(graphics, x, y, anchor);
        final Sprite slot = ResourceManager.getInstance().getSlot(4334);
        if (slot != null) {
            slot.drawAligned(graphics, x, y, 0);
        }
        AnimMath.drawText(graphics, "\u5B9D\u77F3\u9576\u5D4C", x + 10, y + 5, 0);
    }

    /**
     * Showing goes through select(0), which shows the view and opens the first page. Hiding calls
     * the base directly.
     */
    @Override
    public void setShown(final boolean shown) {
        if (shown) {
            this.select(0);
        }
        else {
            super.setShown(false);
        }
    }

    /**
     * The first call sizes the window from sprite 4334 and builds both pages from widgets looked
     * up by id in layers 7 and 1. Every call then centers the window, empties both lists, clears
     * all selections and sends request 8024 for the player.
     */
    @Override
    public void onShow() {
        if (this.firstOpen) {
            // Its size is read straight away, so this call must return a sprite.
            final Sprite slot = ResourceManager.getInstance().getSlot(4334, true);
            this.setSize(slot.getSourceWidth(), slot.getSourceHeight());
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(this.getWidth() - this.closeButton.getWidth(), 0);
            this.addChild(this.closeButton);
            final PartContainer layer = ResourceManager.getInstance().getLayer(7);
            this.equipSlot = (SpriteWidget)layer.getChildById(100);
            int slotIndex = 0;
            for (int i = 101; i <= 106; ++i, ++slotIndex) {
                final SpriteWidget spriteWidget = (SpriteWidget)layer.getChildById(i);
                this.equipSlots[slotIndex] = spriteWidget;
            }
            this.inlayPanel.setPosition(312, 230);
            this.inlayPanel.setSize(440, 160);
            this.messageLabel = (TextPart)layer.getChildById(200);
            this.tipLabel = (TextPart)layer.getChildById(201);
            // The layer widgets are shared, so they are shifted only once
            if (!InlayWindow.layoutAdjusted) {
                this.tipLabel.setPosition(this.tipLabel.getX(), this.tipLabel.getY() - 40);
                // Id 100 is the same widget stored in equipSlot above. It moves up 32 while the
                // tip moves up 40.
                final ShellWidget shellWidget = (ShellWidget)layer.getChildById(100);
                shellWidget.setPosition(shellWidget.getX(), shellWidget.getY() - 32);
                InlayWindow.layoutAdjusted = true;
            }
            layer.addChild(this.inlayPanel);
            layer.setPosition(9, 50);
            this.tabs.setOrigin(315, 6);
            this.tabs.setSpacing(60);
            this.weaponList.setPosition(0, 15);
            this.weaponList.setSize(130, 385);
            layer.addChild(this.weaponList);
            this.equipList.setLayoutMode(1);
            this.equipList.setPosition(137, 13);
            this.equipList.setSize(150, 405);
            layer.addChild(this.equipList);
            this.inlayTab.setImageIds(2593, 3268);
            this.inlayTab.setSize(100, this.inlayTab.getHeight());
            this.tabs.addPage(this.inlayTab, layer);
            final PartContainer composeLayer = ResourceManager.getInstance().getLayer(1);
            composeLayer.setPosition(15, 50);
            this.composePanel.setPosition(15, 225);
            this.composePanel.setSize(730, 160);
            composeLayer.addChild(this.composePanel);
            // Layer ids 100 to 105 fill slots 0 to 5. Only slots 0 to 2 are resized to 68 by 68;
            // the rest keep their layer size.
            for (int i = 0; i < this.inlaySlots.length; ++i) {
                this.inlaySlots[i] = (SpriteWidget)composeLayer.getChildById(i + 100);
                if (i >= 0 && i <= 2) {
                    this.inlaySlots[i].setSize(68, 68);
                }
            }
            this.amountInput = (TextInput)composeLayer.getChildById(200);
            this.batchInlayButton.setHoverPressImages(4986, 0, 4986, 1);
            this.batchInlayButton.setDefaultImages(4523, 5104);
            this.batchInlayButton.setPosition(576, 45);
            composeLayer.addChild(this.batchInlayButton);
            this.oneKeyComposeButton.setHoverPressImages(2206, 0, 2206, 1);
            this.oneKeyComposeButton.setDefaultImages(4523, 5104);
            this.oneKeyComposeButton.setPosition(576, 105);
            composeLayer.addChild(this.oneKeyComposeButton);
            this.composeTab.setImageIds(2593, 3268);
            this.composeTab.setSize(100, this.composeTab.getHeight());
            this.tabs.addPage(this.composeTab, composeLayer);
            this.addChild(this.tabs);
            this.firstOpen = false;
            this.unequipAllButton.setText("\u4E00\u952E\u5378\u5B9D");
            this.unequipAllButton.setImageIds(4523, 5104);
            // Placed after the one-time shift, 10 left of the tip label and 27 below its current
            // position.
            this.unequipAllButton.setPosition(this.tipLabel.getX() - 10, this.tipLabel.getY() + 27);
            layer.addChild(this.unequipAllButton);
        }
        // The main panel is turned off only when the window covers the screen in both directions.
        // hide turns it on in every case.
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
            GameController.mainPanel.setActive(false);
        }
        this.center();
        // Clearing selectedWeapon means an onResponse8043 that arrives before refresh picks a
        // panel reads nothing past its flags.
        this.equipList.removeAllChildren();
        this.weaponList.removeAllChildren();
        this.slotState.clearState();
        this.selectedGem = null;
        this.selectedEquip = null;
        this.selectedWeapon = null;
        this.showEquipGems(null);
        this.refreshWeaponList(null);
        this.setMessage(null);
        this.weaponLoaded = false;
        PacketHandler.INSTANCE.sendLongRequest8024(Actor.getMainPlayer().id);
    }

    /**
     * Reply to the request from tryInlaySelectedGem. On success the rest of the message goes to
     * onResponse8051 first. Then the gem's grade, power and slot are copied into the first empty
     * cell. Example: cells [A, null, null] become [A, gem, null], and showEquipGems recounts kind
     * from 1 to 2.
     */
    public void onResponse8006(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            FloatingToast.show("\u9576\u5d4c\u5b9d\u77f3\u6210\u529f\uff01");
            PacketHandler.INSTANCE.onResponse8051(protocolMessage);
            final BagItemCell selectedEquip = this.selectedEquip;
            if (selectedEquip != null && this.selectedGem != null) {
                QueueHandler.instance.removeById(selectedEquip.item.playerId);
                final ItemSlotData[] cells = selectedEquip.socket.cells;
                for (int i = 0; i < cells.length; ++i) {
                    final SpriteWidget spriteWidget = this.equipSlots[i];
                    if (cells[i] == null) {
                        final ItemSlotData itemSlotData = new ItemSlotData();
                        cells[i] = itemSlotData;
                        itemSlotData.state = this.selectedGem.grade;
                        itemSlotData.count = this.selectedGem.power;
                        itemSlotData.total = this.selectedGem.slot;
                        spriteWidget.setSprite(itemSlotData.total, SpriteWidget.STATE_NORMAL);
                        spriteWidget.userData = itemSlotData;
                        break;
                    }
                }
                this.showEquipGems(selectedEquip);
            }
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Enabling is refused with a toast unless guide step 530 or step 502 is completed. Disabling
     * always passes through.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (enabled && !GuideManager.instance.isCompleted((short)530) && !GuideManager.instance.isCompleted((short)502)) {
            FloatingToast.show("\u8BF7\u5347\u7EA7\u6216\u505A\u4EFB\u52A1\u5F00\u542F\u7CFB\u7EDF\uFF01");
        }
        else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Handles both removal replies. unequipping picks the branch and is cleared at once, so one
     * reply uses it up. Both branches pass the rest of the message to onResponse8051 before
     * updating the sockets.
     */
    public void onResponse8009(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            if (this.unequipping) {
                this.unequipping = false;
                FloatingToast.show("\u5378\u8F7D\u5B9D\u77F3\u6210\u529F\uff01");
                PacketHandler.INSTANCE.onResponse8051(protocolMessage);
                final BagItemCell selectedEquip = this.selectedEquip;
                if (selectedEquip != null) {
                    QueueHandler.instance.removeById(selectedEquip.item.playerId);
                    // For all-removal a socket may be missing; the method then only redraws.
                    if (selectedEquip.socket != null) {
                        final ItemSlotData[] cells = selectedEquip.socket.cells;
                        for (int i = 0; i < cells.length; ++i) {
                            final SpriteWidget spriteWidget = this.equipSlots[i];
                            cells[i] = null;
                            spriteWidget.setSprite(-1, SpriteWidget.STATE_NORMAL);
                            spriteWidget.userData = null;
                        }
                    }
                    this.showEquipGems(selectedEquip);
                }
            }
            else {
                FloatingToast.show("\u5378\u8F7D\u5B9D\u77F3\u6210\u529F\uff01");
                PacketHandler.INSTANCE.onResponse8051(protocolMessage);
                final BagItemCell selectedEquip = this.selectedEquip;
                if (selectedEquip != null) {
                    QueueHandler.instance.removeById(selectedEquip.item.playerId);
                    if (this.selectedGemSlot != null) {
                        final ItemSlotData[] cells = selectedEquip.socket.cells;
                        // Each cell whose count matches is dropped by shifting the tail left and
                        // nulling the last element, then slot j shows the new cells[j]. Example:
                        // [A, B, C] with B chosen becomes [A, C, null] at j = 1, so slot 1 shows C
                        // and slot 2 is cleared.
                        for (int j = 0; j < cells.length; ++j) {
                            final SpriteWidget spriteWidget = this.equipSlots[j];
                            final ItemSlotData itemSlotData = cells[j];
                            if (itemSlotData != null) {
                                // Drop the removed gem and move the following ones forward
                                if (itemSlotData.count == this.selectedGemSlot.count) {
                                    if (j + 1 < cells.length) {
                                        System.arraycopy(cells, j + 1, cells, j, cells.length - (j + 1));
                                    }
                                    cells[cells.length - 1] = null;
                                }
                                final ItemSlotData shiftedSlot = cells[j];
                                if (shiftedSlot != null) {
                                    spriteWidget.setSprite(shiftedSlot.total, SpriteWidget.STATE_NORMAL);
                                    spriteWidget.userData = shiftedSlot;
                                }
                                else {
                                    spriteWidget.setSprite(-1, SpriteWidget.STATE_NORMAL);
                                    spriteWidget.userData = null;
                                }
                            }
                            else {
                                spriteWidget.setSprite(-1, SpriteWidget.STATE_NORMAL);
                                spriteWidget.userData = null;
                            }
                        }
                    }
                    this.showEquipGems(selectedEquip);
                }
            }
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Empties both lists, releases the children of layers 7 and 1, unloads sprite 4334 and clears
     * QueueHandler. It turns the main panel back on after onShow may have turned it off.
     */
    @Override
    public void hide() {
        this.equipList.removeAllChildren();
        this.weaponList.removeAllChildren();
        ResourceManager.getInstance().getLayer(7).releaseChildren();
        ResourceManager.getInstance().getLayer(1).releaseChildren();
        ResourceManager.getInstance().unload(4334);
        QueueHandler.instance.clearAll();
        GameController.mainPanel.setActive(true);
    }

    /**
     * Shows the view even when disabled. Only an enabled window changes page, and indices other
     * than 0 and 1 leave the page as it is.
     */
    public void select(final int index) {
        super.setShown(true);
        if (this.isEnabled()) {
            if (index == 0) {
                this.tabs.selectPage(0, true);
            }
            else if (index == 1) {
                this.tabs.selectPage(1, true);
            }
        }
    }

    /**
     * Reply to the compose preview request. It reads an int count, an int total and a byte grade,
     * shows total in the result slot and presets the amount box to grade. Example: grade 4 puts
     * "4" in the box, and the minus slot then steps down to 1.
     */
    public void onResponse8029(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.slotState.count = protocolMessage.readInt();
            this.slotState.total = protocolMessage.readInt();
            this.slotState.grade = protocolMessage.readByte();
            this.inlaySlots[2].spriteId = this.slotState.total;
            this.amountInput.setTextRaw("" + this.slotState.grade);
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Reply to selectWeapon's request. After the success flag and a loaded flag come a count byte
     * and, per item: an int template id, a long item id, two bytes, a short, an int slot, a socket
     * block in readEquipGems' format and one more byte. The title strings and the max gem level
     * follow.
     */
    public void onResponse8043(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            this.weaponLoaded = protocolMessage.readBoolean();
            if (this.selectedWeapon != null) {
                final byte count = protocolMessage.readByte();
                this.selectedWeapon.items = new BagItemCell[count];
                for (int i = 0; i < count; ++i) {
                    final int templateId = protocolMessage.readInt();
                    final long itemId = protocolMessage.readLong();
                    final BagItemCell bagItemCell = new BagItemCell(Actor.getMainPlayer().bag.getOrCreateItem(itemId, true, templateId));
                    bagItemCell.item.sortRank = protocolMessage.readByte();
                    bagItemCell.item.grade = protocolMessage.readByte();
                    bagItemCell.item.sortIndex = protocolMessage.readShort();
                    bagItemCell.item.slot = protocolMessage.readInt();
                    // readEquipGems also redraws the current selection, which onShow and refresh
                    // leave null, so the sockets stay blank while items load.
                    this.readEquipGems(bagItemCell, protocolMessage);
                    bagItemCell.item.extra = protocolMessage.readByte();
                    this.selectedWeapon.items[i] = bagItemCell;
                }
                this.readWeaponInfo(this.selectedWeapon, protocolMessage);
                this.maxGemLevel = protocolMessage.readByte();
                // Sorted only after every field is read, so the row order of refreshWeaponList
                // follows BagItemCell's own ordering. Arrays.sort needs the cells to be
                // Comparable.
                Arrays.sort(this.selectedWeapon.items);
                // From now on, selecting this panel redraws its cached items instead of asking
                // again.
                this.selectedWeapon.expanded = true;
                this.setMessage(this.selectedWeapon.title);
                this.refreshWeaponList(this.selectedWeapon);
            }
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Reselects the current page through the tab container, and only while enabled.
     */
    public void refreshCurrentTab() {
        if (this.isEnabled()) {
            this.tabs.selectPage(this.tabs.getCurrentIndex(), true);
        }
    }

    /**
     * On success it shows a toast and hands the rest to onResponse8051. Unlike onResponse8030, it
     * keeps the compose preview.
     */
    public void onResponse8005(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            FloatingToast.show("\u5408\u6210\u5b9d\u77f3\u6210\u529f\uff01");
            PacketHandler.INSTANCE.onResponse8051(protocolMessage);
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Adds one BagPanel per registry entry and then a BagPanel with a null bag, which selectWeapon
     * sends with the player's own id. It then selects and loads panel 0, which is the null-bag
     * panel when the registry is empty. It appends without clearing, so earlier panels go only
     * through onShow or hide. It does nothing while disabled.
     */
    public void refresh() {
        if (this.isEnabled()) {
            final List<RankedEntry> registry = RankedEntry.registry;
            for (int size = registry.size(), i = 0; i < size; ++i) {
                final BagPanel bagPanel = new BagPanel(registry.get(i));
                this.weaponList.addChild(bagPanel);
            }
            this.weaponList.addChild(new BagPanel(null));
            this.weaponList.setLayoutMode(1);
            this.weaponList.layoutItems(Integer.MAX_VALUE, 1, 0, 11);
            (this.selectedWeapon = (BagPanel)this.weaponList.getChild(0)).setSelected(true);
            this.selectWeapon();
        }
    }

    /**
     * Reply to request 8030. On success it passes the rest to onResponse8051 and then clears the
     * compose preview and amount.
     */
    public void onResponse8030(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            FloatingToast.show("\u5408\u6210\u5b9d\u77f3\u6210\u529f\uff01");
            PacketHandler.INSTANCE.onResponse8051(protocolMessage);
            this.clearSelection();
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }

    /**
     * Reads only a new title for the selected panel, in readWeaponInfo's format, and shows it.
     * Items and sockets are left untouched.
     */
    public void onResponse8042(final ProtocolMessage protocolMessage) {
        if (protocolMessage.readBoolean()) {
            if (this.selectedWeapon != null) {
                this.readWeaponInfo(this.selectedWeapon, protocolMessage);
                this.setMessage(this.selectedWeapon.title);
            }
        }
        else {
            FloatingToast.show(protocolMessage.readString());
        }
    }
}

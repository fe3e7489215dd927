/*
 * Runs one shop window that can show any of several shop types. select checks that the type's
 * guide step is completed and shows the window, then switchShop sets the title, chooses which
 * bars, tab containers and pages are visible, points currentPage at the page to fill and sends
 * that type's request. Server replies arrive through the apply methods, which decode
 * ProtocolMessage fields (often through readItems), sort them and pass them to populatePage.
 * onPress sends card taps to the purchase dialog or the item view, and reloads tab pages that are
 * not loaded. onShow builds the widget tree once and resets every page's loaded flag on each
 * showing.
 */
package com.shop;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.CountdownListener;
import com.a.trade.ItemGrid;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.net.handler.TeamManager;
import com.game.session.MessageBox;
import com.a.l.systemevent.GuideManager;
import com.a.ui.AnimMath;
import com.a.ui.CaptionButton;
import com.a.ui.ImageStack;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonPair;
import com.cyvolia.part.FadingElement;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PageContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One window serves several shop types chosen through select. Server replies arrive through the
 * public handler methods and fill currentPage. It listens to refreshTimer so that type 233 can
 * reload when the countdown ends.
 */
public class ShopScreen extends SceneView implements CountdownListener {
    /**
     * Pressing this widget hides the window (see onPress); onShow sizes it 80x80 and places it in
     * the top-right corner.
     */
    private final SpriteWidget sideIcon = new SpriteWidget();
    /**
     * Guards the one-time widget construction in onShow; it is cleared at the end, so later
     * showings only reset page state.
     */
    private boolean firstLoad = true;
    /**
     * Captions for the three gem-level tabs; onShow pairs each with its own ShopDialog in gemTabs,
     * and tab index i requests page i + 1.
     */
    private CaptionButton[] gemLevelButtons = new CaptionButton[3];
    private PageContainer gemTabs = new PageContainer((byte) 1);
    private PageContainer toolTabs = new PageContainer();
    private ShopDialog equipPage = new ShopDialog();
    /**
     * Page that applyLeave, applyNotice, applyTeamInfo and applyDisband fill; switchShop and tab
     * presses repoint it, so a reply lands wherever it points when the reply arrives.
     */
    private ShopDialog currentPage = equipPage;
    /**
     * Holds the three currency labels over image frames; switchShop shows it for types 505 and
     * 233.
     */
    private ShellWidget tabBar = new ShellWidget();
    /**
     * Row of four stat labels, each in a 165-wide column; switchShop shows it for 501, 503, 504
     * and 233.
     */
    private ShellWidget mainBar = new ShellWidget();
    private TextPart goldLabel = new TextPart(String.valueOf(0));
    private TextPart diamondLabel = new TextPart(String.valueOf(0));
    private TextPart ticketLabel = new TextPart(String.valueOf(0));
    private TextPart label1 = new TextPart(String.valueOf(0));
    private TextPart label3 = new TextPart();
    private TextPart label7 = new TextPart();
    private TextPart label2 = new TextPart();
    /**
     * applyRename reads its quantity and currentItem to word the purchase toast.
     */
    private PurchaseDialog controller = new PurchaseDialog(this);
    private TextPart statusLabel = new TextPart();
    /**
     * Pager bound to whichever page was last populated or selected; it is re-centered horizontally
     * after each bind and keeps its y.
     */
    private ImageStack itemScroll = new ImageStack();
    private RichText hintText = new RichText();
    MessageBox tipPanel = new MessageBox();
    /**
     * Counts down to the next reload of type 233; onFinished fires only when scheduleRefresh
     * started it with this screen as callback.
     */
    private Countdown refreshTimer = new Countdown(true, true);
    /**
     * -1 when no valid type is selected; otherwise one of 501, 503, 504, 505 or 233, as set by
     * switchShop.
     */
    private int currentShopType = -1;
    private String shopTitle = "商店";
    /**
     * Set by applyTeamInfo; drawSelf shows the bought/limit line only when this is zero or more.
     */
    private int dailyLimit;
    private int dailyBought;

    /**
     * Multiplies originalPrice by count and appends the name of the first currency in typeData,
     * then "/" and each further name; e.g. originalPrice 50, count 2 and typeData {3, 2} give
     * "100", name 3, "/", name 2. An empty typeData gives just the number.
     */
    static String formatPrice(ShopItem item, int count) {
        String s;
        if (item.typeData.length > 0) {
            s = item.originalPrice * count + PacketHandler.quaternaryStrings.get(item.typeData[0]);
            for (int i = 1; i < item.typeData.length; i++) {
                byte currency = item.typeData[i];
                s = s + "/" + PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = String.valueOf(item.originalPrice * count);
        }

        return s;
    }

    /**
     * Same layout as formatPrice, but built from a currency array and an explicit amount, and it
     * gives an empty string when no currency is given; drawRewards passes count * amount with
     * count 1, so the product is not applied twice.
     */
    static String formatReward(byte[] currencies, long amount, int count) {
        String s;
        if (currencies.length > 0) {
            s = count * amount + PacketHandler.quaternaryStrings.get(currencies[0]);
            for (int i = 1; i < currencies.length; i++) {
                byte currency = currencies[i];
                s = s + "/" + PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * A positive delay restarts the timer with this screen as listener, so onFinished can reload.
     * Zero or a negative delay starts it without a callback, so no reload follows.
     */
    private void scheduleRefresh(long millis) {
        if (millis > 0L) {
            refreshTimer.startMillisWithCallback(millis, this);
        } else {
            refreshTimer.startMillis(millis);
        }
    }

    /**
     * Rebuilds the page from scratch by cutting entries into 690x280 sheets of up to six cards; 14
     * entries give three sheets holding 6, 6 and 2. ShopItem entries become ItemDetailPanel cards
     * and ShopGoods entries become GoodsDetailPanel cards.
     */
    private void populatePage(ShopDialog page, Object[] entries) {
        page.removeAllChildren();
        int index = 0;
        while (index < entries.length) {
            ShellWidget sheet = new FadingElement();
            sheet.setSize(690, 280);
            int slot = 0;
            // six cards per sheet, three per row
            for (; slot < 6 && index < entries.length; index++, slot++) {
                ShellWidget card;
                Object entry = entries[index];
                if (entry instanceof ShopItem) {
                    card = new ItemDetailPanel((ShopItem) entry);
                } else if (entry instanceof ShopGoods) {
                    card = new GoodsDetailPanel((ShopGoods) entry);
                } else {
                    card = null;
                }
                // Slots 0-2 fill the top row and 3-5 the second; slot 4 lands in column 1, row 1,
                // one card width plus 6 to the right and one card height plus 7 down.
                card.setPosition(slot % 3 * (card.getWidth() + 6), slot / 3 * (card.getHeight() + 7));
                sheet.addChild(card);
            }
            page.addChild(sheet);
        }
        // Selects index 1 only when at least one sheet exists; an empty entry list leaves the page
        // with no sheet.
        if (page.getChildCount2() > 0) {
            page.setSelected(1);
        }
        // Marks the page as loaded, so a later tab press rebinds it instead of requesting it
        // again; onShow clears this flag.
        page.enabled3 = true;
        itemScroll.bind(page);
        itemScroll.setPosition((width - itemScroll.getWidth()) / 2, itemScroll.getY());
    }

    /**
     * Stacks one line per tag, each below the previous one, showing the tag's label and its value
     * multiplied by count. With centered set, each line is centered in the container width;
     * otherwise x is 0. An empty tags array leaves the container empty.
     */
    static void drawCategories(ShellWidget container, boolean centered, ItemTag[] tags, int count) {
        container.removeAllChildren();
        int y = 0;
        for (int i = 0; i < tags.length; i++) {
            ItemTag tag = tags[i];
            RichText text = new RichText();
            text.setMarkupText(HtmlBuilder.font(tag.label) + HtmlBuilder.colorFont(" X " + tag.value * count, 16769044));
            text.setPosition(centered ? (container.getWidth() - text.getWidth()) / 2 : 0, y);
            y += text.getHeight();
            container.addChild(text);
        }
    }

    /**
     * Lists each cost as amount times count plus its currency name, one label per row, then adds a
     * single reward line built from the currencies below them. Null costs start the reward line at
     * the top; null or empty currencies add no reward line.
     */
    static void drawRewards(ShellWidget container, boolean centered, PriceRecord[] costs, byte[] currencies, long amount, int count) {
        container.removeAllChildren();
        int y;
        if (costs != null) {
            y = 0;
            for (int i = 0; i < costs.length; i++) {
                PriceRecord cost = costs[i];
                TextPart label = new TextPart(cost.amount * count + PacketHandler.quaternaryStrings.get(cost.kind));
                label.textColor = 15002386;
                label.setPosition(centered ? (container.getWidth() - label.getWidth()) / 2 : 0, y);
                y += label.getHeight();
                container.addChild(label);
            }
        } else {
            y = 0;
        }
        if (currencies != null && currencies.length > 0) {
            TextPart label = new TextPart(formatReward(currencies, count * amount, 1));
            label.textColor = 15002386;
            label.setPosition(centered ? (container.getWidth() - label.getWidth()) / 2 : 0, y);
            container.addChild(label);
        }
    }

    /**
     * Null clears the hint; any other text is set as markup and centered horizontally in the
     * window and vertically within a 78-pixel band at the top.
     */
    private void setHint(String text) {
        if (text != null) {
            hintText.setMarkupText(text);
            hintText.setPosition((getWidth() - hintText.getWidth()) / 2, (78 - hintText.getHeight()) / 2);
        } else {
            hintText.removeAllChildren();
        }
    }

    /**
     * Works like formatPrice but multiplies quantity instead of originalPrice.
     */
    static String formatCost(ShopItem item, int count) {
        String s;
        if (item.typeData.length > 0) {
            s = item.quantity * count + PacketHandler.quaternaryStrings.get(item.typeData[0]);
            for (int i = 1; i < item.typeData.length; i++) {
                byte currency = item.typeData[i];
                s = s + "/" + PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = String.valueOf(item.quantity * count);
        }
        return s;
    }

    /**
     * Sends the item id and quantity for the main player through TeamManager; nothing is returned
     * here.
     */
    void requestBuy(int itemId, int quantity) {
        TeamManager.INSTANCE.sendUpdateMember(Actor.getMainPlayer().id, itemId, quantity);
    }

    /**
     * For each known type, sets the title, shows or hides the bars, tab containers, equipPage,
     * statusLabel and hintText, points currentPage at the page the reply should fill, then sends
     * that type's request. Any other value resets currentShopType to -1 and returns false.
     */
    private boolean switchShop(int y) {
        boolean switched = false;
        if (y == 503) {
            shopTitle = "宝石商店";
            mainBar.setEnabled(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setEnabled(false);
            gemTabs.setEnabled(true);
            toolTabs.setEnabled(false);
            equipPage.setEnabled(false);
            statusLabel.setEnabled(true);
            hintText.setEnabled(false);
            // Selecting tab 0 first makes currentPage and the requested page number (index 0 + 1 =
            // 1) refer to the same tab.
            gemTabs.selectIndex(0);
            currentPage = (ShopDialog) gemTabs.getCurrentSlot().element;
            requestPage(gemTabs.getCurrentIndex() + 1);
        } else if (y == 505) {
            shopTitle = "酒魂商店";
            mainBar.setEnabled(false);
            tabBar.setEnabled(true);
            tabBar.setPosition((width - tabBar.getWidth()) / 2, 90);
            gemTabs.setEnabled(false);
            toolTabs.setEnabled(false);
            equipPage.setEnabled(true);
            statusLabel.setEnabled(false);
            hintText.setEnabled(false);
            currentPage = equipPage;
            requestItemList();
        } else if (y == 501) {
            shopTitle = "装备商店";
            mainBar.setEnabled(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setEnabled(false);
            gemTabs.setEnabled(false);
            toolTabs.setEnabled(false);
            equipPage.setEnabled(true);
            statusLabel.setEnabled(false);
            hintText.setEnabled(false);
            currentPage = equipPage;
            requestSetup();
        } else if (y == 504) {
            shopTitle = "道具商店";
            mainBar.setEnabled(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setEnabled(false);
            gemTabs.setEnabled(false);
            toolTabs.setEnabled(true);
            equipPage.setEnabled(false);
            statusLabel.setEnabled(false);
            hintText.setEnabled(true);
            toolTabs.selectIndex(0);
            // currentPage becomes the first tool page here, while applyTeamUpdate fills both tool
            // pages directly.
            currentPage = (ShopDialog) toolTabs.getCurrentSlot().element;
            requestOpen();
        } else if (y == 233) {
            shopTitle = "神秘商店";
            mainBar.setEnabled(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 80);
            tabBar.setEnabled(true);
            tabBar.setPosition((width - tabBar.getWidth()) / 2, 102);
            gemTabs.setEnabled(false);
            toolTabs.setEnabled(false);
            equipPage.setEnabled(true);
            statusLabel.setEnabled(false);
            hintText.setEnabled(false);
            currentPage = equipPage;
            // Type 233 places both bars, with mainBar above tabBar, and shows goods on equipPage.
            TeamManager.INSTANCE.requestTeamInfo();
        } else {
            currentShopType = -1;
            return switched;
        }
        // Set only after the request is sent; onPress, onFinished and drawSelf branch on this
        // value.
        currentShopType = y;
        return true;
    }

    /**
     * Callers pass tab index plus one, so page numbers start at 1.
     */
    private void requestPage(int page) {
        TeamManager.INSTANCE.sendAddMember(Actor.getMainPlayer().id, page);
    }

    /**
     * Copies the main player's gold, coin and ticket into the three tabBar labels.
     */
    private void updateCurrency() {
        Actor actor = Actor.getMainPlayer();
        goldLabel.setText(String.valueOf(actor.gold));
        diamondLabel.setText(String.valueOf(actor.coin));
        ticketLabel.setText(String.valueOf(actor.ticket));
    }

    /**
     * Rewrites each mainBar label as a currency name, a colon and the player's stat for kinds 3,
     * 2, 1 and 7, the same kinds onShow created the labels with.
     */
    private void updatePrices() {
        Actor actor = Actor.getMainPlayer();
        label3.setText(PacketHandler.quaternaryStrings.get(3) + ":" + actor.getStat((byte) 3));
        label2.setText(PacketHandler.quaternaryStrings.get(2) + ":" + actor.getStat((byte) 2));
        label1.setText(PacketHandler.quaternaryStrings.get(1) + ":" + actor.getStat((byte) 1));
        label7.setText(PacketHandler.quaternaryStrings.get(7) + ":" + actor.getStat((byte) 7));
    }

    private void requestOpen() {
        TeamManager.INSTANCE.requestMembers();
    }

    private void requestItemList() {
        TeamManager.INSTANCE.sendInviteTo(Actor.getMainPlayer().id);
    }

    @Override
    public void onFinished(Countdown countdown) {
        // Reloads only while type 233 is open; a countdown that ends after switching to another
        // type does nothing.
        if (currentShopType == 233) {
            TeamManager.INSTANCE.requestTeamInfo();
        }
    }

    /**
     * On success, the first tool page gets every item and the second only items whose typeData
     * contains the second tab's first payload byte; e.g. with payload {2}, an item with typeData
     * {3, 2} appears on both pages. On failure the message carries an error text shown as a toast.
     */
    public void applyTeamUpdate(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            ShopItem[] items = readItems(msg);
            populatePage((ShopDialog) this.toolTabs.getSlot(0).element, items);
            ShopError tab = (ShopError) this.toolTabs.getSlot(1).button;
            ArrayList list = new ArrayList();
            for (int i = 0; i < items.length; ++i) {
                ShopItem item = items[i];
                if (AnimMath.contains(item.typeData, tab.payload[0])) {
                    list.add(item);
                }
            }
            items = new ShopItem[list.size()];
            list.toArray(items);
            populatePage((ShopDialog) this.toolTabs.getSlot(1).element, items);
            // Shows the page holding all items first.
            this.toolTabs.selectPage(0, true);
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    /**
     * Routes a press by the parent of the pressed widget: a card's header bar opens the purchase
     * dialog, its icon opens item details, and a tab button switches currentPage.
     */
    @Override
    public void onPress(Widget widget, TouchEvent event) {
        if (this.sideIcon.equals(widget)) {
            setShown(false);
        } else {
            Widget parent = widget.getParent();
            if (parent instanceof ItemDetailPanel) {
                ItemDetailPanel panel = (ItemDetailPanel) parent;
                ShopItem item = panel.item;
                if (panel.headerBar == widget) {
                    this.controller.showGoods(item);
                } else if (panel.iconView == widget) {
                    // Opens the item view for the main player at the item's slotIndex.
                    ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, item.slotIndex, 0L);
                }
            } else if (parent instanceof GoodsDetailPanel) {
                GoodsDetailPanel panel = (GoodsDetailPanel) parent;
                ShopGoods goods = panel.goods;
                if (panel.headerBar == widget) {
                    this.controller.setRewardItem(goods);
                } else if (panel.iconView == widget) {
                    // Goods with level -1 show their description in tipPanel; any other level is
                    // passed to the item view instead.
                    if (goods.level == -1) {
                        this.tipPanel.showSimple(goods.description);
                    } else {
                        ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, goods.level, 0L);
                    }
                }
            } else if (parent instanceof ButtonPair) {
                ButtonPair pair = (ButtonPair) parent;
                // Only tab buttons whose page is exactly a ShopDialog switch currentPage.
                if (pair.button == widget && pair.element.getClass() == ShopDialog.class) {
                    this.currentPage = (ShopDialog) pair.element;
                    // A page that is not loaded is requested again for gem and tool shops, while
                    // other types leave it empty; a loaded page is only rebound to the pager.
                    if (!this.currentPage.enabled3) {
                        if (this.currentShopType == 503) {
                            this.requestPage(this.gemTabs.getCurrentIndex() + 1);
                        } else if (this.currentShopType == 504) {
                            this.requestOpen();
                        }
                    } else {
                        this.itemScroll.bind(this.currentPage);
                        this.itemScroll.setPosition((this.width - this.itemScroll.getWidth()) / 2, this.itemScroll.getY());
                    }
                }
            }
        }
    }

    /**
     * Draws the background sprite if it is loaded, then the title; for type 233 it also draws the
     * remaining refresh time while the countdown runs, and the daily purchase count when
     * dailyLimit is zero or more.
     */
    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        Sprite background = ResourceManager.getInstance().getSlot(3045);
        if (background != null) {
            background.drawAligned(g, x, y, anchor);
        }
        AnimMath.drawTitle(g, shopTitle, x + 20, y + 22, 0);
        if (this.currentShopType == 233) {
            g.setColor(16769044);
            g.setFont(TextMetrics.getDefault());
            if (!this.refreshTimer.isFinished()) {
                g.drawText("刷新时间:" + this.refreshTimer.toString(), x + 590, y + 432, 0);
            }
            if (this.dailyLimit >= 0) {
                g.drawText("今日购买次数:" + this.dailyBought + "/" + this.dailyLimit, x + 50, y + 432, 0);
            }
        }
    }

    /**
     * Hiding works directly, but a request to show is refused with a toast; select opens the
     * window by calling super.setShown(true), which skips this check.
     */
    @Override
    public void setShown(boolean shown) {
        if (!shown) {
            super.setShown(false);
        } else {
            FloatingToast.show("请指定窗口功能类型！");
        }
    }

    /**
     * On the first call, sizes the window to sprite 3045 when it loads, then builds the bars,
     * labels, three gem pages and two tool pages.
     */
    @Override
    public void onShow() {
        if (this.firstLoad) {
            Sprite background = ResourceStore.loadSlot(3045, true);
            if (background != null) {
                setSize(background.getWidth(), background.getHeight());
            }

            this.sideIcon.setSize(80, 80);
            this.sideIcon.setPosition(this.getWidth() - this.sideIcon.getWidth(), 0);
            this.addChild(this.sideIcon);
            tabBar.setSize(425, 40);
            // Three image frames 150 apart, each behind one currency label placed 30 pixels into
            // its frame.
            for (int i = 0; i < 3; ++i) {
                ImageElement image = new ImageElement();
                image.setImageId(5016);
                image.setFrame(i);
                image.setPosition(i * 150, 0);
                tabBar.addChild(image);
            }
            goldLabel.setPosition(30, 5);
            goldLabel.textColor = PacketHandler.integerValues.get(1).intValue();
            tabBar.addChild(goldLabel);
            diamondLabel.setPosition(180, 5);
            diamondLabel.textColor = PacketHandler.integerValues.get(2).intValue();
            tabBar.addChild(diamondLabel);
            ticketLabel.setPosition(330, 5);
            ticketLabel.textColor = PacketHandler.integerValues.get(3).intValue();
            tabBar.addChild(ticketLabel);
            addChild(tabBar);
            label3.setText(PacketHandler.quaternaryStrings.get(3) + ":0");
            label3.textColor = 15002386;
            mainBar.addChild(label3);
            label2.setText(PacketHandler.quaternaryStrings.get(2) + ":0");
            label2.textColor = 15002386;
            // The child count grows by one with each add, so each label sits one 165-wide column
            // right of the previous: label2 at 165, label1 at 330, label7 at 495, and mainBar ends
            // up 660 wide.
            label2.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.addChild(label2);
            label1.setText(PacketHandler.quaternaryStrings.get(1) + ":0");
            label1.textColor = 15002386;
            label1.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.addChild(label1);
            label7.setText(PacketHandler.quaternaryStrings.get(7) + ":0");
            label7.textColor = 15002386;
            label7.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.addChild(label7);
            mainBar.setSize(165 * mainBar.getChildCount(), 36);
            addChild(mainBar);
            gemTabs.setOrigin(185, 16);
            gemTabs.setSpacing(10);
            equipPage.setPosition(17, 130);
            equipPage.setSize(766, 300);
            equipPage.setPaged(true);
            addChild(equipPage);
            addChild(hintText);
            itemScroll.setPosition(400, 438);
            addChild(itemScroll);
            statusLabel.setText("");
            statusLabel.textColor = 39168;
            statusLabel.setPosition((width - statusLabel.getWidth()) / 2, 432);
            addChild(statusLabel);
            for (int i = 0; i < gemLevelButtons.length; ++i) {
                CaptionButton button = gemLevelButtons[i] = new CaptionButton(AnimMath.formatNumber(i + 1) + "级宝石");
                ShopDialog page = new ShopDialog();
                page.setPosition(17, 130);
                page.setSize(766, 300);
                page.setPaged(true);
                gemTabs.addPage(button, page);
            }
            addChild(gemTabs);
            // Two tool tabs named after currency names 3 and 2, each created with its kind byte;
            // applyTeamUpdate filters the second tab's page by that tab's payload.
            ShopError[] tabs = {new ShopError(PacketHandler.quaternaryStrings.get(3) + "商店", (byte) 3),
                    new ShopError(PacketHandler.quaternaryStrings.get(2) + "商店", (byte) 2)};
            for (int i = 0; i < tabs.length; ++i) {
                ShopError tab = tabs[i];
                tab.setPosition((tab.getWidth() + 15) * i + 185, 16);
                ShopDialog page = new ShopDialog();
                page.setPosition(17, 130);
                page.setSize(766, 300);
                page.setPaged(true);
                toolTabs.addPage(tab, page);
            }
            addChild(toolTabs);
            this.firstLoad = false;
        }

        // Deactivates the main panel only when the window covers the whole screen; hide
        // reactivates it in every case.
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight())
            GameController.mainPanel.setActive(false);
        this.center();
        this.setHint((String) null);
        // Clears the loaded flag of every page, so reopening the window requests fresh data
        // instead of rebinding old sheets.
        for (int i = 0; i < this.gemTabs.getChildCount(); ++i) {
            ((ShopDialog) this.gemTabs.getSlot(i).element).enabled3 = false;
        }
        for (int i = 0; i < this.toolTabs.getChildCount(); ++i) {
            ((ShopDialog) this.toolTabs.getSlot(i).element).enabled3 = false;
        }
        this.equipPage.enabled3 = false;
    }

    @Override
    protected void onStateChange(int state) {
        // Refreshes both label rows from the main player on every state change, whatever the state
        // value.
        this.updatePrices();
        this.updateCurrency();
    }

    /**
     * Accepts this reply and leaves the message unread.
     */
    public void applyMemberInfo(ProtocolMessage msg) {
    }

    /**
     * On success, fills currentPage with the sorted items; otherwise shows the error text.
     */
    public void applyLeave(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            ShopItem[] items = readItems(msg);
            populatePage(this.currentPage, items);
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    /**
     * Clears currentPage and every gem page, unloads three sprites and reactivates the main panel.
     */
    @Override
    public void hide() {
        this.currentPage.removeAllChildren();
        for (int i = 0; i < this.gemTabs.getChildCount(); ++i) {
            this.gemTabs.getSlot(i).element.removeAllChildren();
        }

        ResourceManager.getInstance().unload(3045);
        ResourceManager.getInstance().unload(4389);
        ResourceManager.getInstance().unload(2689);
        GameController.mainPanel.setActive(true);
    }

    /**
     * Each of the five known types needs its guide step completed; if it is not, a toast is shown
     * and the window stays closed. Unknown types pass this check and are then rejected by
     * switchShop.
     */
    public void select(int type) {
        if ((type == 501 && !GuideManager.instance.isCompleted((short) 501)) || (type == 503 && !GuideManager.instance.isCompleted((short) 503)) || (type == 505 && !GuideManager.instance.isCompleted((short) 505)) || (type == 504 && !GuideManager.instance.isCompleted((short) 504)) || (type == 233 && !GuideManager.instance.isCompleted((short) 233))) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else {
            super.setShown(true);
            // switchShop runs only when the window is shown. If switchShop rejects the
            // type, the window is closed again.
            if (this.isEnabled() && !this.switchShop(type)) {
                FloatingToast.show("找不到所指定的商店类型:" + type);
                super.setShown(false);
            }
        }
    }

    /**
     * Reads groupCount groups, each an id plus an item list, sorts the groups, then concatenates
     * their items in group order; e.g. groups of 2 and 3 items give a 5-item array with the first
     * sorted group's items at offsets 0-1.
     */
    public void applyNotice(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            int groupCount = msg.readInt();
            OrderedGroup[] groups = new OrderedGroup[groupCount];
            int total = 0;
            for (int i = 0; i < groupCount; ++i) {
                int groupId = msg.readInt();
                ShopItem[] items = this.readItems(msg);
                groups[i] = new OrderedGroup(groupId, items);
                total += items.length;
            }
            // The order comes from OrderedGroup's comparison, and each group's items keep the
            // order readItems gave them.
            Arrays.sort(groups);
            ShopItem[] items = new ShopItem[total];
            int offset = 0;
            for (int i = 0; i < groups.length; ++i) {
                OrderedGroup group = groups[i];
                System.arraycopy(group.entries, 0, items, offset, group.entries.length);
                offset += group.entries.length;
            }
            populatePage(this.currentPage, items);
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    /**
     * Joins count lines into font markup separated by line breaks and shows it as the hint; a
     * count of zero or less clears the hint.
     */
    public void applyMemberList(ProtocolMessage msg) {
        int count = msg.readInt();
        if (count > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                String line = msg.readString();
                if (i > 0) {
                    HtmlBuilder.appendLineBreak(builder);
                }
                HtmlBuilder.appendFont(builder, line);
            }
            setHint(builder.toString());
        } else {
            this.setHint((String) null);
        }
    }

    /**
     * Reads fields in stream order: currency stats, goods records, then daily limit, bought count
     * and refresh delay. Reading those last three before the goods would misalign the stream.
     */
    public void applyTeamInfo(ProtocolMessage msg) {
        Actor actor = Actor.getMainPlayer();
        byte currencyCount = msg.readByte();
        for (byte i = 0; i < currencyCount; ++i) {
            actor.setStat(msg.readByte(), msg.readLong());
        }
        int goodsCount = msg.readInt();
        ShopGoods[] goodsList = new ShopGoods[goodsCount];
        for (int i = 0; i < goodsCount; ++i) {
            ShopGoods goods = new ShopGoods();
            goodsList[i] = goods;
            goods.index = msg.readInt();
            goods.name = msg.readString();
            goods.iconId = msg.readInt();
            goods.remaining = msg.readInt();
            goods.limit = msg.readInt();
            // Costs come as kind/amount pairs; the currency bytes after them go into iconData.
            byte costCount = msg.readByte();
            goods.prices = new PriceRecord[costCount];
            for (int j = 0; j < costCount; ++j) {
                goods.prices[j] = new PriceRecord();
                goods.prices[j].kind = msg.readByte();
                goods.prices[j].amount = msg.readLong();
            }
            byte currencyTypeCount = msg.readByte();
            goods.iconData = new byte[currencyTypeCount];
            for (int j = 0; j < currencyTypeCount; ++j) {
                goods.iconData[j] = msg.readByte();
            }
            goods.expireTime = msg.readLong();
            goods.level = msg.readInt();
            goods.description = msg.readString();
            goods.rank = msg.readByte();
            goods.quality = msg.readByte();
            byte tagCount = msg.readByte();
            // tags stays unset when tagCount is zero or negative.
            if (tagCount > 0) {
                goods.tags = new ItemTag[tagCount];
                for (int j = 0; j < tagCount; ++j) {
                    goods.tags[j] = new ItemTag();
                    goods.tags[j].label = msg.readString();
                    goods.tags[j].value = msg.readInt();
                }
            }
        }
        Arrays.sort(goodsList);
        // Goods are sorted by their own ordering before layout.
        populatePage(currentPage, goodsList);
        this.dailyLimit = msg.readInt();
        this.dailyBought = msg.readInt();
        // Restarts the countdown; a delay of zero or less means onFinished will not reload again.
        scheduleRefresh(msg.readLong());
    }

    public void requestSetup() {
        TeamManager.INSTANCE.sendRemove(Actor.getMainPlayer().id);
    }

    public void applyTransfer(ProtocolMessage msg) {
        // Only restarts the refresh countdown with the delay from the message.
        scheduleRefresh(msg.readLong());
    }

    public void applyJoinRequest(ProtocolMessage msg) {
        // Ignores the message content and requests team info again, as onFinished does.
        TeamManager.INSTANCE.requestTeamInfo();
    }

    /**
     * Decodes count item records in a fixed field order; typeData is a byte count followed by that
     * many currency bytes. The result is sorted by ShopItem's ordering, so it can differ from the
     * stream order.
     */
    ShopItem[] readItems(ProtocolMessage msg) {
        int count = msg.readInt();
        ShopItem[] items = new ShopItem[count];
        for (int i = 0; i < count; ++i) {
            ShopItem item = new ShopItem();
            items[i] = item;
            item.index = msg.readInt();
            item.slotIndex = msg.readInt();
            item.name = msg.readString();
            item.quality = msg.readByte();
            item.originalPrice = msg.readLong();
            item.quantity = msg.readLong();
            item.rank = msg.readByte();
            item.extraData = msg.readInt();
            item.typeData = new byte[msg.readByte()];
            for (int j = 0; j < item.typeData.length; ++j) {
                item.typeData[j] = msg.readByte();
            }
            item.iconId = msg.readInt();
        }
        Arrays.sort(items);
        return items;
    }

    /**
     * Accepts this reply and leaves the message unread.
     */
    public void applyMemberUpdate(ProtocolMessage msg) {
    }

    public void applyDisband(ProtocolMessage msg) {
        // On success, reads three balances as longs, stores them as ints on the main player, then
        // repopulates currentPage from the item list that follows.
        if (msg.readBoolean()) {
            Actor actor = Actor.getMainPlayer();
            actor.gold = (int) msg.readLong();
            actor.coin = (int) msg.readLong();
            actor.ticket = (int) msg.readLong();
            populatePage(currentPage, readItems(msg));
        } else {
            FloatingToast.show(msg.readString());
        }
    }

    public void applyRename(ProtocolMessage msg) {
        // On success, shows the quantity and item name held by the purchase dialog, then hands the
        // rest of the message to PacketHandler; on failure, shows the error text.
        if (msg.readBoolean()) {
            FloatingToast.show("购买了" + controller.quantity + "个" + controller.currentItem.name);
            PacketHandler.INSTANCE.onResponse8051(msg);
        } else {
            FloatingToast.show(msg.readString());
        }
    }
}

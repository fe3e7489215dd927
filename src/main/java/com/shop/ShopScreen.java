package com.shop;

import com.app.Toast2;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.CountdownListener;
import com.a.trade.ItemUse;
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
 * One window serves several shop types chosen through openShop. Server replies arrive through the
 * public handler methods and fill currentPage. It listens to refreshTimer so that type 233 can
 * reload when the countdown ends.
 */
public class ShopScreen extends SceneView implements CountdownListener {
    private final SpriteWidget sideIcon = new SpriteWidget();
    private boolean firstLoad = true;
    private CaptionButton[] gemLevelButtons = new CaptionButton[3];
    private PageContainer gemTabs = new PageContainer((byte) 1);
    private PageContainer toolTabs = new PageContainer();
    private ShopDialog equipPage = new ShopDialog();
    /**
     * Replies that fill a page always go to currentPage. It must therefore point at the right page
     * before a request is sent.
     */
    private ShopDialog currentPage = equipPage;
    private ShellWidget tabBar = new ShellWidget();
    private ShellWidget mainBar = new ShellWidget();
    private TextPart goldLabel = new TextPart(String.valueOf(0));
    private TextPart diamondLabel = new TextPart(String.valueOf(0));
    private TextPart ticketLabel = new TextPart(String.valueOf(0));
    private TextPart label1 = new TextPart(String.valueOf(0));
    private TextPart label3 = new TextPart();
    private TextPart label7 = new TextPart();
    private TextPart label2 = new TextPart();
    private PurchaseDialog controller = new PurchaseDialog(this);
    private TextPart statusLabel = new TextPart();
    private ImageStack itemScroll = new ImageStack();
    private RichText hintText = new RichText();
    MessageBox tipPanel = new MessageBox();
    private Countdown refreshTimer = new Countdown(true, true);
    /**
     * -1 means no shop type is active. onFinished, drawSelf and onPress branch on this value.
     */
    private int currentShopType = -1;
    private String shopTitle = "商店";
    /**
     * A negative dailyLimit hides the daily purchase line in drawSelf.
     */
    private int dailyLimit;
    private int dailyBought;

    /**
     * Multiplies price by count, then appends the label of each accepted currency, joined by "/".
     * For example, price 50, count 3 and currencies {3, 2} give "150" plus label 3, "/" and label
     * 2. Only the first currency carries the number. With no currencies the bare number is
     * returned.
     */
    static String formatPrice(ShopItem item, int count) {
        String s;
        if (item.currencyTypes.length > 0) {
            s = item.price * count + (String) PacketHandler.quaternaryStrings.get(item.currencyTypes[0]);
            for (int i = 1; i < item.currencyTypes.length; i++) {
                byte currency = item.currencyTypes[i];
                s = s + "/" + (String) PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = String.valueOf(item.price * count);
        }

        return s;
    }

    /**
     * This works like formatPrice, but with no currencies it returns an empty string instead of
     * the number.
     */
    static String formatReward(byte[] currencies, long amount, int count) {
        String s;
        if (currencies.length > 0) {
            s = count * amount + (String) PacketHandler.quaternaryStrings.get(currencies[0]);
            for (int i = 1; i < currencies.length; i++) {
                byte currency = currencies[i];
                s = s + "/" + (String) PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * A positive delay registers this screen as the callback, so onFinished can reload. Zero or a
     * negative delay starts the timer with no callback, so nothing reloads.
     */
    private void scheduleRefresh(long millis) {
        if (millis > 0L) {
            refreshTimer.startMillisWithCallback(millis, this);
        } else {
            refreshTimer.startMillis(millis);
        }
    }

    /**
     * Rebuilds the page from scratch, with six cards per sheet. For example, 14 entries give three
     * sheets holding 6, 6 and 2 cards.
     */
    private void populatePage(ShopDialog page, Object[] entries) {
        page.clear();
        int index = 0;
        // With no entries no sheet is added and no page is selected, but the page is still marked
        // loaded.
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
                // Column is slot % 3 and row is slot / 3, with gaps of 6 across and 7 down. For
                // example, slot 4 lands at x = w + 6, y = h + 7.
                card.setPosition(slot % 3 * (card.getWidth() + 6), slot / 3 * (card.getHeight() + 7));
                sheet.add(card);
            }
            page.add(sheet);
        }
        if (page.getPageCount() > 0) {
            // The current page is set to 1 only when at least one sheet exists.
            page.setCurrentPage(1);
        }
        // onPress uses this flag to reattach the page without a new request. onShow clears it on
        // every show.
        page.loaded = true;
        // The scroll control is recentred horizontally on each attach and keeps its y position.
        itemScroll.attach(page);
        itemScroll.setPosition((width - itemScroll.getWidth()) / 2, itemScroll.getY());
    }

    /**
     * Writes one line per tag as "name X n", where n is the tag count times count. For example,
     * tag count 2 and count 5 show "X 10". Lines stack downward, and centered centres each one on
     * the container width.
     */
    static void drawCategories(ShellWidget container, boolean centered, ItemTag[] tags, int count) {
        container.clear();
        int y = 0;
        for (int i = 0; i < tags.length; i++) {
            ItemTag tag = tags[i];
            RichText text = new RichText();
            text.append(HtmlBuilder.text(tag.name) + HtmlBuilder.coloredText(" X " + tag.count * count, 16769044));
            text.setPosition(centered ? (container.getWidth() - text.getWidth()) / 2 : 0, y);
            y += text.getHeight();
            container.add(text);
        }
    }

    /**
     * Adds one line per cost showing amount times count with its currency label, then one extra
     * line for currencies. A null costs array skips the cost lines. Null or empty currencies skip
     * the last line.
     */
    static void drawRewards(ShellWidget container, boolean centered, PriceRecord[] costs, byte[] currencies, long amount, int count) {
        container.clear();
        int y;
        if (costs != null) {
            y = 0;
            for (int i = 0; i < costs.length; i++) {
                PriceRecord cost = costs[i];
                TextPart label = new TextPart(cost.amount * count + (String) PacketHandler.quaternaryStrings.get(cost.currency));
                label.textColor = 15002386;
                label.setPosition(centered ? (container.getWidth() - label.getWidth()) / 2 : 0, y);
                y += label.getHeight();
                container.add(label);
            }
        } else {
            y = 0;
        }
        if (currencies != null && currencies.length > 0) {
            // The amount is already multiplied by count here, so 1 is passed to keep it from being
            // multiplied twice.
            TextPart label = new TextPart(formatReward(currencies, count * amount, 1));
            label.textColor = 15002386;
            label.setPosition(centered ? (container.getWidth() - label.getWidth()) / 2 : 0, y);
            container.add(label);
        }
    }

    /**
     * Null clears the hint. Otherwise the text is centred across the width and vertically inside
     * the top 78-pixel band.
     */
    private void setHint(String text) {
        if (text != null) {
            hintText.setText(text);
            hintText.setPosition((getWidth() - hintText.getWidth()) / 2, (78 - hintText.getHeight()) / 2);
        } else {
            hintText.clear();
        }
    }

    /**
     * This is the same as formatPrice but uses salePrice.
     */
    static String formatCost(ShopItem item, int count) {
        String s;
        if (item.currencyTypes.length > 0) {
            s = item.salePrice * count + (String) PacketHandler.quaternaryStrings.get(item.currencyTypes[0]);
            for (int i = 1; i < item.currencyTypes.length; i++) {
                byte currency = item.currencyTypes[i];
                s = s + "/" + (String) PacketHandler.quaternaryStrings.get(currency);
            }
        } else {
            s = String.valueOf(item.salePrice * count);
        }
        return s;
    }

    private void requestBuy(int itemId, int quantity) {
        TeamManager.INSTANCE.sendUpdateMember(Actor.getInstance().id, itemId, quantity);
    }

    /**
     * Every known type sets the visibility of all bars, tabs and pages, so nothing left over from
     * the previous type shows. currentPage is set before the request goes out. Only 501, 503, 504,
     * 505 and 233 are stored in currentShopType and return true. Any other value stores -1 and
     * returns false.
     */
    private boolean switchShop(int y) {
        boolean switched = false;
        if (y == 503) {
            shopTitle = "宝石商店";
            mainBar.setVisible(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setVisible(false);
            gemTabs.setVisible(true);
            toolTabs.setVisible(false);
            equipPage.setVisible(false);
            statusLabel.setVisible(true);
            hintText.setVisible(false);
            gemTabs.setSelectedIndex(0);
            currentPage = (ShopDialog) gemTabs.getSelected().element;
            // Gem pages are requested by tab index plus one, so tab 0 asks for page 1.
            requestPage(gemTabs.getSelectedIndex() + 1);
        } else if (y == 505) {
            shopTitle = "酒魂商店";
            mainBar.setVisible(false);
            tabBar.setVisible(true);
            tabBar.setPosition((width - tabBar.getWidth()) / 2, 90);
            gemTabs.setVisible(false);
            toolTabs.setVisible(false);
            equipPage.setVisible(true);
            statusLabel.setVisible(false);
            hintText.setVisible(false);
            currentPage = equipPage;
            requestItemList();
        } else if (y == 501) {
            shopTitle = "装备商店";
            mainBar.setVisible(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setVisible(false);
            gemTabs.setVisible(false);
            toolTabs.setVisible(false);
            equipPage.setVisible(true);
            statusLabel.setVisible(false);
            hintText.setVisible(false);
            currentPage = equipPage;
            requestSetup();
        } else if (y == 504) {
            shopTitle = "道具商店";
            mainBar.setVisible(true);
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 95);
            tabBar.setVisible(false);
            gemTabs.setVisible(false);
            toolTabs.setVisible(true);
            equipPage.setVisible(false);
            statusLabel.setVisible(false);
            hintText.setVisible(true);
            toolTabs.setSelectedIndex(0);
            currentPage = (ShopDialog) toolTabs.getSelected().element;
            requestOpen();
        } else if (y == 233) {
            shopTitle = "神秘商店";
            mainBar.setVisible(true);
            // Type 233 shows both bars, so mainBar moves up to 80 and tabBar sits below it at 102.
            mainBar.setPosition((width - mainBar.getWidth()) / 2, 80);
            tabBar.setVisible(true);
            tabBar.setPosition((width - tabBar.getWidth()) / 2, 102);
            gemTabs.setVisible(false);
            toolTabs.setVisible(false);
            equipPage.setVisible(true);
            statusLabel.setVisible(false);
            hintText.setVisible(false);
            currentPage = equipPage;
            TeamManager.INSTANCE.requestTeamInfo();
        } else {
            currentShopType = -1;
            return switched;
        }
        currentShopType = y;
        return true;
    }

    private void requestPage(int page) {
        TeamManager.INSTANCE.sendAddMember(Actor.getInstance().id, page);
    }

    private void updateCurrency() {
        Actor actor = Actor.getInstance();
        goldLabel.setText(String.valueOf(actor.gold));
        diamondLabel.setText(String.valueOf(actor.diamond));
        ticketLabel.setText(String.valueOf(actor.ticket));
    }

    /**
     * The order of currency codes 3, 2, 1 and 7 matches the left-to-right label layout built in
     * onShow.
     */
    private void updatePrices() {
        Actor actor = Actor.getInstance();
        label3.setText((String) PacketHandler.quaternaryStrings.get(3) + ":" + actor.getCurrency((byte) 3));
        label2.setText((String) PacketHandler.quaternaryStrings.get(2) + ":" + actor.getCurrency((byte) 2));
        label1.setText((String) PacketHandler.quaternaryStrings.get(1) + ":" + actor.getCurrency((byte) 1));
        label7.setText((String) PacketHandler.quaternaryStrings.get(7) + ":" + actor.getCurrency((byte) 7));
    }

    private void requestOpen() {
        TeamManager.INSTANCE.requestMembers();
    }

    private void requestItemList() {
        TeamManager.INSTANCE.sendInviteTo(Actor.getInstance().id);
    }

    @Override
    public void onFinished(Countdown countdown) {
        // Only type 233 reloads when the countdown ends. For any other open type the callback does
        // nothing.
        if (currentShopType == 233) {
            TeamManager.INSTANCE.requestTeamInfo();
        }
    }

    /**
     * One item list fills both tool tabs. Tab 0 gets every item. Tab 1 gets only the items that
     * accept tab 1's currency, in the same sorted order. Tab 0 is selected afterwards.
     */
    public void addChildListener(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            ShopItem[] items = readItems(msg);
            populatePage((ShopDialog) this.toolTabs.getEntry(0).element, items);
            ShopError tab = (ShopError) this.toolTabs.getEntry(1).button;
            ArrayList list = new ArrayList();
            for (int i = 0; i < items.length; ++i) {
                ShopItem item = items[i];
                if (AnimMath.contains(item.currencyTypes, tab.currency)) {
                    list.add(item);
                }
            }
            items = new ShopItem[list.size()];
            list.toArray(items);
            populatePage((ShopDialog) this.toolTabs.getEntry(1).element, items);
            this.toolTabs.selectTab(0, true);
        } else {
            Toast2.show(msg.readString());
        }
    }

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
                    this.controller.showItem(item);
                } else if (panel.iconView == widget) {
                    ItemUse.INSTANCE.showItemInfo(Actor.getInstance().id, false, item.itemId, 0L);
                }
            } else if (parent instanceof GoodsDetailPanel) {
                GoodsDetailPanel panel = (GoodsDetailPanel) parent;
                ShopGoods goods = panel.goods;
                if (panel.headerBar == widget) {
                    this.controller.showGoods(goods);
                } else if (panel.iconView == widget) {
                    if (goods.itemId == -1) {
                        this.tipPanel.showSimple(goods.description);
                    } else {
                        ItemUse.INSTANCE.showItemInfo(Actor.getInstance().id, false, goods.itemId, 0L);
                    }
                }
            } else if (parent instanceof ButtonPair) {
                ButtonPair pair = (ButtonPair) parent;
                // An exact class comparison, so tabs whose element is a subclass of ShopDialog are
                // ignored.
                if (pair.button == widget && pair.element.getClass() == ShopDialog.class) {
                    this.currentPage = (ShopDialog) pair.element;
                    // An unloaded page is requested only for types 503 and 504. For other types
                    // nothing is fetched.
                    if (!this.currentPage.loaded) {
                        if (this.currentShopType == 503) {
                            this.requestPage(this.gemTabs.getSelectedIndex() + 1);
                        } else if (this.currentShopType == 504) {
                            this.requestOpen();
                        }
                    } else {
                        this.itemScroll.attach(this.currentPage);
                        this.itemScroll.setPosition((this.width - this.itemScroll.getWidth()) / 2, this.itemScroll.getY());
                    }
                }
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int anchor) {
        super.drawSelf(g, x, y, anchor);
        Sprite background = ResourceManager.getInstance().getSlot(3045);
        if (background != null) {
            background.drawSelf(g, x, y, anchor);
        }
        AnimMath.drawTitle(g, shopTitle, x + 20, y + 22, 0);
        if (this.currentShopType == 233) {
            g.setColor(16769044);
            g.setFont(TextMetrics.getDefault());
            if (!this.refreshTimer.isFinished()) {
                g.drawString("刷新时间:" + this.refreshTimer.toString(), x + 590, y + 432, 0);
            }
            if (this.dailyLimit >= 0) {
                g.drawString("今日购买次数:" + this.dailyBought + "/" + this.dailyLimit, x + 50, y + 432, 0);
            }
        }
    }

    @Override
    public void setShown(boolean shown) {
        if (!shown) {
            super.setShown(false);
        } else {
            Toast2.show("请指定窗口功能类型！");
        }
    }

    @Override
    public void onShow() {
        if (this.firstLoad) {
            Sprite background = ResourceManager.getInstance().loadSlot(3045, true);
            if (background != null) {
                setSize(background.getWidth(), background.getHeight());
            }

            this.sideIcon.setSize(80, 80);
            this.sideIcon.setPosition(this.getWidth() - this.sideIcon.getWidth(), 0);
            this.add(this.sideIcon);
            tabBar.setSize(425, 40);
            for (int i = 0; i < 3; ++i) {
                ImageElement image = new ImageElement();
                image.setImageId(5016);
                image.setFrame(i);
                image.setPosition(i * 150, 0);
                tabBar.add(image);
            }
            goldLabel.setPosition(30, 5);
            goldLabel.textColor = PacketHandler.integerValues.get(1).intValue();
            tabBar.add(goldLabel);
            diamondLabel.setPosition(180, 5);
            diamondLabel.textColor = PacketHandler.integerValues.get(2).intValue();
            tabBar.add(diamondLabel);
            ticketLabel.setPosition(330, 5);
            ticketLabel.textColor = PacketHandler.integerValues.get(3).intValue();
            tabBar.add(ticketLabel);
            add(tabBar);
            label3.setText((String) PacketHandler.quaternaryStrings.get(3) + ":0");
            label3.textColor = 15002386;
            mainBar.add(label3);
            label2.setText((String) PacketHandler.quaternaryStrings.get(2) + ":0");
            label2.textColor = 15002386;
            // Each label's x is 165 times the number of labels already added, giving 0, 165, 330
            // and 495. That makes the bar 660 wide.
            label2.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.add(label2);
            label1.setText((String) PacketHandler.quaternaryStrings.get(1) + ":0");
            label1.textColor = 15002386;
            label1.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.add(label1);
            label7.setText((String) PacketHandler.quaternaryStrings.get(7) + ":0");
            label7.textColor = 15002386;
            label7.setPosition(mainBar.getChildCount() * 165, 0);
            mainBar.add(label7);
            mainBar.setSize(165 * mainBar.getChildCount(), 36);
            add(mainBar);
            gemTabs.setTabPosition(185, 16);
            gemTabs.setTabSpacing(10);
            equipPage.setPosition(17, 130);
            equipPage.setSize(766, 300);
            equipPage.setClipping(true);
            add(equipPage);
            add(hintText);
            itemScroll.setPosition(400, 438);
            add(itemScroll);
            statusLabel.setText("");
            statusLabel.textColor = 39168;
            statusLabel.setPosition((width - statusLabel.getWidth()) / 2, 432);
            add(statusLabel);
            for (int i = 0; i < gemLevelButtons.length; ++i) {
                CaptionButton button = gemLevelButtons[i] = new CaptionButton(AnimMath.formatNumber(i + 1) + "级宝石");
                ShopDialog page = new ShopDialog();
                page.setPosition(17, 130);
                page.setSize(766, 300);
                page.setClipping(true);
                gemTabs.addTab(button, page);
            }
            add(gemTabs);
            ShopError[] tabs = {new ShopError((String) PacketHandler.quaternaryStrings.get(3) + "商店", (byte) 3),
                    new ShopError((String) PacketHandler.quaternaryStrings.get(2) + "商店", (byte) 2)};
            for (int i = 0; i < tabs.length; ++i) {
                ShopError tab = tabs[i];
                // Tab i is placed at x = (tab width + 15) * i + 185.
                tab.setPosition((tab.getWidth() + 15) * i + 185, 16);
                ShopDialog page = new ShopDialog();
                page.setPosition(17, 130);
                page.setSize(766, 300);
                page.setClipping(true);
                toolTabs.addTab(tab, page);
            }
            add(toolTabs);
            this.firstLoad = false;
        }

        // The main panel is hidden only when this window covers the whole screen. hide() always
        // makes it visible again.
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight())
            GameController.mainPanel.setVisible(false);
        this.refreshLayout();
        this.setHint((String) null);
        // Every page is marked unloaded so the first visit after reopening fetches fresh data.
        for (int i = 0; i < this.gemTabs.getChildCount(); ++i) {
            ((ShopDialog) this.gemTabs.getEntry(i).element).loaded = false;
        }
        for (int i = 0; i < this.toolTabs.getChildCount(); ++i) {
            ((ShopDialog) this.toolTabs.getEntry(i).element).loaded = false;
        }
        this.equipPage.loaded = false;
    }

    @Override
    protected void onStateChange(int state) {
        this.updatePrices();
        this.updateCurrency();
    }

    public void onIgnoredMessage(ProtocolMessage msg) {
    }

    public void onPageItems(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            ShopItem[] items = readItems(msg);
            populatePage(this.currentPage, items);
        } else {
            Toast2.show(msg.readString());
        }
    }

    @Override
    public void hide() {
        this.currentPage.clear();
        for (int i = 0; i < this.gemTabs.getChildCount(); ++i) {
            this.gemTabs.getEntry(i).element.clear();
        }

        ResourceManager.getInstance().unload(3045);
        ResourceManager.getInstance().unload(4389);
        ResourceManager.getInstance().unload(2689);
        GameController.mainPanel.setVisible(true);
    }

    public void openShop(int type) {
        // Each shop type requires its own guide step, numbered the same as the type, to be
        // completed. Types not listed here pass this check and are rejected later by switchShop.
        if ((type == 501 && !GuideManager.instance.isCompleted((short) 501)) || (type == 503 && !GuideManager.instance.isCompleted((short) 503)) || (type == 505 && !GuideManager.instance.isCompleted((short) 505)) || (type == 504 && !GuideManager.instance.isCompleted((short) 504)) || (type == 233 && !GuideManager.instance.isCompleted((short) 233))) {
            Toast2.show("请升级或做任务开启系统！");
        } else {
            super.setShown(true);
            // switchShop runs only when isTapOnTarget() returns true. If switchShop rejects the
            // type, the window is closed again.
            if (this.isTapOnTarget() && !this.switchShop(type)) {
                Toast2.show("找不到所指定的商店类型:" + type);
                super.setShown(false);
            }
        }
    }

    /**
     * Groups are sorted by their natural order, and each group's items arrive already sorted from
     * readItems. The arrays are joined in group order. For example, groups of 3 and 2 items copy
     * at offsets 0 and 3 into an array of 5.
     */
    public void onSortedItems(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            int groupCount = msg.readInt();
            ShopGroup[] groups = new ShopGroup[groupCount];
            int total = 0;
            for (int i = 0; i < groupCount; ++i) {
                int groupId = msg.readInt();
                ShopItem[] items = this.readItems(msg);
                groups[i] = new ShopGroup(groupId, items);
                total += items.length;
            }
            Arrays.sort(groups);
            ShopItem[] items = new ShopItem[total];
            int offset = 0;
            for (int i = 0; i < groups.length; ++i) {
                ShopGroup group = groups[i];
                System.arraycopy(group.items, 0, items, offset, group.items.length);
                offset += group.items.length;
            }
            populatePage(this.currentPage, items);
        } else {
            Toast2.show(msg.readString());
        }
    }

    /**
     * Joins lines with a line break between them and none before the first. A count of zero or
     * less clears the hint.
     */
    public void readData(ProtocolMessage msg) {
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
     * The read order must follow the message layout exactly, because every later read depends on
     * the earlier ones. Tags stay null when tagCount is zero.
     */
    public void onFullData(ProtocolMessage msg) {
        Actor actor = Actor.getInstance();
        byte currencyCount = msg.readByte();
        for (byte i = 0; i < currencyCount; ++i) {
            actor.setCurrency(msg.readByte(), msg.readLong());
        }
        int goodsCount = msg.readInt();
        ShopGoods[] goodsList = new ShopGoods[goodsCount];
        for (int i = 0; i < goodsCount; ++i) {
            ShopGoods goods = new ShopGoods();
            goodsList[i] = goods;
            goods.id = msg.readInt();
            goods.name = msg.readString();
            goods.quality = msg.readInt();
            goods.count = msg.readInt();
            goods.stock = msg.readInt();
            byte costCount = msg.readByte();
            goods.costs = new PriceRecord[costCount];
            for (int j = 0; j < costCount; ++j) {
                goods.costs[j] = new PriceRecord();
                goods.costs[j].currency = msg.readByte();
                goods.costs[j].amount = msg.readLong();
            }
            byte currencyTypeCount = msg.readByte();
            goods.currencyTypes = new byte[currencyTypeCount];
            for (int j = 0; j < currencyTypeCount; ++j) {
                goods.currencyTypes[j] = msg.readByte();
            }
            goods.price = msg.readLong();
            goods.itemId = msg.readInt();
            goods.description = msg.readString();
            goods.discount = msg.readByte();
            goods.category = msg.readByte();
            byte tagCount = msg.readByte();
            if (tagCount > 0) {
                goods.tags = new ItemTag[tagCount];
                for (int j = 0; j < tagCount; ++j) {
                    goods.tags[j] = new ItemTag();
                    goods.tags[j].name = msg.readString();
                    goods.tags[j].count = msg.readInt();
                }
            }
        }
        // Goods are shown in their natural sort order. The daily limit, bought count and refresh
        // delay come after the goods list in the message, so they are read last.
        Arrays.sort(goodsList);
        populatePage(currentPage, goodsList);
        this.dailyLimit = msg.readInt();
        this.dailyBought = msg.readInt();
        scheduleRefresh(msg.readLong());
    }

    public void requestSetup() {
        TeamManager.INSTANCE.requestEquipList(Actor.getInstance().id);
    }

    public void onRefreshTime(ProtocolMessage msg) {
        scheduleRefresh(msg.readLong());
    }

    public void onRefreshDone(ProtocolMessage msg) {
        TeamManager.INSTANCE.requestTeamInfo();
    }

    /**
     * Fields are read in message order. A count of zero gives an empty array. The result is sorted
     * before it is returned.
     */
    ShopItem[] readItems(ProtocolMessage msg) {
        int count = msg.readInt();
        ShopItem[] items = new ShopItem[count];
        for (int i = 0; i < count; ++i) {
            ShopItem item = new ShopItem();
            items[i] = item;
            item.id = msg.readInt();
            item.itemId = msg.readInt();
            item.name = msg.readString();
            item.category = msg.readByte();
            item.price = msg.readLong();
            item.salePrice = msg.readLong();
            item.discount = msg.readByte();
            item.quantity = msg.readInt();
            // The currency list is prefixed by a one-byte length.
            item.currencyTypes = new byte[msg.readByte()];
            for (int j = 0; j < item.currencyTypes.length; ++j) {
                item.currencyTypes[j] = msg.readByte();
            }
            item.sortIndex = msg.readInt();
        }
        Arrays.sort(items);
        return items;
    }

    public void onEmpty(ProtocolMessage msg) {
    }

    public void onCurrency(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            Actor actor = Actor.getInstance();
            // Balances are stored before the page is filled from the rest of the message.
            actor.gold = msg.readLong();
            actor.diamond = msg.readLong();
            actor.ticket = msg.readLong();
            populatePage(currentPage, readItems(msg));
        } else {
            Toast2.show(msg.readString());
        }
    }

    public void onBought(ProtocolMessage msg) {
        if (msg.readBoolean()) {
            // The toast uses the quantity and item held by controller when the reply arrives. The
            // rest of the message is passed to PacketHandler.
            Toast2.show("购买了" + controller.quantity + "个" + controller.item.name);
            PacketHandler.INSTANCE.onMapDataH(msg);
        } else {
            Toast2.show(msg.readString());
        }
    }
}

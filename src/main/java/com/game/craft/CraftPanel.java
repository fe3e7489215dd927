/*
 * Runs the equipment crafting screen: tier buttons on the sides, a grid of craftable items, and a
 * detail area with two material slots, the cost and a craft button. onShow builds the children
 * once, then on every show resets to tier 7 and calls refreshSelection, which either sends a tier
 * request or redisplays items already cached on the tier; onTierData fills and sorts that cache.
 * Picking an item stores it in selectedItem and sends a request for it; onMaterialsUpdate writes a
 * reply into selectedItem and redraws the details. The craft button opens a confirmation handled
 * by CraftConfirmListener, and hide clears per-item state on tiers 1 to 7.
 */
package com.game.craft;

import com.app.FloatingToast;
import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.game.session.MessageBox;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.a.ui.IconButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.IntHashMap;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import java.util.Arrays;

/**
 * 打造装备面板
 */
public class CraftPanel extends SceneView {

    /**
     * Prompt text whose #equipName# placeholder confirmCraft replaces with the item nickname,
     * coloured by its sortRank.
     */
    private static final String craftPrompt = HtmlBuilder.font("打造装备需要消耗一定的金钱和材料，并且不可恢复，确定要打造#equipName#")
            + HtmlBuilder.whiteFont("吗？");

    private CraftTier selectedTier;

    /**
     * Package-visible so that CraftConfirmListener can read the chosen item's materials, template
     * and count.
     */
    CraftItem selectedItem;

    private final SpriteWidget closeButton = new SpriteWidget();

    /**
     * True until the first onShow has built the child widgets; later shows skip that setup.
     */
    private boolean firstOpen = true;
    /**
     * 可打造装备列表
     */
    private GridScrollPanel itemList = new GridScrollPanel();
    private TextPart levelLabel = new TextPart();
    private TextPart nameLabel = new TextPart();
    /**
     * 材料1
     */
    private TextPart materialLabel1 = new TextPart();
    /**
     * 材料2
     */
    private TextPart materialLabel2 = new TextPart();
    /**
     * 消耗银币
     */
    private TextPart costLabel = new TextPart();
    private SpriteWidget slot1 = new SelectionHighlight();
    private SpriteWidget slot2 = new SelectionHighlight();

    private IconButton craftButton = new IconButton();
    /**
     * tier button group
     */
    private ButtonGroup slotLayout = new ButtonGroup();

    /**
     * Tier buttons keyed by tier number 1 to 20, filled in onShow.
     */
    private final IntHashMap<CraftTier> tierMap = new IntHashMap<CraftTier>();

    private MessageBox confirmDialog = new MessageBox();

    private void showItemDetail(CraftItem craftItem) {
        if (craftItem != null) {
            levelLabel.setText(craftItem.template.nickname);
            // The name colour is looked up in PacketHandler.integerValues by sortRank, the same
            // lookup confirmCraft uses.
            levelLabel.textColor = PacketHandler.integerValues.get(craftItem.template.sortRank).intValue();
            nameLabel.setText((int) craftItem.template.level + "");
            if (craftItem.materials != null) {
                if (craftItem.materials.length > 0) {
                    materialLabel1.setText(craftItem.materials[0].owned + "/" + craftItem.materials[0].needed);
                    slot1.spriteId = craftItem.materials[0].template.slot;
                    slot1.userData = craftItem.materials[0];
                }

                // The second slot is filled only when there are at least two materials; otherwise
                // it is cleared so an earlier item's material does not linger.
                if (craftItem.materials.length > 1) {
                    materialLabel2.setText(craftItem.materials[1].owned + "/" + craftItem.materials[1].needed);
                    slot2.spriteId = craftItem.materials[1].template.slot;
                    slot2.userData = craftItem.materials[1];
                } else {
                    materialLabel2.setText("");
                    slot2.spriteId = -1;
                    slot2.userData = null;
                }


            }
            costLabel.setText("消耗银币：" + craftItem.cost);

        } else {
            // A null item, as passed on show and on a tier change, blanks every label and both
            // slots.
            levelLabel.setText("");
            nameLabel.setText("");
            materialLabel1.setText("");
            materialLabel2.setText("");
            costLabel.setText("");
            slot1.spriteId = -1;
            slot1.userData = null;
            slot2.spriteId = -1;
            slot2.userData = null;
        }
    }

    private void useRankRecord(RankRecord templ) {
        // Opens the shared trade dialog on the given template's power for the main player.
        ItemGrid.tradeDialog.showItem(Actor.getMainPlayer().id, false, templ.power, 0L);
    }

    private void showCraftable(CraftItem[] items) {
        itemList.removeAllChildren();
        for (int i = 0; i < items.length; i++) {
            CraftItem item = items[i];
            item.setSelected(false);
            item.setOverlaySpriteId(item.template.slot);
            item.setSprite(5321, SpriteWidget.STATE_DISABLED);
            item.setSize(68, 68);
            // Only items at or below the player's level are added; at level 25, an item of level
            // 30 stays hidden even though it remains in the tier's cache.
            if (item.template.level <= Actor.getMainPlayer().level) {
                itemList.addChild(item);
            }

        }
        // Layout runs only when something was added; otherwise a toast reports that nothing can be
        // crafted at this level.
        if (itemList.getChildCount() > 0) {
            itemList.layoutItems(555555, 1, 68, 10);
        } else {
            FloatingToast.show("当前等级没有可打造的装备！");
        }
    }

    private void clearTier(int tier) {
        CraftTier craftTier = tierMap.get(tier);
        CraftItem[] items = craftTier.items;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                CraftItem item = items[i];
                item.setSelected(false);
                // Selection and materials are reset, but the tier keeps its items array, so the
                // next show reuses it without a new tier request.
                item.materials = null;
            }
        }
    }

    private void requestCraft() {
        if (selectedItem != null) {
            // Called when a new item is selected and again after a successful craft, so the same
            // item's data is fetched again.
            PacketHandler.INSTANCE.sendLongIntRequest(Actor.getMainPlayer().id, selectedItem.template.power);
        } else {
            FloatingToast.show("请选择一个装备！");
        }

    }

    private void confirmCraft() {
        if (selectedItem != null) {
            CraftConfirmListener confirm = new CraftConfirmListener(this);
            String name = HtmlBuilder.colorFont(selectedItem.template.nickname, PacketHandler.integerValues.get(selectedItem.template.sortRank).intValue());
            String contentText = craftPrompt.replace("#equipName#", name);
            confirmDialog.showWithTwoButtons(contentText, "是", "否", confirm);
        } else {
            FloatingToast.show("请选择一个装备！");
        }
    }

    private void refreshSelection() {
        if (selectedTier != null) {
            // A null items array means this tier has not been loaded yet, so its data is
            // requested; onTierData later fills it.
            if (selectedTier.items == null) {

                PacketHandler.INSTANCE.sendLongIntRequest8012(Actor.getMainPlayer().id, selectedTier.tier);
            } else {
                showCraftable(selectedTier.items);
            }
        }
    }

    public void onMaterialsUpdate(ProtocolMessage message) {
        // A reply that arrives with no item selected is ignored without being read.
        if (selectedItem == null) return;
        if (message.isSuccess()) {

            // Fields are read in a fixed order: the count, a byte-length material list with repo
            // id, needed, owned and slot for each material, then the grade; this must match the
            // sender's layout.
            int len = message.readInt();
            for (int i = 0; i < len; i++) {

                CraftItem item = selectedItem;

                item.count = message.readInt();
                MaterialRequirement[] materials = new MaterialRequirement[message.readByte()];
                item.materials = materials;

                Actor actor = Actor.getMainPlayer();
                for (int o = 0; o < materials.length; o++) {
                    int repoId = message.readInt();
                    // Each material template comes from the player's bag by repo id and then gets
                    // its slot sprite from the message.
                    RankRecord template = actor.bag.createItemOfType(repoId);
                    MaterialRequirement material = new MaterialRequirement(template);
                    materials[o] = material;
                    material.needed = message.readInt();
                    material.owned = message.readInt();

                    template.slot = message.readInt();


                }
                item.grade = message.readByte();
                showItemDetail(item);
            }

        } else {
            FloatingToast.show(message.readString());
        }
    }


    @Override
    public void onPress(Widget widget, TouchEvent event) {
        // Close, craft and the two material slots are matched by identity first; other widgets
        // fall through to the class checks.
        if (closeButton.equals(widget)) {
            this.setShown(false);
            return;
        } else if (craftButton == widget) {
            confirmCraft();
            return;
        } else if (slot1 == widget || slot2 == widget) {
            // A slot without a material has null userData and ignores the press.
            MaterialRequirement requirement = (MaterialRequirement) widget.userData;
            if (requirement != null) {
                useRankRecord(requirement.template);
            }
            return;
        }
        Class wClass = widget.getClass();
        // Uses an exact class match. Pressing the tier that is already selected does nothing,
        // while a new tier loads or shows its items and clears the item detail.
        if (wClass == CraftTier.class && selectedTier != widget) {
            selectedTier = (CraftTier) widget;
            refreshSelection();
            selectedItem = null;
            showItemDetail(selectedItem);
        } else if (wClass == CraftItem.class) {
            CraftItem item = (CraftItem) widget;
            // A first press on an item selects it and requests its data; pressing the selected
            // item again opens its item view.
            if (widget != selectedItem) {
                selectedItem = item;
                requestCraft();
            } else {
                useRankRecord(item.template);
            }
        }
    }

    @Override
    public void drawSelf(Graphics g, int dx, int dy, int alpha) {
        super.drawSelf(g, dx, dy, alpha);
        final Sprite background = ResourceManager.getInstance().getSlot(2094);
        // Painted after super.drawSelf, and skipped when the resource manager returns no sprite.
        if (background != null) background.drawAligned(g, dx, dy, 0);

    }

    @Override
    public void onShow() {
        if (firstOpen) {
            final Sprite slot = ResourceStore.loadSlot(2094, true);
            // The panel size follows the source size of the background sprite loaded here.
            setSize(slot.getSourceWidth(), slot.getSourceHeight());
            closeButton.setSize(80, 80);
            // The 80x80 close area sits in the top-right corner, at x = width - 80.
            closeButton.setPosition(getWidth() - closeButton.getWidth(), 0);
            addChild(closeButton);
            itemList.setPosition(199, 90);
            itemList.setLayoutMode(1);
            itemList.setSize(100, 335);
            addChild(itemList);

            levelLabel.setPosition(430, 97);
            addChild(levelLabel);

            nameLabel.setPosition(430, 137);
            addChild(nameLabel);


            materialLabel1.setPosition(377, 324);
            addChild(materialLabel1);
            materialLabel2.setPosition(515, 324);
            addChild(materialLabel2);

            costLabel.setPosition(400, 365);
            addChild(costLabel);

            craftButton.setPosition(422, 400);

            craftButton.setHoverPressImages(3419, 1, 3419, 0);
            craftButton.setDefaultImages(4523, 4523);
            addChild(craftButton);


            slot1.setPosition(371, 243);
            slot1.setSize(68, 68);

            slot2.setPosition(505, 243);
            slot2.setSize(68, 68);

            slot1.setSprite(-1, SpriteWidget.STATE_NORMAL);
            slot2.setSprite(-1, SpriteWidget.STATE_NORMAL);
            addChild(slot1);
            addChild(slot2);

            // Creates tiers 1 to 20 in one shared ButtonGroup; only tiers 1 to 7 get images and
            // positions below.
            for (byte i = 1; i <= 20; i++) {
                CraftTier craftTier = new CraftTier(i);
                craftTier.setMode((byte) 2);
                craftTier.setGroup(slotLayout);
                craftTier.setSize(68, 68);
                tierMap.put(i, craftTier);
                addChild(craftTier);
            }
            //品阶图标
            tierMap.get(7).setHoverPressImages(3109, 0, 3109, 7);
            tierMap.get(6).setHoverPressImages(3109, 1, 3109, 8);
            tierMap.get(5).setHoverPressImages(3109, 2, 3109, 9);


            tierMap.get(1).setHoverPressImages(3109, 3, 3109, 10);
            tierMap.get(2).setHoverPressImages(3109, 4, 3109, 11);
            tierMap.get(3).setHoverPressImages(3109, 5, 3109, 12);
            tierMap.get(4).setHoverPressImages(3109, 6, 3109, 13);

            //布置品阶
            {
                tierMap.get(7).setPosition(55, 110);
                tierMap.get(6).setPosition(55, 200);
                tierMap.get(5).setPosition(55, 290);

                tierMap.get(1).setPosition(675, 65);
                tierMap.get(2).setPosition(675, 155);
                tierMap.get(3).setPosition(675, 245);
                tierMap.get(4).setPosition(675, 335);
            }
            firstOpen = false;
        }
        this.center();
        showItemDetail(null);
        selectedItem = null;
        // Every show restarts on tier 7 with no item selected, before refreshSelection loads or
        // redisplays its items.
        selectedTier = tierMap.get(7);
        selectedTier.setSelected(true);
        refreshSelection();
        // Disables the game scene when the panel covers the whole screen; hide re-enables it.
        if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
            GameController.instance.setEnabled(false);
        }
    }

    public void onCraftResult(ProtocolMessage message) {
        if (message.isSuccess()) {
            FloatingToast.show("打造装备成功！");
            // After a success, the reply is also passed to onResponse8051, and then the same item
            // is requested again.
            PacketHandler.INSTANCE.onResponse8051(message);
            requestCraft();
        } else {
            FloatingToast.show(message.readString());
        }
    }

    @Override
    public void setShown(boolean visible) {
        // Showing is refused with a toast until GuideManager reports 500 as completed; hiding is
        // never blocked.
        if (visible && !GuideManager.instance.isCompleted((short) 500)) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else {
            super.setShown(visible);

        }
    }

    public void onTierData(ProtocolMessage message) {
        // A reply that arrives with no tier selected is dropped unread.
        if (selectedTier == null) return;
        if (message.isSuccess()) {
            int len = message.readInt();
            CraftTier tier = selectedTier;
            CraftItem[] items = new CraftItem[len];
            // The new array is cached on the tier before it is filled, so refreshSelection will
            // not request this tier again.
            tier.items = items;
            Actor actor = Actor.getMainPlayer();
            // All items of this tier share one new ButtonGroup.
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < len; i++) {
                int repoId = message.readInt();
                RankRecord template = actor.bag.createItemOfType(repoId);

                CraftItem r = new CraftItem(template);
                items[i] = r;
                r.template.nickname = message.readString();
                r.template.sortRank = message.readByte();
                r.template.grade = message.readByte();
                r.template.level = message.readShort();

                r.cost = message.readLong();
                r.template.slot = message.readInt();


                r.setGroup(group);

            }
            // Sorted with CraftItem.compareTo, so the highest level comes first, then the highest
            // sortRank.
            Arrays.sort(items);
            showCraftable(items);
        } else {
            FloatingToast.show(message.readString());
        }
    }

    @Override
    public void hide() {
        // Releases the background sprite that onShow loaded.
        ResourceManager.getInstance().unload(2094);
        clearTier(7);
        clearTier(6);
        clearTier(5);

        clearTier(1);
        clearTier(2);
        clearTier(3);
        clearTier(4);

        GameController.instance.setEnabled(true);
    }
}

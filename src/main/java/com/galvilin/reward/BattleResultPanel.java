/*
 * Drives the screen shown after a battle and the chest picker that can follow it. loadData and
 * loadResult read the server's result stream into the entries list, the rewards row, the hint and
 * the chest offer. layoutPanel then sets up a slide that drawState advances each frame. The state
 * field moves from 0 to 10 for the result frame, and onEscape can move it on through 1 to 11 for
 * the chest panel; handleClick reacts only in states 10 and 11. A chest pick sends a request, and
 * the reply passed to onPacket is decoded by applyRewards into the three chests' labels and items,
 * while busy blocks further picks.
 */
package com.galvilin.reward;

import com.app.TipWindow;
import com.app.bubble.sync.StateSync;
import com.a.game.Actor;
import com.game.mount.ui.GreenBar;
import com.game.mount.ui.MountIcon;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;
import com.a.ui.PointAnimator;
import com.app.ui.TextButton;
import com.a.ui.TextLabel;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.ui.cache.ResourceManager;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;
import java.util.List;

public class BattleResultPanel {
    byte faction;           // 0=左方
    byte mode;
    byte state;             // 0=结果滑入, 1=宝箱面板滑入, 10=等待点击, 11=选择宝箱

    PartContainer container;
    /**
     * Number of chests offered, read in loadResult. A value above zero makes onEscape open the
     * chest panel, and it also sets how many star icons state 11 draws.
     */
    int rewardCount;
    /**
     * Read only when rewardCount is positive, and sent back as the sole payload of the chest
     * request in requestReward.
     */
    long fee;
    /**
     * Items from the result stream, shown as the row in state 10. release sets this to null and
     * loadResult recreates it, so drawState checks it for null.
     */
    List<RewardSlot> rewards;
    int slotCount;
    StringBuilder textBuilder;
    String message;
    RichText hintLabel;
    RichText rewardLabel;
    RichText[] optionLabels;
    List<RewardEntry> entries;
    /**
     * loadData fills this with the summed entry widths, each plus 5, and loadResult then turns it
     * into a left x centred on the viewport.
     */
    int listHeight;
    /**
     * Slide animator. Its point places the result frame in states 0 and 10 and the chest container
     * in state 1.
     */
    PointAnimator position;
    /**
     * Set when a chest is picked and left set after applyRewards, so later taps are ignored until
     * buildWidgets, onPacket(DataReader) or release clears it.
     */
    public boolean busy;
    BattleScene host;
    TextButton challengeButton;
    TextButton returnButton;
    TextButton confirmButton;
    TextButton replayButton;
    /**
     * When set, applyRewards enables the confirm button instead of the challenge and return
     * buttons. ConfirmButton clears it.
     */
    public boolean finished;
    /**
     * Three chest item records reused across picks. A count of -1 hides a record, and applyRewards
     * may swap two entries.
     */
    RewardSlot[] slots;
    ChestDialog controller;
    /**
     * Read in loadData. It gates both drawing and tapping the replay button in state 10.
     */
    boolean canReplay;
    MountIcon hitEffect;
    GreenBar glowEffect;
    TextLabel tipText;
    /**
     * Guide stage for level 1 players: 0 before a pick, 1 while the chest request is out, and 2
     * once applyRewards has run.
     */
    int phase;
    /**
     * Frame counter for the guide's bob, kept within 0 to 30.
     */
    int animTicks;
    /**
     * The picked chest, 0 to 2, taken from the tapped button id minus 4.
     */
    int rewardIndex;
    int selectedIndex;
    ConfirmDialog messageBox;
    ConfirmListener messageListener;
    /**
     * Chest reply kept until applyRewards reads it. A null value means no reply has come yet, and
     * this decides whether a pick sends a request or applies at once.
     */
    private ProtocolMessage rewardPacket;
    
    /**
     * Only sets defaults and builds the replay button. The chest widgets are left to buildWidgets,
     * which needs the layer-28 container, and slots starts with three null entries.
     */
    public BattleResultPanel(BattleScene host) {
        this.faction = 0;
        this.mode = 0;
        this.state = 0;
        this.container = null;
        this.rewardCount = 0;
        this.fee = 0;
        this.rewards = new ArrayList();
        this.slotCount = 0;
        this.textBuilder = new StringBuilder();
        this.message = null;
        this.hintLabel = new RichText();
        this.rewardLabel = new RichText();
        this.optionLabels = null;
        this.entries = new ArrayList();
        this.listHeight = 0;
        this.position = new PointAnimator();
        this.busy = false;
        this.host = null;
        this.challengeButton = null;
        this.returnButton = null;
        this.confirmButton = null;
        this.replayButton = null;
        this.finished = false;
        this.slots = new RewardSlot[3];
        this.controller = new ChestDialog(this);
        this.canReplay = true;
        this.hitEffect = null;
        this.glowEffect = null;
        this.tipText = null;
        this.phase = 0;
        this.animTicks = 0;
        this.rewardIndex = 0;
        this.selectedIndex = -1;
        this.messageBox = new ConfirmDialog();
        this.messageListener = new DialogCloseListener(this);
        this.rewardPacket = null;
        this.host = host;
        this.replayButton = new TextButton("\u91cd\u64ad\u6218\u6597");
        this.replayButton.setImageIds(2920, 2645);
    }
    
    /**
     * Prepares the chest panel for a new offer. It creates any missing labels and buttons once on
     * the layer-28 container, then resets the chests to closed, unselected and empty, and clears
     * busy. The chest buttons are children 4 to 6, their images are children 10 to 12, and the
     * server name is child 7.
     */
    private void buildWidgets() {
        if (this.container == null) {
            this.container = ResourceManager.getInstance().getLayer(28);
        }
        if (this.optionLabels == null) {
            this.optionLabels = new RichText[3];
            for (int i = 0; i < 3; ++i) {
                // The labels take ids 1000 to 1002 so they do not clash with the chest ids 4 to 6
                // that handleClick tests. They stay hidden until applyRewards fills them.
                this.optionLabels[i] = new RichText();
                this.optionLabels[i].setEnabled(false);
                this.optionLabels[i].setId(i + 1000);
                this.optionLabels[i].setSize(100, 100);
                this.optionLabels[i].layoutText(TextMetrics.getDefault(), "\u53ef\u7231", 100, 5);
                this.container.addChild(this.optionLabels[i]);
            }
        }
        if (this.confirmButton == null) {
            this.confirmButton = new ConfirmButton(this, "\u786e\u5b9a");
            this.confirmButton.setImageIds(2593, 3268);
            this.confirmButton.setSize(100, this.confirmButton.getHeight());
            this.container.addChild(this.confirmButton);
            // Centred 15px above the bottom edge. For example, a container 500 wide with a button
            // 100 wide gives x = 250 - 50 = 200.
            this.confirmButton.setPosition(this.container.getWidth() / 2 - this.confirmButton.getWidth() / 2, this.container.getHeight() - this.confirmButton.getHeight() - 15);
            this.confirmButton.setEnabled(false);
        }
        if (this.challengeButton == null) {
            this.challengeButton = new ChallengeAgainButton(this, "\u518d\u6b21\u6311\u6218");
            this.challengeButton.setImageIds(2593, 3268);
            this.challengeButton.setSize(100, this.challengeButton.getHeight());
            this.container.addChild(this.challengeButton);
            // The challenge button sits 50px left of centre and the return button 50px right of
            // centre. With a container 500 wide and buttons 100 wide they land at x 100 and 300.
            this.challengeButton.setPosition(this.container.getWidth() / 2 - this.challengeButton.getWidth() - 50, this.container.getHeight() - this.challengeButton.getHeight() - 15);
            this.challengeButton.setEnabled(false);
        }
        if (this.returnButton == null) {
            this.returnButton = new ReturnCityButton(this, "\u8fd4\u56de\u4e3b\u57ce");
            this.returnButton.setImageIds(2593, 3268);
            this.returnButton.setSize(100, this.returnButton.getHeight());
            this.container.addChild(this.returnButton);
            this.returnButton.setPosition(this.container.getWidth() / 2 + 50, this.container.getHeight() - this.returnButton.getHeight() - 15);
            this.returnButton.setEnabled(false);
        }
        final TextPart nameText = (TextPart)this.container.getChildById(7);
        nameText.setEnabled(true);
        // keep the text centred on its previous middle
        final int centerX = nameText.getX() + nameText.getWidth() / 2;
        nameText.setTextWithFont(GameController.getServerName(), TextMetrics.getDefault().getTextSize());
        nameText.setPosition(centerX - nameText.getWidth() / 2, nameText.getY());
        this.busy = false;
        // Each new offer starts with every chest showing image 3031 and no chest button selected.
        for (int i = 0; i < 3; ++i) {
            final ImageElement image = (ImageElement)this.container.getChildById(i + 10);
            image.setImageId(3031);
            image.setEnabled(true);
            ((PartButton)this.container.getChildById(i + 4)).setSelected(false);
        }
        for (int i = 0; i < 3; ++i) {
            this.optionLabels[i].setEnabled(false);
        }
        // A count of -1 hides each slot from drawing until a reply fills it.
        if (this.slots != null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null) {
                    this.slots[i].count = -1;
                }
            }
        }
    }
    
    public ChestDialog getController() {
        return this.controller;
    }
    
    /**
     * Clears the chest offer, the fee and any stored reply, and frees busy so a new pick can be
     * made.
     */
    void onPacket(final DataReader dataReader) {
        this.rewardCount = 0;
        this.fee = 0L;
        this.busy = false;
        this.rewardPacket = null;
    }
    
    /**
     * If a chest was already picked and the battle scene is still shown, apply now. Otherwise the
     * stored reply is applied on the next pick in handleClick.
     */
    void onPacket(final ProtocolMessage rewardPacket) {
        this.rewardPacket = rewardPacket;
        if (this.busy && GameController.arenaManager.isEnabled()) {
            this.applyRewards();
        }
    }
    
    /**
     * Draws the result frame at the animator's point. It draws the backdrop, then a faction title
     * 24px above it, then, outside mode 0, a faction banner 120px above the bottom. Next come the
     * hint or a badge 80px higher, a footer 8px above the backdrop's bottom, and the replay
     * button.
     */
    void drawFrame(final Graphics graphics) {
        final Sprite slot = ResourceStore.loadSlot(4119);
        final int y = this.position.getY();
        slot.drawAligned(graphics, this.position.getX(), y, 0);
        if (this.isLeftFaction()) {
            final Sprite title = ResourceStore.loadSlot(5459);
            // The title is centred over the backdrop. For example, a backdrop 500 wide and a title
            // 200 wide give an offset of x + 150.
            title.drawAligned(graphics, this.position.getX() + (slot.getSourceWidth() - title.getSourceWidth()) / 2, y - 24, 0);
        }
        else {
            final Sprite title = ResourceStore.loadSlot(3094);
            title.drawAligned(graphics, this.position.getX() + (slot.getSourceWidth() - title.getSourceWidth()) / 2, y - 24, 0);
        }
        int bottom = y + slot.getSourceHeight();
        // In mode 0 the bottom moves up 30px, so the hint sits 110px above the backdrop's bottom
        // instead of 80px.
        if (this.mode == 0) {
            bottom -= 30;
        }
        else if (this.isLeftFaction()) {
            final Sprite banner = ResourceStore.loadSlot(1983);
            banner.drawAligned(graphics, GameEngine.getViewportX() - banner.getSourceWidth() / 2, bottom - 120, 0);
        }
        else {
            final Sprite banner = ResourceStore.loadSlot(4767);
            banner.drawAligned(graphics, GameEngine.getViewportX() - banner.getSourceWidth() / 2, bottom - 120, 0);
        }
        if (this.hintLabel.isEnabled()) {
            // Only mode 0 on a non-zero faction shows the badge sprite in place of the hint text.
            if (this.mode != 0 || this.faction == 0) {
                final RichText label = this.hintLabel;
                final int labelX = this.position.getX() + (slot.getSourceWidth() - this.hintLabel.getWidth()) / 2;
                bottom -= 80;
                label.render(graphics, labelX, bottom, 0);
            }
            else {
                final Sprite badge = ResourceStore.loadSlot(2198);
                final int badgeX = GameEngine.getViewportX() - badge.getSourceWidth() / 2;
                bottom -= 80;
                badge.drawAligned(graphics, badgeX, bottom, 0);
            }
        }
        final Sprite footer = ResourceStore.loadSlot(4287);
        final int footerX = GameEngine.getViewportX() - footer.getSourceWidth() / 2;
        footer.drawAligned(graphics, footerX, slot.getSourceHeight() + this.position.getY() - footer.getSourceHeight() - 8, 0);
        // The button is drawn only in state 10, so it stays hidden while the frame slides in.
        // handleClick tests it under the same state.
        if (this.canReplay && this.state == 10) {
            this.replayButton.setPosition(30, GameEngine.getScreenHeight() - this.replayButton.getHeight() - 30);
            this.replayButton.draw(graphics, 0);
        }
    }
    
    /**
     * Draws the level 1 guide (glowEffect, hitEffect, tipText) 300px below the container top,
     * centred on it. dx and dy give the bob offset.
     */
    void drawEffects(final Graphics graphics, final int dx, final int dy) {
        final int baseY = dy + 300;
        this.glowEffect.render(graphics, this.container.getX() + this.container.getWidth() / 2 - 80 + dx, this.container.getY() + 79 + baseY, 0);
        this.hitEffect.render(graphics, this.container.getX() + this.container.getWidth() / 2 + dx, this.container.getY() + 30 + baseY, 0);
        this.tipText.drawOutlineAt(graphics, this.container.getX() + this.container.getWidth() / 2 - 60 + dx, baseY + (this.container.getY() + 100), 0);
    }
    
    void handleClick(final TouchEvent touchEvent) {
        if (this.state == 10) {
            // In state 10 a replay tap goes to the host, and any other action 1 leaves through
            // onLeave.
            if (this.canReplay && this.replayButton.onTouch(touchEvent)) {
                if (touchEvent.getAction() == 1) {
                    this.host.returnToMap();
                }
            }
            else if (touchEvent.getAction() == 1) {
                if (this.entries.size() > 0 && touchEvent.y >= GameEngine.getScreenHeight() - 90) {}
                this.onLeave();
            }
        }
        else if (this.state == 11 && this.container != null) {
            // The container routes the event first, so getActiveChild can report the tapped chest.
            this.container.dispatchEvent(touchEvent);
            if (touchEvent.getAction() == 1 && this.container != null) {
                final Widget activeChild = this.container.getActiveChild();
                if (activeChild != null) {
                    final int id = activeChild.getId();
                    // Only chest buttons 4 to 6 count. busy blocks a second pick while one is
                    // waiting or already applied.
                    if ((id == 4 || id == 5 || id == 6) && !this.busy) {
                        this.busy = true;
                        this.rewardIndex = activeChild.getId() - 4;
                        // With no stored reply, a request goes out and phase 1 pauses the guide. A
                        // reply that arrived before the pick is applied at once.
                        if (this.rewardPacket == null) {
                            this.requestReward();
                            this.phase = 1;
                        }
                        else {
                            this.applyRewards();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Frees the chest panel and the result data. The container and option labels become null, so
     * the next offer rebuilds them through buildWidgets.
     */
    void release() {
        if (this.rewards != null) {
            this.rewards.clear();
        }
        this.rewards = null;
        if (this.rewardPacket != null) {
            // The stored reply is released here, but the field keeps its reference.
            this.rewardPacket.release();
        }
        if (this.rewardLabel != null) {
            this.rewardLabel.releaseResources();
            this.rewardLabel.removeAllChildren();
        }
        this.busy = false;
        this.state = 0;
        this.rewardCount = 0;
        this.fee = 0L;
        if (this.container != null) {
            this.container.releaseChildren();
            for (int i = 0; i < this.optionLabels.length; ++i) {
                this.container.removeChild(this.optionLabels[i]);
            }
            if (this.confirmButton != null) {
                this.container.removeChild(this.confirmButton);
                this.confirmButton = null;
            }
        }
        this.container = null;
        this.optionLabels = null;
    }
    
    /**
     * Reads a result stream: a faction byte, the replay flag, then entries of item id short, text
     * and quantity short until -2. The rest goes to layoutPanel for mode 8, or to loadResult
     * otherwise.
     */
    void loadData(final DataReader dataReader) {
        this.state = 0;
        this.faction = dataReader.readByte();
        this.canReplay = dataReader.readBoolean();
        this.hintLabel.setEnabled(false);
        if (this.rewards != null) {
            this.rewards.clear();
        }
        if (this.entries != null) {
            this.entries.clear();
        }
        int i = 100;
        this.listHeight = 0;
        // at most 99 entries, -2 ends the list
        while (--i > 0) {
            final short itemId = dataReader.readShort();
            if (itemId == -2) {
                break;
            }
            final String text = dataReader.readString();
            final RewardEntry rewardEntry = new RewardEntry(this);
            rewardEntry.itemId = itemId;
            ResourceStore.loadSlot(rewardEntry.itemId);
            rewardEntry.setText(text);
            this.entries.add(rewardEntry);
            // Widths add up with a 5px gap. For example, entries 150 and 160 wide give 320.
            this.listHeight += rewardEntry.getWidth() + 5;
            // The quantity comes after the text in the stream, so this read must stay last in the
            // loop.
            rewardEntry.quantity = dataReader.readShort();
        }
        if (this.mode == 8) {
            this.layoutPanel();
        }
        else {
            this.loadResult(dataReader);
        }
    }
    
    /**
     * Draws and steps the state each frame. States 0 and 1 slide the frame or the container until
     * the target y is reached, then add 10. State 10 holds the result with its rewards row, and
     * state 11 shows the chest panel.
     */
    void drawState(final Graphics graphics) {
        switch (this.state) {
            case 0: {
                this.drawFrame(graphics);
                this.position.advance();
                if (this.position.isYReached()) {
                    // State 0 becomes 10 here, and state 1 becomes 11 below, so the slide code is
                    // shared and only the offset of 10 marks that it has settled.
                    this.state += 10;
                }
                break;
            }
            case 1: {
                if (this.container != null) {
                    this.container.paintAt(graphics, 0);
                    this.position.advance();
                    this.container.setPosition(this.position.getX(), this.position.getY());
                    if (this.position.isYReached()) {
                        this.state += 10;
                    }
                    return;
                }
                break;
            }
            case 10: {
                this.drawFrame(graphics);
                if (this.rewards == null || this.rewards.size() <= 0) {
                    break;
                }
                // The rewards row sits 171px below the frame top.
                final int y = this.position.getY() + 171;
                ResourceManager.getInstance().getSlot(5453).drawAligned(graphics, this.position.getX(), y, 0);
                for (int size = this.rewards.size(), i = 0; i < size; ++i) {
                    final Sprite slot = ResourceManager.getInstance().getSlot(this.rewards.get(i).itemId);
                    // Icons step by their width plus 42 from x + 113. For example, icons 60 wide
                    // land at 113, 215 and 317.
                    slot.drawAligned(graphics, this.position.getX() + (slot.getSourceWidth() + 42) * i + 113, y + 12, 0);
                    final String label = this.rewards.get(i).itemName + " X" + this.rewards.get(i).amount;
                    // The name and amount are centred under each icon, 18px below the icon's
                    // height.
                    graphics.drawText(label, this.position.getX() + (slot.getSourceWidth() - graphics.getFont().measureString(label)) / 2 + (slot.getSourceWidth() + 42) * i + 113, slot.getSourceHeight() + y + 18, 0);
                }
                break;
            }
            case 11: {
                if (this.container != null) {
                    this.container.paintAt(graphics, 0);
                    int starX = this.container.getX() + 260;
                    final Sprite star = ResourceStore.loadSlot(2935);
                    // Stars start 260px into the container and step by 33. For example, a
                    // rewardCount of 3 puts them at 260, 293 and 326.
                    for (int j = 0; j < this.rewardCount; ++j) {
                        star.drawFrame(graphics, starX, this.container.getY() + 100, 0, 0);
                        starX += 33;
                    }
                    // The pick prompt shows only before a pick and before any reply, and not for
                    // level 1 players, who get the guide. Once busy or holding a reply, the tip
                    // panel is drawn instead.
                    if (!this.busy && this.rewardPacket == null) {
                        if (Actor.getMainPlayer().level != 1) {
                            graphics.drawText("\u9009\u62e9\u5f00\u542f\u5b9d\u7bb1\u83b7\u53d6\u5956\u52b1", GameEngine.getViewportX(), GameEngine.getViewportY() + this.container.getHeight() / 2 - 35, 3);
                        }
                    }
                    else {
                        GameController.mainPanel.tipPanel.drawSelf(graphics, GameEngine.getScreenWidth(), 0, 0);
                    }
                    for (int k = 0; k < this.slots.length; ++k) {
                        final RewardSlot rewardSlot = this.slots[k];
                        // Slots with count -1 are skipped, so chests without an item show no icon.
                        if (rewardSlot != null && rewardSlot.count != -1) {
                            rewardSlot.draw(graphics, this.container.getX(), this.container.getY());
                        }
                    }
                    // guide animation for level 1 players
                    if (Actor.getMainPlayer().level == 1) {
                        // Phase 0 bobs the guide up over a 30-frame cycle: offset 0 for ticks 1 to
                        // 9, -3 for 10 to 19, and -7 for 20 to 30, then the count returns to 0.
                        // The effects are built once, the first time this runs.
                        if (this.phase == 0) {
                            if (this.hitEffect == null) {
                                (this.hitEffect = new MountIcon()).setPose(2);
                                this.glowEffect = new GreenBar();
                                this.glowEffect.setSize(200, 65);
                                this.tipText = new TextLabel();
                                this.tipText.setText("\u9009\u62e9\u5b9d\u7bb1\u83b7\u53d6\u5956\u52b1");
                            }
                            ++this.animTicks;
                            if (this.animTicks < 10) {
                                this.drawEffects(graphics, 0, 0);
                            }
                            else if (this.animTicks < 20) {
                                this.drawEffects(graphics, 0, -3);
                            }
                            else if (this.animTicks <= 30) {
                                this.drawEffects(graphics, 0, -7);
                                if (this.animTicks == 30) {
                                    this.animTicks = 0;
                                }
                            }
                            // This guard keeps the counter within 0 to 30 if it ever starts above
                            // the cycle.
                            if (this.animTicks > 30) {
                                this.animTicks = 0;
                            }
                        }
                        else if (this.phase == 2) {
                            // Phase 2 frames an area at container offset 220,350 and bobs the
                            // guide sideways. It uses the effects built while phase was 0. Phase 1
                            // draws no guide.
                            GameController.frameRenderer.drawGlowBorder(graphics, this.container.getX() + 220, this.container.getY() + 350, 100, 50, 65280, 20);
                            this.hitEffect.setPose(0);
                            ++this.animTicks;
                            if (this.animTicks < 10) {
                                this.drawEffectsShifted(graphics, 0, 0);
                            }
                            else if (this.animTicks < 20) {
                                this.drawEffectsShifted(graphics, -3, 0);
                            }
                            else if (this.animTicks <= 30) {
                                this.drawEffectsShifted(graphics, -7, 0);
                                if (this.animTicks == 30) {
                                    this.animTicks = 0;
                                }
                            }
                            if (this.animTicks > 30) {
                                this.animTicks = 0;
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Works like drawEffects but places the guide right of centre, with dx moving it left. It is
     * used in phase 2.
     */
    void drawEffectsShifted(final Graphics graphics, final int dx, final int dy) {
        final int baseY = dy + 300;
        this.glowEffect.render(graphics, this.container.getX() + this.container.getWidth() / 2 + dx + 110, this.container.getY() + 40 + baseY, 0);
        this.hitEffect.render(graphics, this.container.getX() + this.container.getWidth() / 2 + dx + 60, this.container.getY() + 50 + baseY, 0);
        this.tipText.drawOutlineAt(graphics, this.container.getX() + this.container.getWidth() / 2 + 130 + dx, baseY + (this.container.getY() + 60), 0);
    }
    
    /**
     * Releases the container's children, then clears everything that release clears.
     */
    void dispose() {
        if (this.container != null) {
            this.container.releaseChildren();
        }
        this.release();
    }
    
    /**
     * Reads the rest of a result: hint markup, reward items, the message and, in mode 0 only, the
     * controller's part, the chest count and the fee. The reads must keep the stream's order.
     */
    void loadResult(final DataReader dataReader) {
        // Turns the summed width into a left x. For example, a viewport x of 400 and a total of
        // 310 give 400 - 155 = 245.
        this.listHeight = GameEngine.getViewportX() - this.listHeight / 2;
        this.textBuilder.setLength(0);
        final String hint = dataReader.readString();
        // A null or empty hint hides the hint label, and drawFrame then skips both the hint and
        // the badge.
        if (hint != null && hint.length() > 0) {
            this.hintLabel.setMarkupText(hint);
            this.hintLabel.setEnabled(true);
        }
        else {
            this.hintLabel.setEnabled(false);
        }
        final byte count = dataReader.readByte();
        // The count is a signed byte, so zero or a negative value hides the reward label and
        // leaves the list as loadData cleared it.
        if (count > 0) {
            if (this.rewards == null) {
                this.rewards = new ArrayList();
            }
            else {
                this.rewards.clear();
            }
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                final RewardSlot rewardSlot = new RewardSlot(this);
                // Each reward is read as count int, item id int, name, description and amount
                // byte.
                rewardSlot.count = dataReader.readInt();
                rewardSlot.itemId = dataReader.readInt();
                rewardSlot.itemName = dataReader.readString();
                rewardSlot.itemDesc = dataReader.readString();
                rewardSlot.amount = dataReader.readByte();
                this.rewards.add(rewardSlot);
                HtmlBuilder.appendNamedColorFont(sb, rewardSlot.itemName + " X" + rewardSlot.amount, "ffffff");
                // Five spaces separate the items, with none after the last one. For example, two
                // items give "A X1     B X2".
                if (count > 1 && i < count - 1) {
                    sb.append("     ");
                }
            }
            this.rewardLabel.addPlainText(sb.toString());
            this.rewardLabel.setEnabled(true);
        }
        else {
            this.rewardLabel.setEnabled(false);
        }
        if (this.challengeButton != null) {
            this.challengeButton.setEnabled(false);
        }
        if (this.returnButton != null) {
            this.returnButton.setEnabled(false);
        }
        this.message = dataReader.readString();
        // Modes above zero have no chest data, so layout follows directly.
        if (this.mode > 0) {
            this.layoutPanel();
        }
        else {
            // The controller receives the reader before the chest count is read.
            this.controller.addChildListener(dataReader);
            this.rewardCount = dataReader.readByte();
            // Only a positive count reads the fee and builds the chest widgets.
            if (this.rewardCount > 0) {
                this.fee = dataReader.readLong();
                this.buildWidgets();
            }
            this.layoutPanel();
        }
    }
    
    void close() {
        this.release();
    }
    
    public boolean isLeftFaction() {
        return this.faction == 0;
    }
    
    /**
     * State 1 centres the loaded container. Any other state centres a 518 by 175 box for the
     * result frame. The y is negated so the slide ends at the mirrored position.
     */
    void layoutPanel() {
        int x;
        int y;
        if (this.state == 1) {
            x = (GameEngine.getScreenWidth() - this.container.getWidth()) / 2;
            y = -(GameEngine.getScreenHeight() - this.container.getHeight()) / 2;
            this.container.setPosition(x, y);
        }
        else {
            // For example, an 800 by 480 screen gives x = 141 and y = -(305)/2 = -152, so the
            // target y is 152.
            x = (GameEngine.getScreenWidth() - 518) / 2;
            y = -(GameEngine.getScreenHeight() - 175) / 2;
        }
        // start above the screen and slide down to the mirrored y
        this.position.setPosition(x, y, true);
        this.position.setTarget(x, -y);
        this.position.setSpeed(2, 20);
    }
    
    /**
     * If chests were offered, this switches to the chest panel slide-in. Otherwise it leaves: it
     * flushes pending chat outside scene type 0, saves in scene 0, then leaves the battle.
     */
    void onEscape() {
        if (this.rewardCount > 0 && this.container != null) {
            // State 1 starts the chest slide, and drawState moves it to 11 when the slide settles.
            this.state = 1;
            this.layoutPanel();
        }
        else {
            if (GameController.getSceneType() != 0) {
                final StateSync sync = GameController.stateSync;
                if (sync.getPendingId() > 0) {
                    sync.flushPending();
                }
            }
            else { 
                GameController.stageSelectScreen.refreshStage();
            }
            // Every path without a chest offer ends by leaving the battle.
            GameController.arenaManager.exitBattle();
        }
    }
    
    /**
     * Modes 1 and 8 resume the battle scene straight away. Other modes give the controller the first
     * chance and fall back to onEscape.
     */
    void onLeave() {
        // Modes 1 and 8 never reach the controller or onEscape.
        if (this.mode == 1) {
            GameController.arenaManager.resumeBattle();
        }
        else if (this.mode == 8) {
            GameController.arenaManager.resumeBattle();
            if (!GameController.taskPage.isEnabled()) {
                GameController.bossBattleScreen.setShown(true);
            }
        }
        else if (!this.controller.tryOpen()) {
            this.onEscape();
        }
    }
    
    /**
     * Shows a wait tip and sends packet 1903 carrying fee. applyRewards dismisses the tip once the
     * reply is applied.
     */
    void requestReward() {
        TipWindow.showMessage("请稍后...");
        final ReplyMessage packet = PacketHandler.newPacket(1903);
        packet.writeLong(this.fee);
        ServerConnection.instance.sendGamePacket(packet);
    }
    
    /**
     * Decodes the chest reply into the three chests and needs the widgets from buildWidgets. The
     * first record's text and item go to the picked chest, and the remaining two go to the other
     * chests in button order.
     */
    void applyRewards() {
        final ProtocolMessage rewardPacket = this.rewardPacket;
        final StringBuilder sb = new StringBuilder();
        final String[] texts = new String[3];
        final RewardSlot[] lots = new RewardSlot[3];
        // The reply's leading byte is read and skipped so the records line up.
        rewardPacket.readByte();
        // Each of the three records holds stamina, silver, exp and coupon ints, then an item flag
        // byte.
        for (int i = 0; i < 3; ++i) {
            final int stamina = rewardPacket.readInt();
            if (stamina > 0) {
                sb.append(HtmlBuilder.font("体力: +" + stamina)).append("<br>");
            }
            final int silver = rewardPacket.readInt();
            if (silver > 0) {
                sb.append(HtmlBuilder.font("银币: +" + silver)).append("<br>");
            }
            final int exp = rewardPacket.readInt();
            if (exp > 0) {
                sb.append(HtmlBuilder.font("经验: +" + exp)).append("<br>");
            }
            final int coupon = rewardPacket.readInt();
            if (coupon > 0) {
                sb.append(HtmlBuilder.font("礼券: +" + coupon)).append("<br>");
            }
            // Only positive values add a line, so a record with all four at zero gives an empty
            // text.
            texts[i] = sb.toString();
            sb.delete(0, sb.length());
            RewardSlot rewardSlot = this.slots[i];
            if (rewardSlot == null) {
                rewardSlot = new RewardSlot(this);
                this.slots[i] = rewardSlot;
            }
            lots[i] = rewardSlot;
            // With the flag set, the item is read as count int, id short, name, description and
            // amount byte. The description is read and dropped to keep the stream aligned.
            if (rewardPacket.readByte() > 0) {
                rewardSlot.count = rewardPacket.readInt();
                rewardSlot.itemId = rewardPacket.readShort();
                final String name = rewardPacket.readString();
                rewardPacket.readString();
                rewardSlot.amount = rewardPacket.readByte();
                // The amount is folded into itemName, and nameWidth is measured so RewardSlot.draw
                // can centre the name.
                rewardSlot.itemName = name + " X" + rewardSlot.amount;
                rewardSlot.nameWidth = TextMetrics.getDefault().measureString(rewardSlot.itemName);
            }
            else {
                rewardSlot.count = -1;
            }
            final ImageElement image = (ImageElement)this.container.getChildById(i + 10);
            if (i == this.rewardIndex) {
                final PartButton button = (PartButton)this.container.getChildById(i + 4);
                button.setSelected(true);
                // slots[0] holds record 0, which belongs to the picked chest. If it carries an
                // item, the chest image hides behind it; otherwise image 3522 marks the empty
                // pick.
                if (this.slots[0].count != -1) {
                    image.setEnabled(false);
                    final RewardSlot tmp = this.slots[i];
                    // After the swap, slots[i] holds record 0, and it is placed under the picked
                    // button.
                    this.slots[i] = this.slots[0];
                    this.slots[0] = tmp;
                    this.slots[i].labelX = button.getX() + 20;
                    final RewardSlot picked = this.slots[i];
                    final int y = button.getY();
                    picked.labelY = button.getHeight() + y;
                }
                else {
                    image.setImageId(3522);
                }
            }
            else {
                // Every chest that was not picked shows image 4468.
                image.setImageId(4468);
            }
        }
        // the first text goes to the picked chest, the others fill the rest in order
        this.optionLabels[this.rewardIndex].setMarkup(TextMetrics.getDefault(), texts[0], 90);
        this.optionLabels[this.rewardIndex].setSize(this.optionLabels[this.rewardIndex].getContentWidth(), this.optionLabels[this.rewardIndex].getContentHeight());
        this.optionLabels[this.rewardIndex].setEnabled(true);
        // textIndex walks records 1 and 2 over the chests that were not picked. For example, with
        // rewardIndex 2, chest 0 gets record 1, chest 1 gets record 2, and chest 2 keeps record 0.
        int textIndex = 1;
        for (int j = 0; j < 3; ++j) {
            if (j != this.rewardIndex) {
                this.optionLabels[j].setMarkup(TextMetrics.getDefault(), texts[textIndex], 90);
                this.optionLabels[j].setSize(this.optionLabels[j].getContentWidth(), this.optionLabels[j].getContentHeight());
                this.optionLabels[j].setEnabled(true);
                textIndex += 1;
            }
            final Widget childById = this.container.getChildById(j + 4);
            // Text labels sit 15px inside each chest button's corner.
            this.optionLabels[j].setPosition(childById.getX() + 15, childById.getY() + 15);
            // Each chest's item sits under it, from the record its text came from.
            final RewardSlot lot = lots[j == this.rewardIndex ? 0 : textIndex - 1];
            // Item icons are anchored 20px in from the button's left and at its bottom edge.
            lot.labelX = childById.getX() + 20;
            lot.labelY = childById.getY() + childById.getHeight();
        }
        if (!this.finished) {
            // Players above level 21 get both buttons side by side, 14px above the bottom. Others
            // get only the return button, centred; for example, a container 500 wide and a button
            // 100 wide give x = 200.
            if (Actor.getMainPlayer().level > 21) {
                this.challengeButton.setEnabled(true);
                this.challengeButton.setPosition(this.container.getWidth() / 2 - this.challengeButton.getWidth() - 50, this.container.getHeight() - this.challengeButton.getHeight() - 14);
                this.returnButton.setEnabled(true);
                this.returnButton.setPosition(this.container.getWidth() / 2 + 50, this.container.getHeight() - this.returnButton.getHeight() - 14);
            }
            else {
                this.challengeButton.setEnabled(false);
                this.returnButton.setEnabled(true);
                this.returnButton.setPosition((this.container.getWidth() - this.returnButton.getWidth()) / 2, this.container.getHeight() - this.returnButton.getHeight() - 14);
            }
        }
        else {
            this.confirmButton.setEnabled(true);
        }
        // Phase 2 switches the level 1 guide to its sideways form and new tip text.
        this.phase = 2;
        if (this.tipText != null) {
            this.tipText.setText("点击回城");
            this.glowEffect.setSize(130, 65);
        }
        TipWindow.dismissAll();
    }
}

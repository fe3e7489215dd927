/*
 * Stage-select screen for instance and boss stages. readStages fills a scroll list of level
 * buttons from a server message, onShow lays them out, relocks them by player level and picks a
 * default selection, and onPress routes taps to selecting, entering, idling or boss-stage
 * requests. Boss stages (tier 8) go through bossStageWindow and the refresh popup instead of being
 * entered directly, using packets 1875 and 1876. showPopup and readData act on pendingType and
 * pendingAction, which the two send methods set, so a send must come before the matching handler
 * runs. While scene layer 2 is visible, input is limited to the selected button.
 */
package com.a.boss;

import com.app.idle.IdleScreen;
import com.app.idle.StrengthPrompt;
import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.AnimMath;
import com.a.ui.CommonUtils;
import com.a.ui.ItemFactory;
import com.app.GameMain;
import com.app.LoadingScreen;
import com.app.TipWindow;
import com.app.FloatingToast;
import com.cyvolia.StageDescriptions;
import com.cyvolia.color.Colors;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.util.collect.MathUtils;

public class StageSelectScreen extends SceneView
{
    private boolean initialized;
    LevelButton focused;
    private LevelButton selected;
    /**
     * Stage number that pickDefaultStage tries first, matched against LevelButton.count.
     */
    private int targetStageId;
    /**
     * Stage id and name last passed to setStageInfo; refreshStage resends them and the
     * confirmation listeners send currentId.
     */
    int currentId;
    String currentName;
    /**
     * pendingType is written only by sendStageOperation and picks the dialog in showPopup;
     * pendingAction is written by both send methods and steers readData.
     */
    private byte pendingType;
    private byte pendingAction;
    /**
     * Tip text shown on the focused button; while null or empty, selectStage does nothing.
     */
    private String title;
    private int backgroundId;
    private int iconId;
    private ImageButton startButton;
    private ImageButton idleButton;
    private RichText infoPanel;
    private ScrollArea stageList;
    BossStageWindow bossStageWindow;
    BossRefreshWindow popup;
    private ButtonGroup background;
    public IdleScreen idleScreen;

    public StageSelectScreen() {
        super();
        this.backgroundId = 4558;
        this.iconId = 3821;
        this.startButton = new ImageButton(this, "\u6311\u6218");
        this.idleButton = new ImageButton(this, "\u6302\u673a");
        this.infoPanel = new ItemFactory();
        this.stageList = new ScrollArea(this);
        this.bossStageWindow = new BossStageWindow(this);
        this.popup = new BossRefreshWindow(this);
        this.background = new ButtonGroup();
        this.idleScreen = new IdleScreen();
        this.setSize(800, 480);
        this.center();
    }

    /**
     * Records type as both pendingType and pendingAction before writing id, count and type into
     * packet 1876; the tip layer enabled after sending is disabled again in showPopup and
     * readData.
     */
    final void sendStageOperation(int id, int count, byte type) {
        ReplyMessage msg = PacketHandler.newPacket(1876);
        this.pendingAction = (this.pendingType = type);
        msg.writeInt(id);
        msg.writeInt(count);
        msg.writeByte(this.pendingType);
        ServerConnection.instance.sendGamePacket(msg);
        TipWindow.enableLayer();
    }

    /**
     * Records the stage, then has bossStageWindow request its data; used for tier-8 stages and by
     * refreshStage.
     */
    private void setStageInfo(int id, String line) {
        this.currentId = id;
        this.currentName = line;
        this.bossStageWindow.sendStageRequest(id);
    }

    /**
     * Only runs when a title is set, and then focuses the button even if the tip cannot be placed.
     * The tip direction is 1 when the button's column is above 1: with 4 columns, index 6 is
     * column 2 so dir 1, index 5 is column 1 so dir 0. A button not in the list or a zero column
     * count shows no tip.
     */
    private void selectStage(LevelButton button) {
        if (!CommonUtils.isEmptyString(this.title)) {
            this.focused = button;
            int idx = this.stageList.indexOfChild(this.focused);
            int count = this.stageList.getColumns();
            if (idx != -1 && count > 0) {
                int dir = (idx % count > 1) ? 1 : 0;
                this.focused.showTipFlag(dir, this.title, true);
            }
        }
    }

    /**
     * Same shape as sendStageOperation but on packet 1875 and setting only pendingAction, so
     * pendingType and the dialog choice in showPopup stay as they were.
     */
    final void sendPendingAction(int id, int cost, byte action) {
        this.pendingAction = action;
        ReplyMessage msg = PacketHandler.newPacket(1875);
        msg.writeInt(id);
        msg.writeInt(cost);
        msg.writeByte(this.pendingAction);
        ServerConnection.instance.sendGamePacket(msg);
        TipWindow.enableLayer();
    }

    /**
     * pressedButton must be non-null: it is dereferenced here, before the null checks in
     * updateButtons.
     */
    private void setSelected(LevelButton pressedButton) {
        this.selected = pressedButton;
        pressedButton.setSelected(true);
        this.showTitle(pressedButton.subtitle);
        this.updateButtons(pressedButton);
    }

    private void showTitle(String line) {
        if (!CommonUtils.isEmptyString(line)) {
            // Wraps the text to the screen width less 55 and centres the panel horizontally at y
            // 60; empty text leaves the panel unchanged.
            this.infoPanel.addTextWidth(line, this.width - 55);
            int x = (this.width - this.infoPanel.getContentWidth()) / 2;
            int y = 60;
            this.infoPanel.setPosition(x, y);
        }
    }

    /**
     * Forwards cost and id to the popup's request.
     */
    void setPopupSize(int cost, int id) {
        this.popup.sendRequest(cost, id);
    }

    /**
     * Challenge shows for any unlocked stage; idle shows only for an unlocked, cleared (progress
     * above 0), non-boss stage. A null button hides both.
     */
    private void updateButtons(LevelButton pressedButton) {
        boolean able = pressedButton != null && pressedButton.unlocked;
        boolean covered = pressedButton != null && pressedButton.unlocked && pressedButton.progress > 0 && pressedButton.tier != 8;
        this.startButton.setVisible(able);
        this.idleButton.setVisible(covered);
    }

    /**
     * Scans from the last button backwards for an unlocked one whose count matches, focusing it
     * for the tip when found; a locked match or no match returns null.
     */
    private LevelButton findStage(int stageNo) {
        for (int i = this.stageList.getChildCount() - 1; i >= 0; --i) {
            LevelButton ent = (LevelButton) this.stageList.getChild(i);
            if (ent.unlocked && stageNo == ent.count) {
                this.selectStage(ent);
                return ent;
            }
        }
        return null;
    }

    /**
     * Fallback order: the target stage; else, if any stage is locked or uncleared, the last
     * unlocked one, or the first child when none is unlocked; else, with all open and cleared, the
     * last child. For example, five stages with only the first three unlocked and no target match
     * give the third.
     */
    private LevelButton pickDefaultStage() {
        LevelButton outer = this.findStage(this.targetStageId);
        if (outer == null) {
            if (!this.allStagesOpen()) {
                for (int j = this.stageList.getChildCount() - 1; j >= 0; --j) {
                    LevelButton inner = (LevelButton) this.stageList.getChild(j);
                    if (inner.unlocked) {
                        outer = inner;
                        return outer;
                    }
                }
                outer = (LevelButton) this.stageList.getChild(0);
            }
            else {
                outer = (LevelButton) this.stageList.getChild(this.stageList.getChildCount() - 1);
            }
        }
        return outer;
    }

    /**
     * True only when every button is unlocked with progress of at least 1; an empty list yields
     * true.
     */
    private boolean allStagesOpen() {
        for (int j = this.stageList.getChildCount() - 1; j >= 0; --j) {
            LevelButton inner = (LevelButton) this.stageList.getChild(j);
            if (!inner.unlocked || inner.progress < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Repeats the cleared-stage check and shows a toast on failure; on success it sets up
     * idleScreen with the stage's hint and count, sends the enter-room request and hides this
     * screen.
     */
    private void hangUp() {
        if (this.selected == null || !this.selected.unlocked || this.selected.progress <= 0) {
            FloatingToast.show("\u6b64\u5173\u5361\u5c1a\u672a\u901a\u5173\uff0c\u65e0\u6cd5\u6302\u673a\uff01");
        }
        else {
            this.idleScreen.mode2 = 1;
            IdleScreen.copyMode = false;
            this.idleScreen.setStageName(this.selected.hint);
            this.idleScreen.setPendingCode(this.selected.count);
            PacketHandler.sendEnterRoom(this.selected.count, 0);
            this.setShown(false);
        }
    }

    /**
     * With health of zero or below, the strength prompt opens and the screen stays up; otherwise
     * the loading message names the stage, the stage count is sent and the screen hides.
     */
    private void enterStage() {
        Actor mp = Actor.getMainPlayer();
        if (mp.health <= 0) {
            StrengthPrompt.showStrengthPrompt();
        }
        else {
            LoadingScreen.INSTANCE.setMessage("\u6b63\u5728\u8fdb\u5165\u5173\u5361\uff1a" + this.selected.getText());
            PacketHandler.sendPlayerRest(this.selected.count);
            this.setShown(false);
        }
    }

    /**
     * Rebuilds the list. The message holds a byte count, then for each stage an unlock flag, a
     * flag plus optional title, a hint, a progress byte, a count int, a tier byte and a level
     * short, and this read order must match it exactly. A false title flag reuses the previous
     * stage's title (empty before any). A count below 1 leaves the list empty, so setShown then
     * refuses to open.
     */
    public void readStages(ProtocolMessage msg) {
        // Selection is cleared before the children are removed, so no removed button stays
        // referenced.
        this.focused = null;
        this.selected = null;
        this.background.clear();
        this.stageList.removeAllChildren();
        byte sum = msg.readByte();
        if (sum >= 1) {
            String title = "";
            for (int i = 0; i < sum; ++i) {
                LevelButton e = new LevelButton(this);
                this.stageList.addChild(e);
                e.setGroup(this.background);
                e.unlocked = msg.readBoolean();
                if (msg.readBoolean()) {
                    title = msg.readString();
                    e.title = title;
                }
                else {
                    e.title = title;
                }
                String hint = msg.readString();
                // A null or blank hint is replaced by a fixed label.
                if (hint == null || hint.length() < 1) {
                    hint = "\u672a\u5f00\u542f";
                }
                e.hint = hint;
                e.setTextSize(e.hint, 0, Colors.WHITE);
                e.progress = msg.readByte();
                e.count = msg.readInt();
                e.tier = msg.readByte();
                e.level = msg.readShort();
                e.subtitle = StageDescriptions.forStage(e.count);
                // Visibility follows the server's unlock flag here; onShow recomputes unlocked
                // from the player's level.
                e.setVisible(e.unlocked);
                e.setSpriteId(this.iconId);
            }
        }
    }

    @Override
    public void onPress(Widget sourceEntity, TouchEvent touchData) {
        // While a guide shows on layer 2, only the selected stage responds; dispatchEvent also
        // drops touches outside it.
        if (GameEngine.getScene().isLayerVisible(2) && sourceEntity != this.selected) {
            return;
        }
        // The close check runs before any button check, so a press it accepts always closes the
        // screen.
        if (AnimMath.isPressAt(touchData, this, 80)) {
            this.setShown(false);
        }
        else if (sourceEntity == this.idleButton) {
            // Idle checks in order: player level below 21, no selection, boss tier 8; hangUp then
            // checks that the stage is cleared.
            Actor mp = Actor.getMainPlayer();
            if (mp.level < 21) {
                FloatingToast.show("21 \u7ea7\u540e\u5f00\u542f\u5173\u5361\u6302\u673a\u529f\u80fd!");
            }
            else if (this.selected == null) {
                FloatingToast.show("\u8bf7\u9009\u62e9\u8981\u6302\u673a\u7684\u526f\u672c\u5173\u5361!");
            }
            else if (this.selected.tier == 8) {
                FloatingToast.show("Boss\u5173\u5361\u4e0d\u80fd\u6302\u673a");
            }
            else {
                this.hangUp();
            }
        }
        else if (sourceEntity == this.startButton) {
            if (this.selected == null) {
                FloatingToast.show("\u8bf7\u9009\u62e9\u8981\u53bb\u7684\u526f\u672c\u5173\u5361!");
            }
            else if (this.selected.tier == 8) {
                // Boss stages open the stage request in bossStageWindow instead of entering.
                this.setStageInfo(this.selected.count, this.selected.hint);
            }
            else {
                this.enterStage();
            }
        }
        else if (sourceEntity instanceof LevelButton) {
            LevelButton bt = (LevelButton) sourceEntity;
            // A locked button hides both action buttons but keeps the previous selection.
            if (!bt.unlocked) {
                FloatingToast.show("\u6b64\u5173\u5361\u5c1a\u672a\u5f00\u542f");
                this.updateButtons(bt);
            }
            else if (sourceEntity == this.selected) {
                if (this.selected.tier == 8) {
                    this.setStageInfo(this.selected.count, this.selected.hint);
                }
                else {
                    this.enterStage();
                }
            }
            else {
                this.setSelected(bt);
                this.updateButtons(bt);
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int renderX, int renderY, int clientWidth) {
        super.drawSelf(g, renderX, renderY, clientWidth);
        // Slot 3773 is loaded on each draw and released in hide.
        Sprite main = ResourceStore.loadSlot(3773);
        main.drawAligned(g, renderX, renderY, 0);
        Sprite corner = ResourceStore.loadSlot(3669);
        // Scroll markers: the lower one shows while more content lies below (offset above height
        // minus content height), the upper one, with anchor -1, while scrolled down from the top
        // (offset below 0). With height 268 and content 400, offset -50 shows both and offset -132
        // shows only the upper one.
        if (this.stageList.getScrollY() > this.stageList.getHeight() - this.stageList.getContentHeight()) {
            corner.drawAligned(g, renderX + (this.width - corner.getSourceWidth()) / 2, this.stageList.getY() + renderY + this.stageList.getHeight(), 0);
        }
        if (this.stageList.getScrollY() < 0) {
            corner.drawAligned(g, renderX + (this.width - corner.getSourceWidth()) / 2, this.stageList.getY() + renderY, -1);
        }
        if (this.selected != null) {
            // The selected stage's title is drawn centred near the top in outlined text.
            GameMain.drawOutlinedTextWithColor(g, 22, this.selected.title, renderX + this.width / 2, renderY + 20, 1, 0, 16769044);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setShown(boolean shown) {
        // An empty list shows a toast instead of changing visibility, for hiding as well as
        // showing.
        if (this.stageList.getChildCount() < 1) {
            FloatingToast.show("\u627e\u4e0d\u5230\u5730\u56fe\u6570\u636e!!!");
        }
        else {
            super.setShown(shown);
        }
    }

    @Override
    public boolean dispatchEvent(TouchEvent touchData) {
        if (GameEngine.getScene().isLayerVisible(2)) {
            // While layer 2 is visible, action-2 events are swallowed, as are touches outside the
            // selected button's screen rectangle (screen plus list plus button offsets). This
            // needs selected to be non-null whenever layer 2 is visible.
            if (touchData.getAction() == 2) {
                return true;
            }
            int curX = (int) touchData.getX();
            int curY = (int) touchData.getY();
            if (!MathUtils.inRect(curX, curY, this.x + this.stageList.getX() + this.selected.getX(), this.y + this.stageList.getY() + this.selected.getY(), this.selected.getWidth(), this.selected.getHeight())) {
                return true;
            }
        }
        return super.dispatchEvent(touchData);
    }

    @Override
    public void onShow() {
        // One-time layout: both buttons sit 10 pixels above the bottom, idle centred in the left
        // half less 20, challenge centred in the right half plus 15. With width 800 and a 120-wide
        // button, idle is at x 120 and challenge at x 555.
        if (!this.initialized) {
            this.startButton.setSpriteId(this.backgroundId);
            this.idleButton.setSpriteId(this.backgroundId);
            int half = this.width / 2;
            int buttonW = this.startButton.getWidth();
            int buttonH = this.startButton.getHeight();
            this.idleButton.setPosition((half - buttonW) / 2 - 20, this.height - buttonH - 10);
            this.startButton.setPosition(half + (half - buttonW) / 2 + 15, this.height - buttonH - 10);
            this.addChild(this.idleButton);
            this.addChild(this.startButton);
            this.addChild(this.infoPanel);
            this.addChild(this.stageList);
            this.stageList.setSize(GameEngine.getScreenWidth(), 268);
            this.stageList.setPosition(70, 150);
            this.initialized = true;
        }
        // The main panel is deactivated when the screen is no wider than this view; hide
        // reactivates it.
        if (GameEngine.getScreenWidth() <= this.width) {
            GameController.mainPanel.setActive(false);
        }
        if (GameController.questPanel.isEnabled()) {
            GameController.questPanel.setShown(false);
        }
        for (int i = 0; i < this.stageList.getChildCount(); ++i) {
            LevelButton bt = (LevelButton) this.stageList.getChild(i);
            // Unlock state is recomputed from the player's level on each show, overriding the flag
            // read in readStages.
            bt.unlocked = (bt.level <= Actor.getMainPlayer().level);
            bt.setVisible(bt.unlocked);
            bt.setHighlight(false);
        }
        this.stageList.setLayoutMode(1);
        this.stageList.layoutItems(Integer.MAX_VALUE, 4, 50, 15);
        // pickDefaultStage must return a button here, because the next line dereferences selected.
        this.setSelected(this.pickDefaultStage());
        // Scrolls the list so the selected button sits at its top.
        this.stageList.setScrollOffset(0, -this.selected.getY());
        GameController.autoPathWalker.stop();
        GameController.heroWalker.update();
    }

    public void readMenu(ProtocolMessage msg) {
        this.bossStageWindow.readCards(msg);
    }

    public void setTargetStage(int id) {
        this.targetStageId = id;
    }

    public void readPopup(ProtocolMessage msg) {
        this.popup.readResponse(msg);
    }

    public void setIdleShown(boolean shown) {
        this.idleScreen.setIdleActive(shown);
        this.idleScreen.setShown(shown);
    }

    @Override
    public void hide() {
        // Clears the selection and title and frees the background slot; the stage list is kept for
        // the next show.
        this.focused = null;
        this.selected = null;
        this.setTitle(null);
        ResourceStore.unloadSlot(3773);
        GameController.mainPanel.setActive(true);
    }

    public void showPopup(ProtocolMessage msg) {
        String content = msg.readString();
        // pendingType from the last sendStageOperation picks the dialog: 1 opens the auto-hang
        // confirmation, 2 the challenge one and 3 the surrender one. Any other value shows
        // nothing, but the tip layer is still disabled.
        switch (this.pendingType) {
            case 1: {
                this.popup.energyChecker.showFull(true, "\u6e29\u99a8\u63d0\u793a", content, "\u662f", "\u5426", new AutoHangListener(this));
                break;
            }
            case 2: {
                this.popup.energyChecker.showTwoButtons(content, "\u7acb\u5373\u6311\u6218", "\u6211\u518d\u60f3\u60f3", new ChallengeListener(this));
                break;
            }
            case 3: {
                this.popup.energyChecker.showFull(false, "\u6e29\u99a8\u63d0\u793a", content, "\u679c\u65ad\u6295\u964d", "\u6211\u518d\u60f3\u60f3", new SurrenderListener(this));
                break;
            }
        }
        TipWindow.disableLayer();
    }

    public void refreshStage() {
        this.setStageInfo(this.currentId, this.currentName);
    }

    public void readData(ProtocolMessage msg) {
        // Action 3 resets rewards and sets popup mode 1; action 2 closes the popup and the cards,
        // which leaving the battle's result shows again (refreshStage).
        if (this.pendingAction == 3) {
            this.popup.clearRewards();
            this.popup.setMode(1);
        }
        else if (this.pendingAction == 2) {
            this.popup.setShown(false);
            this.popup.energyChecker.setShown(false);
            this.bossStageWindow.setShown(false);
        }
        this.popup.pendingBattle = null;
        this.popup.updateChallengeText(this.popup.pendingBattle);
        TipWindow.disableLayer();
    }

    /**
     * Returns the count of the last unlocked button, the first button's count when none is
     * unlocked, or -1 for an empty list.
     */
    public int getCurrentStageId() {
        if (this.stageList.getChildCount() < 1) {
            return -1;
        }
        for (int i = this.stageList.getChildCount() - 1; i >= 0; --i) {
            LevelButton ent = (LevelButton) this.stageList.getChild(i);
            if (ent.unlocked) {
                return ent.count;
            }
        }
        return ((LevelButton) this.stageList.getChild(0)).count;
    }

    public String getTitle() {
        return this.title;
    }
}

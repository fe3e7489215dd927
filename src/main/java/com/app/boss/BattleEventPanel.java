/*
 * A timed event panel that exchanges packets with the server. Tab presses send 13507 and the enter
 * button sends 13500. readUpdate fills the header and hint labels from the reply. readInfo parses
 * the event state and two rankings, hands them to the boss battle screen, and then swaps that
 * screen in for this panel. The rankings build up in two lists, which readInfo clears after each
 * hand-off. drawSelf reloads the resource slots that hide unloads.
 */
package com.app.boss;

import com.a.net.GameController;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.a.ui.LabelButton;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.RichText;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.io.DataReader;

import java.util.ArrayList;

/**
 * Event panel with two tabs (values 9 and 10), enter and leave buttons and a close icon. Its
 * children are built on the first onShow, so readUpdate must not run before the panel has
 * been shown once.
 */
public class BattleEventPanel extends SceneView {

    /* ───── UI 元素 ───── */
    RichText headerLabel;
    RichText hintLabel;

    GridScrollPanel contentPanel;

    LabelButton enterButton;

    LabelButton leaveButton;
    private SpriteWidget closeIcon;

    private boolean initialized = false;
    private BattleEventClickListener clickHandler = null;

    /**
     * This holds the last status read by readUpdate. Only a status of 0 means the reply carries
     * the time text.
     */
    public int status = 0;
    /**
     * This holds 9 or 10, the values given to the rules and reward tabs. The click listener writes
     * it before calling showTab.
     */
    public byte selectedTab = 9;
    private String actionTimeText = "";
    private String actionDescription = "";
    /**
     * Set by readInfo. A positive value means a payload followed, and a switch to the battle
     * screen is pending until resetPanelState sets it back to 0.
     */
    private int openState = 0;
    /**
     * True only when the last reply carried the player's own positive rank for that list.
     * clearRankings resets it.
     */
    private boolean hasArmyRanking = false;
    private boolean hasRoleRanking = false;
    private String notice = "";
    /**
     * The tab objects are created with the panel, but they are sized, labelled and attached only
     * in the first onShow.
     */
    ValueHolder rulesTab = new ValueHolder();
    ValueHolder rewardTab = new ValueHolder();
    private ArrayList<RankEntry> armyRanking = new ArrayList<RankEntry>();
    private ArrayList<RankEntry> roleRanking = new ArrayList<RankEntry>();

    String titleText = "猎魔血战";
    int titleWidth = TextMetrics.forSize(26).measureString(titleText);

    void showTab(byte tab) {
        int requestId = 0;
        // Both tabs send the same request id 1 and differ only in the tab byte. Any other tab
        // value sends nothing.
        switch (tab) {
            case 9:
                requestId = 1;
                sendTabRequest(requestId, tab);
                break;
            case 10:
                requestId = 1;
                sendTabRequest(requestId, tab);
                break;
        }
    }

    public void sendTabRequest(int requestId, byte tab) {
        DebugLog.log("猎魔血战显示活动说明", requestId);
        // The body of packet 13507 is an int request id followed by the tab byte, and the server
        // must read them in that order.
        ReplyMessage packet = PacketHandler.newPacket(13507);
        packet.writeInt(requestId);
        packet.writeByte(tab);
        ServerConnection.instance.sendGamePacket(packet);
    }

    void showRanking(long activityRemainingTime, long instantChallengeCooldown, int monster1, int monster2,
            int monster3, int stageDifficulty1, int stageDifficulty2, int stageDifficulty3, int attackBonus,
            int critBonus, ArrayList<RankEntry> armyList, ArrayList<RankEntry> roleList, boolean armyFlag, boolean roleFlag,
            BossBattleScreen screen) {
        // The screen is given the panel's own lists and flags. readInfo passes those same objects
        // as arguments, so both sources hold the same data.
        screen.setBattleData(activityRemainingTime, instantChallengeCooldown, monster1, monster2, monster3,
                stageDifficulty1, stageDifficulty2, stageDifficulty3, attackBonus, critBonus, armyRanking, roleRanking,
                hasArmyRanking, hasRoleRanking);
    }

    /* ───── 读取活动说明 ───── */
    public void readUpdate(DataReader reader) {
        // Reply layout: an int status, then a time string only when the status is 0, then a byte
        // that is read and dropped, then the description string.
        this.status = reader.readInt();
        DebugLog.log(Integer.valueOf(status));
        if (status == 0) {
            this.actionTimeText = reader.readString();
            DebugLog.log("活动时间说明内容");
            DebugLog.log(this.actionTimeText);
            // The header is given width 500 and the hint width 350; both use font size 18 with a
            // hex colour string.
            this.headerLabel.addTextWidth(HtmlBuilder.fontSizeAndNamedColor(18, this.actionTimeText, "f4c56b"), 500);
        }

        // This byte must still be read so that the reader stays aligned with the description
        // string.
        reader.readByte();
        this.actionDescription = reader.readString();
        DebugLog.log("按钮说明描述内容     " + this.actionDescription);
        this.hintLabel.addTextWidth(HtmlBuilder.fontSizeAndNamedColor(18, this.actionDescription, "ffffff"), 350);
        // The hint is placed at (35, 10), but the next drawSelf moves it to (25, 10).
        this.hintLabel.setPosition(35, 10);
        // The layout calls from onShow are repeated after the hint text changes.
        this.contentPanel.layoutWithoutSpacing(1, 1);
        this.contentPanel.setLayoutMode(1);
    }


    /* ───── 点击事件 ───── */
    @Override

    public
    void onPress(Widget widget, TouchEvent event) {
         // The close icon has no listener of its own, so it is matched here by identity.
         if (widget == closeIcon) {
            setShown(false);
        }
    }

    /* ───── 绘制整个面板 ───── */

    @Override

    protected void drawSelf(Graphics g, int x, int y, int anchor) {

        super.drawSelf(g, x, y, anchor);

        // Slot 1852 is loaded on every draw and released in hide, so drawing after hide loads it
        // again.
        Sprite background = ResourceStore.loadSlot(1852);

        background.drawFrameAt(g, x + 10, y, this.width, this.height);

        // Alpha and colour are saved before the translucent rounded rectangle and restored after
        // it, so later drawing is not tinted.
        int alpha = g.getAlpha();

        int color = g.getColor();

        g.setDrawColor(6111778);

        g.setAlpha(63);

        g.fillRoundRect(x + 150, y + 82, 440, 225, 40, 40);

        g.setColor(color);

        g.setAlpha(alpha);

        Sprite titleSprite = ResourceStore.loadSlot(3467);

        // The title sprite is right-aligned: its x is the panel width minus the sprite's source
        // width, so it ends at the panel's right edge.
        titleSprite.drawAligned(g, this.width + x - titleSprite.getSourceWidth(), y + 5, 0);

        g.setDrawColor(16776960);

        g.setFont(TextMetrics.forSize(26));

        // The title text is drawn at half the panel width with anchor 1, using font size 26.
        g.drawText(this.titleText, this.width / 2 + x, y + 10, 1);

        // This runs on every frame, so the hint stays at (25, 10) whatever onShow or
        // readUpdate set.
        this.hintLabel.setPosition(25, 10);
    }

    /**
     * The packet has no body; its type alone is requestId. The click listener sends 13500 this
     * way.
     */
    public void sendServerRequest(short requestId) {
        DebugLog.log("客户端请求服务器端", requestId);
        ReplyMessage packet = PacketHandler.newPacket(requestId);
        ServerConnection.instance.sendGamePacket(packet);
    }

    /* ───── 切换选项卡选中状态 ───── */
    void setTabsSelected(boolean rulesSelected, boolean rewardSelected) {

        this.rulesTab.setSelected(rulesSelected);

        this.rewardTab.setSelected(rewardSelected);
    }


    /* ───── 显示面板 ───── */
    @Override

    public void onShow() {

        // Sizing and centring run on every show. Everything inside the initialized check runs only
        // on the first show.
        this.setSize(600, 370);

        this.center();

        if (!this.initialized) {
            this.contentPanel = new GridScrollPanel();
            // One listener is shared by both tabs and both buttons, and it dispatches on which
            // widget was pressed.
            this.clickHandler = new BattleEventClickListener(this);

            /* 玩法说明标签 */
            this.rulesTab.setSize(110, 50);

            this.rulesTab.setCaption("玩法说明");

            this.rulesTab.setValue((byte) 9);

            this.rulesTab.addInputListener(this.clickHandler);

            this.addChild(this.rulesTab);

            /* 奖励说明标签 */
            this.rewardTab.setSize(110, 50);
            this.rewardTab.setCaption("奖励说明");
            this.rewardTab.setValue((byte) 10);
            this.rewardTab.addInputListener(this.clickHandler);
            this.addChild(this.rewardTab);

            this.setTabsSelected(true, false);

            /* 进入按钮 */
            this.enterButton = new LabelButton("进入");
            this.enterButton.setImageIds(3704, 2142);
            this.enterButton.addInputListener(this.clickHandler);
            this.addChild(this.enterButton);
            /* 离开按钮 */
            this.leaveButton = new LabelButton("离开");
            this.leaveButton.setImageIds(3704, 2142);
            this.leaveButton.addInputListener(this.clickHandler);
            this.addChild(this.leaveButton);
            // The enter and leave positions set here are replaced further down by (246, 328) and
            // (386, 328).
            this.enterButton.setPosition(100, 200);

            this.leaveButton.setPosition(200, 300);
            /* 关闭按钮 */
            if (this.closeIcon == null) {
                this.closeIcon = new SpriteWidget();
                this.closeIcon.setSize(65, 65);
                this.closeIcon.setPosition(this.width - this.closeIcon.getWidth(), 0);
                this.addChild(this.closeIcon);
            }

            this.headerLabel = new RichText();
            this.hintLabel = new RichText();
            this.hintLabel.setPosition(35, 10);
            // The hint sits inside the scrollable content panel, while the header is a direct
            // child of this panel.
            this.contentPanel.addChild(this.hintLabel);
            this.addChild(this.headerLabel);
            this.addChild(this.contentPanel);
            this.rulesTab.setPosition(26, 112);
            this.rewardTab.setPosition(26, 200);
            this.enterButton.setPosition(246, 328);
            this.leaveButton.setPosition(386, 328);
            this.headerLabel.setPosition(150, 53);
            this.contentPanel.setPosition(150, 92);
            this.contentPanel.setSize(442, 210);
            this.contentPanel.layoutWithoutSpacing(1, 1);
            this.contentPanel.setLayoutMode(1);

            // The flag flips from false to true, so this block does not run again for this panel.
            this.initialized = !this.initialized;
        }
    }



    /* ───── 接收活动数据 ───── */

     public void readInfo(DataReader reader) {
        DebugLog.log("接收服务器发过来的猎魔血战数据");
        // After openState the wire order is: two longs, three monster and difficulty int pairs,
        // the attack and crit bonus ints, the army list, the player's army rank, the role list,
        // and the player's role rank.
        this.openState = reader.readInt();
        DebugLog.log("isOpen是否打开活动界面", this.openState);
        if (this.openState > 0) {
            DebugLog.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            RankEntry ownEntry;
            long activityRemainingTime = reader.readLong();
            long instantChallengeCooldown = reader.readLong();
            DebugLog.log("//活动剩余时间", activityRemainingTime);
            DebugLog.log("//立即挑战冷却时间", instantChallengeCooldown);
            // monster count and stage difficulty arrive in pairs per battlefield
            int monster1 = reader.readInt();
            int stageDifficulty1 = reader.readInt();
            int monster2 = reader.readInt();
            int stageDifficulty2 = reader.readInt();
            int monster3 = reader.readInt();
            int stageDifficulty3 = reader.readInt();
            int attackBonus = reader.readInt();
            int critBonus = reader.readInt();
            DebugLog.log("攻击加成", attackBonus);
            DebugLog.log("暴击加成", critBonus);

            DebugLog.log("独眼巨人怪物数量", monster1);
            DebugLog.log("灭世魔龙怪物数量", monster2);
            DebugLog.log("远古吸血鬼怪物数量", monster3);
            DebugLog.log("攻击加成", attackBonus);
            DebugLog.log("暴击加成", critBonus);

            DebugLog.log("独眼巨人战场关卡难度", stageDifficulty1);
            DebugLog.log("灭世魔龙战场关卡难度", stageDifficulty2);
            DebugLog.log("远古吸血鬼战场关卡难度", stageDifficulty3);





            // Each list ends with a rank of -1. Every entry before that carries a rank, a string
            // and a score int.
            while (true) {
                RankEntry battleLogPending = new RankEntry();
                battleLogPending.rank = reader.readInt();
                if (battleLogPending.rank == -1) {
                    break;
                }

                // Appending an empty string turns the read value into a String, so a null read
                // becomes the text "null".
                battleLogPending.playerName = reader.readString() + "";
                battleLogPending.score = reader.readInt();
                this.armyRanking.add(battleLogPending);
            }

            ownEntry = new RankEntry();
            ownEntry.rank = reader.readInt();
            // The player's own entry comes after the terminator. Its name and score follow only
            // when its rank is positive, and it is appended after the listed rows. For example,
            // rows 1 and 2, then -1, then own rank 7 with its name and score 300, leave three army
            // entries and hasArmyRanking true. An own rank of 0 reads nothing more.
            if (ownEntry.rank > 0) {
                this.hasArmyRanking = true;
                ownEntry.playerName = reader.readString() + "";
                ownEntry.score = reader.readInt();
                this.armyRanking.add(ownEntry);
            }
            while (true) {
                RankEntry roleEntry = new RankEntry();
                roleEntry.rank = reader.readInt();
                if (roleEntry.rank == -1) {
                    break;
                }

                roleEntry.playerName = reader.readString() + "";
                roleEntry.score = reader.readInt();
                this.roleRanking.add(roleEntry);
            }

            ownEntry = new RankEntry();
            ownEntry.rank = reader.readInt();
            if (ownEntry.rank > 0) {
                this.hasRoleRanking = true;
                ownEntry.playerName = reader.readString() + "";
                ownEntry.score = reader.readInt();
                this.roleRanking.add(ownEntry);
            }

            int index = 0;

            // This loop only logs each role entry's rank and name; it changes no state.
            while (index < this.roleRanking.size()) {

                DebugLog.log(Integer.toString(this.roleRanking.get(index).rank) + "     " + this.roleRanking.get(index).playerName);

                ++index;
            }

            DebugLog.log("army_Ranking的长度  ", Integer.valueOf(this.armyRanking.size()));
            DebugLog.log("role_Ranking的长度  ", Integer.valueOf(this.roleRanking.size()));

            // The screen that receives the data is GameController.bossBattleScreen, and resetPanelState
            // then makes it visible.
            this.showRanking(activityRemainingTime, instantChallengeCooldown, monster1, monster2, monster3, stageDifficulty1, stageDifficulty2, stageDifficulty3, attackBonus, critBonus, this.armyRanking, this.roleRanking, this.hasArmyRanking, this.hasRoleRanking, GameController.bossBattleScreen);

            // Parsing only ever appends to these lists, so clearing them after the hand-off keeps
            // the next readInfo from stacking new rows onto old ones.
            this.clearRankings();

            DebugLog.log("army_Ranking的长度  ", Integer.valueOf(this.armyRanking.size()));
            DebugLog.log("role_Ranking的长度  ", Integer.valueOf(this.roleRanking.size()));

            // openState is still positive here, so the call acts and then sets openState back to
            // 0.
            this.resetPanelState();
        }
    }


    @Override
    public void hide() {
        // Releases the background, the two button images and the title sprite. drawSelf loads 1852
        // and 3467 again on its next call.
        ResourceStore.unloadSlot(1852);
        ResourceStore.unloadSlot(3704);
        ResourceStore.unloadSlot(2142);
        ResourceStore.unloadSlot(3467);
    }


    void clearRankings() {
        // The flags are reset along with the lists, so a later reply without an own rank does not
        // keep the old true value.
        this.hasArmyRanking = false;
        this.hasRoleRanking = false;
        this.armyRanking.clear();
        this.roleRanking.clear();
    }


    void resetPanelState() {
        // The panel and screen are reached through GameController rather than this. Once openState
        // is 0, a second call does nothing.
        if (this.openState > 0) {
            GameController.battleEventPanel.setShown(false);
            GameController.bossBattleScreen.setShown(true);
            this.openState = 0;
        }

    }
}

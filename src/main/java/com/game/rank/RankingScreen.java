/*
 * Hosts the ranking window and switches between three views by state number: 539 shows
 * BattleRankPanel, 10038 shows RankTabBar, and every other value shows RankListPanel. openState
 * records the state, swaps children and clears the other views' selections. The first call only
 * sends the rank-list request; later calls run layoutPanels, which on its first run adds the group
 * buttons and both title tabs to this screen. showCurrentPanel then marks the button for the state
 * and shows the selected group's entries.
 */
package com.game.rank;

import com.app.GameMain;
import com.app.boss.DebugLog;
import com.a.net.handler.RankHandler;
import com.app.ui.item.ItemData;
import com.app.ui.item.ItemDetail;
import com.a.ui.AnimMath;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.ui.cache.ResourceStore;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.Widget;

public class RankingScreen extends SceneView {
    public RankListPanel armyPanel;
    public BattleRankPanel warPanel;
    public RankTabBar tabBar;
    SpriteWidget closeButton;
    /**
     * Set by the first applyState, which sends the rank-list request instead of laying out.
     */
    boolean initialized;
    /**
     * The last state passed to applyState; 0 before the first opening.
     */
    int currentState;
    /**
     * Set once layoutPanels has added the header buttons, so they are added only once.
     */
    private boolean built;

    public RankingScreen() {
        this.armyPanel = new RankListPanel();
        this.warPanel = new BattleRankPanel();
        this.tabBar = new RankTabBar();
    }

    private void applyState(int state) {
        currentState = state;
        // War view: the tab bar and the army list leave, all army group buttons and the main tab
        // are deselected, and the war panel refreshes.
        if (this.currentState == 539) {
            removeChild(this.tabBar);
            removeChild(this.armyPanel);
            addChild(this.warPanel);
            this.tabBar.mainTab.setSelected(false);
            for (int i = 0; i < this.armyPanel.groups.getCount(); i++) {
                this.armyPanel.groups.getButton(i).setSelected(false);
            }
            this.tabBar.mainTab.setSelected(false);
            this.warPanel.refreshTabs();
        } else if (this.currentState == 10038) {
            removeChild(this.armyPanel);
            removeChild(this.warPanel);
            this.warPanel.titleLabel.setSelected(false);
            for (int i = 0; i < this.armyPanel.groups.getCount(); i++) {
                this.armyPanel.groups.getButton(i).setSelected(false);
            }
            addChild(this.tabBar);
        } else {
            this.tabBar.mainTab.setSelected(false);
            this.warPanel.titleLabel.setSelected(false);
            removeChild(this.tabBar);
            removeChild(this.warPanel);
            addChild(this.armyPanel);
        }
        // Layout is skipped on the first opening; RankListPanel.addChildListener calls
        // layoutPanels once group data is read.
        if (!this.initialized) { // 初始化
            RankHandler.getInstance().sendRankList();
            initialized = true;
        } else {
            layoutPanels();
        }
        super.setEnabled(true);
    }

    @Override
    public void onPress(Widget v, TouchEvent ev) {
        if (v == this.closeButton) {
            setShown(false);
        } else if (v == this.tabBar.mainTab) {
            openState(10038);
        } else if (v == this.tabBar.subTabs[0]) {
            // The pressed sub-tab and the previously selected one both get the same mode before
            // selected moves. showCurrentPanel then reads selected.mode to pick the sub-tab: mode
            // 6 picks index 0, 7 picks index 1, 8 picks index 2.
            RankTabState prev = this.tabBar.selected;
            this.tabBar.subTabs[0].mode = 6;
            prev.mode = 6;
            this.tabBar.selected = this.tabBar.subTabs[0];
            openState(10038);
        } else if (v == this.tabBar.subTabs[1]) {
            RankTabState prev = this.tabBar.selected;
            this.tabBar.subTabs[1].mode = 7;
            prev.mode = 7;
            this.tabBar.selected = this.tabBar.subTabs[1];
            openState(10038);
        } else if (v == this.tabBar.subTabs[2]) {
            RankTabState prev = this.tabBar.selected;
            this.tabBar.subTabs[2].mode = 8;
            prev.mode = 8;
            this.tabBar.selected = this.tabBar.subTabs[2];
            openState(10038);
        } else if (v == this.warPanel.ruleButton) {
            this.warPanel.showRule();
        } else if (v instanceof RankTab) {
            this.warPanel.selectTab((RankTab) v);
        } else if (v == this.warPanel.titleLabel) {
            openState(539);
        }
    }

    @Override
    protected void drawSelf(Graphics g, int x, int y, int clip) {
        super.drawSelf(g, x, y, clip);
        Sprite glyph = ResourceStore.loadSlot(4334);
        if (glyph != null) {
            glyph.drawAligned(g, x, y, 0);
        }
        AnimMath.drawText(g, "排行榜", x + 20, y + 22, 0);
    }

    @Override
    public void setShown(boolean visible) {
        if (visible) {
            // currentState is 0 until the first opening, so the first show opens state 208; later
            // shows return to the last state.
            openState(this.currentState <= 0 ? 208 : this.currentState);
        } else {
            // Hiding only disables the view; its state and children stay for the next show.
            super.setEnabled(false);
        }
    }

    @Override
    public void onShow() {
        setSize(800, 480);
        center();
        // The close button is built once. On the 800-wide screen it covers the top-right 80x80
        // corner, starting at x 720.
        if (this.closeButton == null) {
            this.closeButton = new SpriteWidget();
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(width - this.closeButton.getWidth(), 0);
            addChild(this.closeButton);
        }
    }

    @Override
    protected void paintChildren(Graphics g, int x, int y, int clip) {
        super.paintChildren(g, x, y, clip);
        // Drawn after the children, so in state 210 the selected group's description lies over
        // them, 45 px above the bottom.
        if (this.currentState == 210) {
            if (this.armyPanel.selectedGroup != null) {
                ItemData selectedItemData = this.armyPanel.selectedGroup.getItemData();
                if (selectedItemData.description != null) {
                    GameMain.drawOutlinedText(g, selectedItemData.description, x + 80, (y + height) - 45, 0, 0, -1);
                }
            }
        }
    }

    @Override
    public void hide() {
    }

    public void openState(int state) {
        applyState(state);
    }

    void selectTab(int index) {
        // Only the sub-tab at index ends selected; if index is out of range, none is.
        for (int i = 0; i < this.tabBar.subTabs.length; i++) {
            if (i == index) {
                this.tabBar.subTabs[i].setSelected(true);
            } else {
                this.tabBar.subTabs[i].setSelected(false);
            }
        }
    }

    public void showCurrentPanel() {
        switch (this.currentState) {
            case 208:
                this.armyPanel.groups.getButton(0).setSelected(true);
                this.armyPanel.selectedGroup = (ItemDetail) this.armyPanel.groups.getButton(0);
                break;
            case 209:
                this.armyPanel.groups.getButton(1).setSelected(true);
                this.armyPanel.selectedGroup = (ItemDetail) this.armyPanel.groups.getButton(1);
                break;
            case 210:
                this.armyPanel.groups.getButton(2).setSelected(true);
                this.armyPanel.selectedGroup = (ItemDetail) this.armyPanel.groups.getButton(2);
                break;
            case 10038:
                this.tabBar.mainTab.setSelected(true);
                // The sub-tab follows tabBar.selected.mode; any other mode falls back to index 0
                // without calling setMode.
                if (this.tabBar.selected.mode == 6) {
                    DebugLog.log("切换到//军团排行..........");
                    selectTab(0);
                    this.tabBar.subTabs[0].setMode(this.tabBar.selected.mode);
                } else if (this.tabBar.selected.mode == 7) {
                    DebugLog.log("切换到////个人排行..........");
                    selectTab(1);
                    this.tabBar.subTabs[1].setMode(this.tabBar.selected.mode);
                } else if (this.tabBar.selected.mode == 8) {
                    DebugLog.log("切换到/////猎魔之王..........");
                    selectTab(2);
                    this.tabBar.subTabs[2].setMode(this.tabBar.selected.mode);
                } else {
                    DebugLog.log("切换到//军团排行..........");
                    selectTab(0);
                }
                break;
            default:
                this.armyPanel.groups.getButton(0).setSelected(true);
                this.armyPanel.selectedGroup = (ItemDetail) this.armyPanel.groups.getButton(0);
                break;
        }
        // Runs in every case, including 10038, where selectedGroup stays whatever it was before.
        this.armyPanel.showSelectedGroup();
    }

    void layoutPanels() {
        // Header buttons are added once. With three groups 100 px wide, step is 120, so on an
        // 800-wide screen the first button starts at (800 - 360) / 2 - 70 = 150, the next at 270
        // and the last at 390.
        if (!this.built) {
            for (int i = 0; i < this.armyPanel.groups.getCount(); i++) {
                ItemDetail g = (ItemDetail) this.armyPanel.groups.getButton(i);
                addChild(g);
                int step = g.getWidth() + 20;
                g.setPosition((((width - (this.armyPanel.groups.getCount() * step)) / 2) - 70) + (step * i), 20);
            }
            addChild(this.warPanel.titleLabel);
            this.warPanel.titleLabel.setPosition((width - (this.warPanel.titleLabel.getWidth() * 2)) - 100, 20);
            addChild(this.tabBar.mainTab);
            this.tabBar.mainTab.setPosition((width - (this.tabBar.mainTab.getWidth() * 2)) + 20, 20);
            this.built = true;
        }
        // State 539 skips showCurrentPanel, so the war view leaves the army groups untouched.
        if (this.currentState != 539) {
            showCurrentPanel();
        }
    }
}

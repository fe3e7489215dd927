/*
 * Runs the nobility-rank window. onShow builds the layout once, from layer 17 plus one RankButton
 * per named grade, and then on each showing reads the player's rank from mapIndex and preselects
 * the rank after it. Pressing a RankButton makes its grade the target and fills the detail column,
 * while the upgrade button checks the level gap and sends at most one request per cooldown. A
 * successful reply to updateStage advances currentRank, and the next onStateChange lets
 * refreshRank redraw both columns because lastRank no longer matches.
 */
package com.a.ui2;

import com.app.FloatingToast;
import com.a.l.systemevent.GuideManager;
import com.a.game.Actor;
import com.a.game.Countdown;
import com.a.game.Grade;
import com.a.net.GameController;
import com.a.net.handler.PacketHandler;
import com.a.ui.TipPopup;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.GridScrollPanel;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;

import java.util.List;

public class NobilityWindow extends SceneView {
    private PartContainer window;
    private SpriteWidget infoButton;
    private SpriteWidget cancelButton;
    private SpriteWidget closeButton;
    /**
     * Cleared after the first onShow so the layer, panels and rank buttons are built only once.
     */
    private boolean firstLoad = true;
    private Grade currentRank;
    private Grade nextRank;
    /**
     * The grade shown in the detail column and acted on by the upgrade button; set from a
     * RankButton press or defaulted to the rank after currentRank.
     */
    private Grade targetRank;
    /**
     * The currentRank that refreshRank last rendered; null forces the next refreshRank to redraw.
     */
    private Grade lastRank = null;
    private GridScrollPanel rankList = new GridScrollPanel();
    private GridScrollPanel nextPanel = new GridScrollPanel();
    private GridScrollPanel currentPanel = new GridScrollPanel();
    private TipPopup upgradeButton = new TipPopup("升级", true);
    private Countdown upgradeCooldown = new Countdown();
    private int maxNameWidth;
    private boolean hasUpgraded;

    /**
     * Fills the detail column (children 100 to 105 plus the nextPanel bonus list) from the given
     * grade, then sets child 117's caption from the gap between targetRank and currentRank; that
     * caption step runs even when rank is null.
     */
    private void showRankDetail(Grade rank) {
        if (rank != null) {
            TextPart titleText = (TextPart)this.window.getChildById(100);
            titleText.setText(rank.title);
            // Centres the title on x 403; a 60 px wide title lands at x 373.
            titleText.setPosition(403 - titleText.getWidth() / 2, 79);
            titleText.textColor = PacketHandler.integerValues.get(rank.flags);
            ((TextPart)this.window.getChildById(101)).setText("" + rank.cost);
            ((TextPart)this.window.getChildById(102)).setText("" + rank.reward);
            ((TextPart)this.window.getChildById(103)).setText("" + (int) rank.rarity);
            ((TextPart)this.window.getChildById(104)).setText("" + (int) rank.category);
            ((TextPart)this.window.getChildById(105)).setText("" + rank.duration);
            this.fillRankBonuses(this.nextPanel, rank);
        }

        // Only a gap of exactly one level reads 升级爵位 (upgrade rank); any other gap reads 查看爵位
        // (view rank).
        if (this.targetRank.minLevel - this.currentRank.minLevel == 1) {
            ((TextPart)this.window.getChildById(117)).setText("升级爵位");
        } else {
            ((TextPart)this.window.getChildById(117)).setText("查看爵位");
        }

    }

    /**
     * Rebuilds the panel with one line per bonus above zero, each a label from
     * PacketHandler.primaryStrings plus the value cast to int; a grade with power 30 and defense 0
     * yields only the key-1 label followed by +30.
     */
    private void fillRankBonuses(GridScrollPanel panel, Grade rank) {
        panel.removeAllChildren();
        TextPart bonusText;
        if (rank.power > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(1) + "+" + (int) rank.power);
            panel.addChild(bonusText);
        }

        if (rank.defense > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(2) + "+" + (int) rank.defense);
            panel.addChild(bonusText);
        }

        if (rank.speed > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(3) + "+" + (int) rank.speed);
            panel.addChild(bonusText);
        }

        if (rank.luck > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(4) + "+" + (int) rank.luck);
            panel.addChild(bonusText);
        }

        if (rank.charm > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(19) + "+" + (int) rank.charm);
            panel.addChild(bonusText);
        }

        if (rank.stamina > 0) {
            bonusText = new TextPart();
            bonusText.setText(PacketHandler.primaryStrings.get(18) + "+" + (int) rank.stamina);
            panel.addChild(bonusText);
        }

        panel.setLayoutMode(1);
        panel.layoutItems(2147483647, 1, 0, 0);
    }

    /**
     * Runs on every onStateChange but acts only when currentRank differs from lastRank, so the
     * columns are redrawn once per rank change, not once per state change.
     */
    private void refreshRank() {
        Widget child;
        int index;
        if (this.lastRank != this.currentRank) {
            TextPart titleText;
            if (this.currentRank != null) {
                // Recomputed from the new currentRank, so after updateStage moves currentRank to
                // level 4 the lookup asks for index 5.
                this.nextRank = Grade.findByIndex((byte)(this.currentRank.minLevel + 1));
                titleText = (TextPart)this.window.getChildById(110);
                titleText.setText(this.currentRank.title);
                titleText.setPosition(154 - titleText.getWidth() / 2, 79);
                titleText.textColor = PacketHandler.integerValues.get(this.currentRank.flags);
                ((TextPart)this.window.getChildById(111)).setText("" + this.currentRank.cost);
                ((TextPart)this.window.getChildById(112)).setText("" + this.currentRank.reward);
                ((TextPart)this.window.getChildById(113)).setText("" + (int) this.currentRank.rarity);
                ((TextPart)this.window.getChildById(114)).setText("" + (int) this.currentRank.category);
                ((TextPart)this.window.getChildById(115)).setText("" + this.currentRank.duration);
                this.fillRankBonuses(this.currentPanel, this.currentRank);
            }

            if (this.nextRank != null) {
                this.targetRank = this.nextRank;

                // Selects the RankButton whose grade matches the next rank and scrolls it to the
                // top of the list by offsetting by its negative y.
                for(index = 0; index < this.rankList.getChildCount(); ++index) {
                    child = this.rankList.getChild(index);
                    if (child instanceof RankButton && ((RankButton)child).rank.minLevel == this.nextRank.minLevel) {
                        this.rankList.setScrollOffset(0, -child.getY());
                        ((SpriteWidget)child).setSelected(true);
                        break;
                    }
                }
            }

            // Passed nextRank even when it is null, in which case showRankDetail only updates
            // child 117's caption.
            this.showRankDetail(this.nextRank);
            this.lastRank = this.currentRank;
        }

    }

    /**
     * Handles the upgrade reply: result 0 makes the target current and writes its level into the
     * main player's mapIndex, which onShow reads back later; any other result shows the server's
     * message.
     */
    public void updateStage(ProtocolMessage message) {
        if (message.getResult() == 0) {
            this.currentRank = this.targetRank;
            Actor.getMainPlayer().mapIndex = this.targetRank.minLevel;
            // Makes setShown reload the open general panel when this window closes.
            this.hasUpgraded = true;
            FloatingToast.show("升级爵位成功！");
            this.upgradeButton.setHighlight(false);
        } else {
            FloatingToast.show(message.getMessage());
        }

    }
    /**
     * Close hides the window, info and cancel presses are ignored, and the upgrade button branches
     * on targetRank.minLevel minus currentRank.minLevel.
     */
    @Override
    public void onPress(Widget source, TouchEvent event) {
        if (source == this.closeButton) {
            this.setShown(false);
        } else if (source != this.infoButton && source != this.cancelButton) {
            if (source == this.upgradeButton) {
                // With current level 3: target 4 upgrades, target 3 says the rank is already held,
                // target 2 says it is already surpassed, and target 5 or above says levels cannot
                // be skipped.
                if (this.targetRank.minLevel - this.currentRank.minLevel == 1) {
                    this.upgrade();
                } else if (this.targetRank.minLevel - this.currentRank.minLevel == 0) {
                    FloatingToast.show("你已经是这个爵位了！");
                } else if (this.targetRank.minLevel - this.currentRank.minLevel < 1) {
                    FloatingToast.show("你已经超越了这个爵位！");
                } else if (this.targetRank.minLevel - this.currentRank.minLevel > 1) {
                    FloatingToast.show("不能跨级升级爵位！");
                }
            } else if (source instanceof RankButton) {
                RankButton button = (RankButton)source;
                this.targetRank = button.rank;
                this.showRankDetail(button.rank);
            }
        }

    }
    @Override
    public void setShown(boolean shown) {
        super.setShown(shown);
        if (!shown && GameController.generalPanel.isEnabled()) {
            if (this.hasUpgraded) {
                GameController.generalPanel.showGeneral(GameController.generalPanel.getGeneralId());
                this.hasUpgraded = false;
            }
        }

        GameController.generalPanel.setUpgradeReady(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        int index;
        if (this.firstLoad) {
            // Built once: layer 17 is the window whose numbered children become the close, info,
            // cancel and upgrade-slot controls.
            this.window = ResourceManager.getInstance().getLayer(17);
            this.setSize(this.window.getWidth(), this.window.getHeight());
            this.rankList.setVisible(true);
            this.rankList.setPosition(540, 85);
            this.rankList.setSize(190, 360);
            this.window.addChild(this.rankList);
            this.closeButton = (SpriteWidget)this.window.getChildById(11);
            this.infoButton = (SpriteWidget)this.window.getChildById(39);
            this.cancelButton = (SpriteWidget)this.window.getChildById(40);
            SpriteWidget upgradeSlot = (SpriteWidget)this.window.getChildById(80);
            upgradeSlot.setEnabled(false);
            this.upgradeButton.setPosition(upgradeSlot.getX(), upgradeSlot.getY());
            this.window.addChild(this.upgradeButton);
            this.addChild(this.window);
            this.currentPanel.setPosition(90, 304);
            this.currentPanel.setSize(160, 95);
            this.addChild(this.currentPanel);
            this.nextPanel.setPosition(325, 304);
            this.nextPanel.setSize(160, 95);
            this.addChild(this.nextPanel);
            List<Grade> grades = Grade.all;

            // Index 0 of Grade.all gets no button, and the loop stops at the first grade with an
            // empty title, so any grades after it are skipped even if they have names.
            for(index = 1; index < grades.size(); ++index) {
                Grade grade = grades.get(index);
                if (grade.title.equals("")) {
                    break;
                }

                RankButton button = new RankButton(grade, this.rankList.getWidth() - 10);
                button.setVisible(true);
                if (button.getHeight() > this.maxNameWidth) {
                    this.maxNameWidth = button.getHeight();
                }

                this.rankList.addChild(button);
            }

            this.firstLoad = false;
        }

        this.hasUpgraded = false;
        this.center();
        // The player's rank is read from mapIndex, the field that updateStage writes after an
        // upgrade.
        this.currentRank = Grade.findByIndex(Actor.getMainPlayer().mapIndex);
        if (this.currentRank != null) {
            this.nextRank = Grade.findByIndex((byte)(this.currentRank.minLevel + 1));
            if (this.nextRank != null) {
                this.targetRank = this.nextRank;
            } else {
                // When no grade follows currentRank, the target falls back to grade index 1.
                this.targetRank = Grade.findByIndex(1);
            }

            this.showRankDetail(this.targetRank);

            for(index = 0; index < this.rankList.getChildCount(); ++index) {
                Widget child = this.rankList.getChild(index);
                if (child instanceof RankButton && ((RankButton)child).rank.minLevel == this.targetRank.minLevel) {
                    this.rankList.setScrollOffset(0, -child.getY());
                    ((SpriteWidget)child).setSelected(true);
                    break;
                }
            }
        }

        this.rankList.setLayoutMode(1);
        this.rankList.layoutItems(32767, 1, 20, 20);
        // Resetting lastRank makes the next onStateChange run refreshRank's full redraw.
        this.lastRank = null;
    }

    @Override
    public void onStateChange(int state) {
        super.onStateChange(state);
        this.refreshRank();
    }
    @Override
    public void setEnabled(boolean interactive) {
        // Enabling is refused with a toast (请升级或做任务开启系统, asking the player to level up or do
        // quests to unlock it) until GuideManager reports step 214 completed; disabling always
        // passes through.
        if (interactive && !GuideManager.instance.isCompleted((short)214)) {
            FloatingToast.show("请升级或做任务开启系统！");
        } else {
            super.setEnabled(interactive);
        }
    }
    @Override
    public void hide() {
        ResourceManager.getInstance().unloadData(2444);
        this.window.releaseChildren();
    }

    void showUpgradeTip() {
        this.upgradeButton.showTip(1, "点击升级爵位");
    }

    public void upgrade() {
        // The request goes out only once the countdown has finished, and the countdown then
        // restarts with 2.
        if (this.upgradeCooldown.isFinished()) {
            PacketHandler.INSTANCE.sendNobilityUpgrade();
            this.upgradeCooldown.start(2);
        }

    }
}

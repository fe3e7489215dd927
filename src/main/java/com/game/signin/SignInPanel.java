/*
 * Runs the daily sign-in dialog: five reward slot images, per-day reward text cells and a VipBox,
 * all built on scene layer 23 the first time it is shown. The day counts and the signed flag
 * arrive through setters, and setSignedToday(true) triggers rebuildRewards, which lays out the
 * text and then repaints the slots through refreshSlots. Showing requests a sync and refreshes the
 * VIP box, while hiding updates the guide task and unloads the slot images.
 */
package com.game.signin;

import com.app.FloatingToast;
import com.a.net.handler.ResourceHandler;
import com.a.quiz.BaseDialog;
import com.game.session.DataListener;
import com.game.session.Game;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.PartContainer;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.Widget;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.ui.cache.ResourceManager;

import java.util.ArrayList;

public class SignInPanel extends BaseDialog implements DataListener {
    private PartContainer scene;

    private int
            currentDay,
            totalDays;

    private boolean
            signedToday;

    byte
            vipLevel;

    /**
     * rebuildRewards reads three entries per day, so this needs at least 3 * totalDays strings
     * before that runs.
     */
    public ArrayList<String>
            rewardTexts = new ArrayList<>(15);

    /**
     * The slots come from scene children 23 to 27 in onShow; each slot's same-index background is
     * attached or detached whenever its image changes.
     */
    private ImageElement[]
            rewardSlots = new ImageElement[5],
            slotBackgrounds = new ImageElement[5];

    VipBox vipBox = new VipBox(this);
    /**
     * These pools are reused across rebuilds, with one cell per day and one text per reward entry;
     * clearState leaves them in place.
     */
    ArrayList<ShellWidget> rewardCells = new ArrayList<>(5);
    ArrayList<RichText> textLines = new ArrayList<>(15);


    public SignInPanel() {
        Game.addListener(this);
    }

    private void resetSlots() {
        for (int i = 0; i < rewardSlots.length; i++) {
            if (rewardSlots[i] != null) {
                rewardSlots[i].setImageId(3522);
                rewardSlots[i].addChild(slotBackgrounds[i]);
            }
        }
    }

    private void clearState() {
        dimSlots();
        currentDay = 0;
        totalDays = 0;

        rewardTexts.clear();
        signedToday = false;
    }



    public void setVipLevel(byte level) {
        this.vipLevel = level;
        vipBox.onUpdate(scene);
    }


    @Override
    public void onPress(Widget w, TouchEvent e) {
        // Ids 96 to 100 share one path and id 2 closes the dialog; the request goes out only when
        // signedToday is true.
        if (w != null) {
            switch (w.getId()) {
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                    if (!signedToday) {
                        FloatingToast.show("今日已经签到了哟");
                    } else {
                        ResourceHandler.instance.requestSyncWithFlag((byte) 1);
                    }
                    break;
                case 2:
                    setShown(false);
                    break;
            }
        }
    }

    @Override
    protected void drawSelf(Graphics g, int a, int e, int b) {

    }


    @Override
    public void setShown(boolean show) {
        super.setShown(show);
        // vipBox.onUpdate reads the scene's size, so scene must already be set when the dialog is
        // shown.
        if (show) {
            ResourceHandler.instance.requestSync();
            vipBox.onUpdate(scene);
        }
    }


    @Override
    public void onShow() {
        if (scene == null) {
            scene = ResourceManager.getInstance().getLayer(23);
            // bg indexes the arrays while cp walks the child ids in step, e.g. rewardSlots[2] is
            // child 25.
            for (int bg = 0, cp = 23; bg < rewardSlots.length; bg++, cp++) {
                rewardSlots[bg] = (ImageElement) scene.getChildById(cp);
                rewardSlots[bg].setVisible(false);
            }
            for (int i = 0; i < slotBackgrounds.length; i++) {
                slotBackgrounds[i] = new ImageElement();
                slotBackgrounds[i].setVisible(false);
                slotBackgrounds[i].setImageId(4729);

            }
        } else {
            scene.refreshAll();
        }

        // The scene and VipBox are attached only once; the dialog takes the scene's size and is
        // centred.
        if (indexOfChild(scene) == -1) {
            addChild(scene);
            setSize(scene.getWidth(), scene.getHeight());
            scene.setPosition(0, 0);
            center();
        }
        if (scene.indexOfChild(vipBox) == -1) {
            scene.addChild(vipBox);
        }
    }

    public void setVip(boolean b) {
        vipBox.vip = b;
        // When the dialog is not enabled, the flag is only stored and is applied at the next
        // setShown(true).
        if (isEnabled()) {
            vipBox.onUpdate(scene);
        }
    }

    @Override
    public void hide() {
        refreshVipStatus();
        ResourceManager.getInstance().unload(3031);
        ResourceManager.getInstance().unload(3522);
        ResourceManager.getInstance().unload(4468);
        ResourceManager.getInstance().unload(4729);
    }

    public void setCurrentDay(int cp) {
        currentDay = cp;
    }

    public void setSignedToday(boolean s) {
        signedToday = s;
        if (s) rebuildRewards();
    }

    @Override
    public void onLoad() {
        clearState();
    }

    public void setTotalDays(int t) {
        this.totalDays = t;
    }

    public void refreshVipStatus() {
        FeatureEntry en = GuideManager.instance.getNode((short) 101);
        if (en != null) {
            // The task for node 101 is shown and activated while the node is enabled and the
            // player has signed today or is VIP; otherwise it is hidden and deactivated.
            if (en.isEnabled() && (isSignedToday() || isVip())) {
                if (isSignedToday() || isVip()) {
                    GuideManager.instance.showTask(en);
                    GuideManager.instance.getTaskUi(en.featureId).setActive(true);
                }
            } else {
                GuideManager.instance.hideTask(en);
                GuideManager.instance.getTaskUi(en.featureId).setActive(false);
            }
        }
    }

    public boolean isVip() {
        return vipBox.vip;
    }

    public void updateCurrentSlot() {
        // currentDay must be 0 to 4, and onShow must already have filled that slot.
        rewardSlots[currentDay].setImageId(3522);
        rewardSlots[currentDay].addChild(slotBackgrounds[currentDay]);
    }

    void refreshSlots() {
        // E.g. with currentDay 2, totalDays 5 and signed, slots 0 and 1 get 3522 with their
        // backgrounds, slot 2 gets 3031, and slots 3 and 4 stay dimmed at 4468; once currentDay
        // reaches totalDays, every filled slot gets 3522.
        if (currentDay >= totalDays) {
            resetSlots();
        } else {
            dimSlots();
            for (int i = 0; i < currentDay; i++) {
                if (rewardSlots[i] != null) {
                    rewardSlots[i].setImageId(3522);
                    rewardSlots[i].addChild(slotBackgrounds[i]);
                }
            }
            if (rewardSlots[currentDay] != null) {
                if (signedToday) {
                    rewardSlots[currentDay].setImageId(3031);
                } else {
                    rewardSlots[currentDay].setImageId(4468);
                }
            }
        }
    }

    @Override
    public void onUnload() {
        clearState();
    }

    public void dimSlots() {
        for (int i = 0; i < rewardSlots.length; i++) {
            // The null checks cover calls made before onShow, such as clearState from onLoad.
            if (rewardSlots[i] != null) {
                rewardSlots[i].setImageId(4468);
                rewardSlots[i].removeChild(slotBackgrounds[i]);
            }
        }
    }

    // one cell per day, each holding three reward lines
    public void rebuildRewards() {
        // j runs over all entries, so day i uses rewardTexts 3i to 3i+2, and p stacks that day's
        // lines by their content height.
        for (int i = 0, j = 0, k, p; i < totalDays; i++) {
            ShellWidget bn;
            if (i < rewardCells.size()) {
                bn = rewardCells.get(i);
            } else {
                bn = new ShellWidget();
                bn.setVisible(false);

                scene.addChild(bn);
                rewardCells.add(bn);
                // New cells are 75 wide and three lines tall, placed at x = 113 * i + 50 and y
                // 240, e.g. day 2 at x 276.
                bn.setSize(75, TextMetrics.getDefault().getHeight() * 3);
                bn.setPosition((bn.getWidth() + 38) * i + 50, 240);
            }
            for (k = 0, p = 0; k < 3; k++, j++) {
                RichText text;
                if (j < textLines.size()) {
                    text = textLines.get(j);
                } else {
                    text = new RichText();
                    text.setVisible(false);
                    textLines.add(text);
                    bn.addChild(text);
                }
                // When signed, days up to and including currentDay are green; when unsigned, only
                // earlier days are, so signing turns the current day green.
                if (signedToday) {
                    if (i <= currentDay) {
                        text.setMarkup(TextMetrics.getDefault(), HtmlBuilder.fontSizeAndNamedColor(16, rewardTexts.get(j), "00ff00"), 100);
                    } else {
                        text.setMarkup(TextMetrics.getDefault(), HtmlBuilder.fontSizeAndNamedColor(16, rewardTexts.get(j), "ffffff"), 100);
                    }
                } else {
                    if (i < currentDay) {
                        text.setMarkup(TextMetrics.getDefault(), HtmlBuilder.fontSizeAndNamedColor(16, rewardTexts.get(j), "00ff00"), 100);
                    } else {
                        text.setMarkup(TextMetrics.getDefault(), HtmlBuilder.fontSizeAndNamedColor(16, rewardTexts.get(j), "ffffff"), 100);
                    }
                }
                text.setPosition(0, p);
                p += text.getContentHeight();
            }
        }
        refreshSlots();
    }

    public boolean isSignedToday() {
        return signedToday;
    }
}

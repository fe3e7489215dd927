/*
 * Builds the task page and controls its flow with the server. The applyMap methods take incoming
 * packets. applyMapInit fills the task list and tabs, and applyMapBattle updates one task.
 * applyMapUpdate and applyMapMove open the selection and three-choice screens, applyMapRefresh
 * opens the reward screen, and applyMapEvent stores a stage result. Presses send a challenge
 * request (10503 with task type and difficulty) or an opponent refresh (10509 with task type).
 * challengeState follows each challenge: onPress sets it to 1, tryStart moves it from 1 to 2, and
 * applyMapEvent sets it to 3. applyPending, called from drawSelf, then gives the stored packet to
 * StageClearDialog and sets the state back to 0. The three screens are created only when first
 * needed.
 */
package com.galvilin.reward;

import com.a.ui.AnimMath;
import com.a.ui.LabelButton;
import com.a.net.PacketHandler;
import com.a.net.ServerConnection;
import com.cyvolia.color.Colors;
import com.game.session.Game;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.download.net.ReplyMessage;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.host.Graphics;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.ButtonGroup;
import com.cyvolia.part.RichText;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceStore;
import java.util.Arrays;

/** Task page: task type tabs, normal and hard challenge panels and an opponent refresh button. */
public class TaskPage extends SceneView {
    /** Screen shown for the selection packet. */
    EnhanceSelectScreen enhanceSelectScreen = null;
    /** Screen shown for the three-choice result packet. */
    EnhanceResultScreen enhanceResultScreen = null;
    /** Stage result dialog. */
    StageClearDialog stageClearDialog = null;
    /** Starts the normal challenge. */
    LabelButton leftChallengeButton = new LabelButton("挑战", 0, Colors.WHITE);
    /** Starts the hard challenge. */
    LabelButton rightChallengeButton = new LabelButton("挑战", 0, Colors.WHITE);
    /** Task detail text under the title. */
    RichText titleLabel = new RichText();
    /** Hard panel header text. */
    RichText hardHeader = new RichText();
    /** Hard panel body text. */
    RichText hardLabel = new RichText();
    /** Normal panel header text. */
    RichText normalHeader = new RichText();
    /** Normal panel body text. */
    RichText normalLabel = new RichText();
    /** First bottom line. */
    RichText hintLabel = new RichText();
    /** Second bottom line. */
    RichText footerLabel = new RichText();
    /** Task shown. */
    EnhanceInfo currentTask = null;
    /** Task type tabs. */
    LabelButton[] taskButtons = new LabelButton[3];
    /** Groups the task type tabs. */
    ButtonGroup taskButtonGroup = new ButtonGroup();
    /** Requests new opponents. */
    LabelButton refreshButton = new LabelButton("刷新对手");
    /** 0 idle, 1 challenge sent, 2 challenge started, 3 stage result pending. */
    private byte challengeState = 0;
    /** Stage result packet shown on the next draw. */
    private ProtocolMessage pendingData = null;
    /** Tasks by tab index. */
    EnhanceInfo[] tasks = null;
    /** Screen shown for the reward packet. */
    ChallengeScreen challengeScreen = null;

    public TaskPage() {
        addChild(leftChallengeButton);
        leftChallengeButton.setImageIds(2920, 2645);
        leftChallengeButton.setPosition(225 - leftChallengeButton.getWidth() / 2 + 50, 368 - leftChallengeButton.getHeight() / 2 + 15);
        addChild(rightChallengeButton);
        rightChallengeButton.setImageIds(2920, 2645);
        rightChallengeButton.setPosition(580 - leftChallengeButton.getWidth() / 2 + 40, 368 - leftChallengeButton.getHeight() / 2 + 15);

        for (int i = 0; i < taskButtons.length; i++) {
            taskButtons[i] = new LabelButton();
            taskButtons[i].setImageIds(2920, 2645);
            // The tabs are stacked 50 pixels apart, at y 50, 100 and 150.
            taskButtons[i].setPosition(10, i * 50 + 50);
            taskButtons[i].setMode((byte) 2);
            taskButtonGroup.addButton(taskButtons[i]);
            addChild(taskButtons[i]);
        }
        // The first tab is selected before any task list has arrived.
        taskButtons[0].setSelected(true);

        stageClearDialog = new StageClearDialog();
        setSize(800, 480);
        addChild(refreshButton);
        refreshButton.setImageIds(3704, 3704);
        // setSize has already run, so width is 800 and the button starts at x 750. drawSelf moves
        // it to width - 100 on each frame.
        refreshButton.setPosition(width - 50, 100);
    }

    /** Draws one difficulty panel with its label and two text blocks. */
    static void drawTaskRow(Graphics g, int x, int y, int width, int height, int difficulty, int index, RichText contentTxt, RichText contentText) {
        // When contentTxt has no children, only contentText is drawn, centred at y + 50. Otherwise
        // contentTxt is drawn at y + 35 and contentText at y + 70.
        ResourceStore.loadSlot(4661).drawFrameAt(g, x, y, width, height);
        if (difficulty == 0) {
            g.setDrawColor(Colors.WHITE);
            g.drawText("普通", width / 2 + x, y + 15, 3);
        } else if (difficulty == 1) {
            g.setDrawColor(16776960);
            g.drawText("困难", width / 2 + x, y + 15, 3);
        }

        if (contentTxt.getChildCount() < 1) {
            contentText.render(g, (width - contentText.getWidth()) / 2 + x, y + 50, 0);
        } else {
            contentTxt.render(g, (width - contentTxt.getWidth()) / 2 + x, y + 35, 0);
            contentText.render(g, (width - contentText.getWidth()) / 2 + x, y + 70, 0);
        }
    }

    /** Draws a card with a type icon and name, a text and its cost. */
    public static void drawCostCard(Graphics g, int x, int y, int costId, String name, int cost) {
        ResourceStore.loadSlot(4661).drawFrameAt(g, x, y, 150, 220);
        ResourceStore.loadSlot(getTypeIcon(costId)).drawAligned(g, x + 30, y + 10, 0);
        g.setDrawColor(Colors.WHITE);
        g.drawText(getTypeName(costId), x + 60, y + 10, 0);
        // The larger font is used only for the name, and the default font is set back before the
        // cost lines.
        g.setFont(TextMetrics.forSize(35));
        g.setDrawColor(Colors.WHITE);
        g.drawText(name, x + 30, y + 40, 0);
        g.setFont(TextMetrics.getDefault());
        g.drawText("消耗", x + 20, y + 100, 0);
        ResourceStore.loadSlot(2935).drawFrame(g, x + 60, y + 95, 0, 0);
        g.drawText("X" + cost, x + 95, y + 100, 0);
    }

    public static String getTypeName(int type) {
        // Types 0–4 have their own names; every other value, negative ones included, gets the last
        // name.
        return type == 0 ? "攻击" : type == 1 ? "防御" : type == 2 ? "生命" : type == 3 ? "速度" : type == 4 ? "破击" : "命中";
    }

    public static int getTypeIcon(int type) {
        // This uses the same type values as getTypeName, so a card's icon and label come from one
        // type.
        return type == 0 ? 4157 : type == 1 ? 2231 : type == 2 ? 5229 : type == 3 ? 2881 : type == 4 ? 2013 : 4044;
    }

    /** Shows the given task. */
    void selectTask(EnhanceInfo task) {
        currentTask = task;
        // Given drawSelf's calls to drawTaskRow, text1 and text3 are each panel's optional upper
        // block. text2 and text4 are always drawn below them.
        titleLabel.setMarkupText(task.detailText);
        normalLabel.setMarkupText(task.text1);
        normalHeader.setMarkupText(task.text2);
        hardLabel.setMarkupText(task.text3);
        hardHeader.setMarkupText(task.text4);
        hintLabel.setMarkupText(task.text5);
        footerLabel.setMarkupText(task.text6);
    }

    /** Reads a task's type and details. */
    void readTask(EnhanceInfo info, ProtocolMessage reader) {
        // The packet gives the type byte before the detail fields that readTaskDetail reads.
        info.type = reader.readByte();
        readTaskDetail(info, reader);
    }

    public void applyMapUpdate(ProtocolMessage packet) {
        // The reward screen and stage dialog are hidden so the selection screen is the only one
        // showing.
        if (challengeScreen != null) {
            challengeScreen.setShown(false);
        }
        if (enhanceSelectScreen == null) {
            enhanceSelectScreen = new EnhanceSelectScreen(this, this);
        }

        if (stageClearDialog.isEnabled()) {
            stageClearDialog.setShown(false);
        }
        enhanceSelectScreen.addChildListener(packet);
        enhanceSelectScreen.showCentered();
        Game.loadingScreen.setShown(false);
    }

    @Override
    public void onPress(Widget widget, TouchEvent evt) {
        // When isTapOnTarget reports the touch, the page just hides.
        if (super.isTapOnTarget(evt)) {
            setShown(false);
        } else if (widget == leftChallengeButton) {
            // State 1 lets a later tryStart move to state 2. currentTask must be set, because its
            // type is written.
            challengeState = 1;
            // Task type and difficulty 0
            ReplyMessage lPkt = PacketHandler.newPacket(10503);
            lPkt.writeByte(currentTask.type);
            lPkt.writeByte(0);
            ServerConnection.instance.sendGamePacket(lPkt);
            Game.loadingScreen.showCentered();
        } else if (widget == rightChallengeButton) {
            challengeState = 1;
            // Task type and difficulty 1
            ReplyMessage rPkt = PacketHandler.newPacket(10503);
            rPkt.writeByte(currentTask.type);
            rPkt.writeByte(1);
            ServerConnection.instance.sendGamePacket(rPkt);
            Game.loadingScreen.showCentered();
        } else if (widget == taskButtons[0]) {
            selectTask(tasks[0]);
        } else if (widget == taskButtons[1]) {
            // Tabs with no task in the list do nothing.
            if (tasks.length > 1) {
                selectTask(tasks[1]);
            }
        } else if (widget == taskButtons[2]) {
            if (tasks.length > 2) {
                selectTask(tasks[2]);
            }
        } else if (widget == refreshButton) {
            // Only the current task type is sent. No state change goes with it.
            ReplyMessage rPkt = PacketHandler.newPacket(10509);
            rPkt.writeByte(currentTask.type);
            ServerConnection.instance.sendGamePacket(rPkt);
            Game.loadingScreen.showCentered();
        }
    }

    @Override
    protected void drawSelf(Graphics g, int offsetX, int offsetY, int anchor) {
        super.drawSelf(g, offsetX, offsetY, anchor);
        /** Background. */
        ResourceStore.loadSlot(3711).drawAligned(g, offsetX, offsetY, 0);
        // Everything drawn after the background is shifted 50 pixels right.
        offsetX += 50;
        /** Keeps the refresh button at the top right. */
        refreshButton.setPosition(width - 100, 140);
        // Until a task is selected, only the background is drawn. This also means applyPending
        // below is not reached.
        if (currentTask == null) {
            return;
        }
        AnimMath.drawTextWithSize(g, currentTask.titleText, 28, offsetX + width / 2, offsetY + 20, 3);
        titleLabel.render(g, (width - titleLabel.getWidth()) / 2 + offsetX, offsetY + 50, 0);
        // The slots are centred 100 pixels apart. With level 3 and width 800, the first one is at
        // offsetX + 250.
        int x2 = offsetX + (width - currentTask.level * 100) / 2;

        for (int i = 0; i < currentTask.level; i++) {
            currentTask.slots[i].draw(g, i * 100 + x2, offsetY + 110);
        }
        /** Normal panel */
        drawTaskRow(g, width / 2 + offsetX - 330 + 10, offsetY + 260, 300, 135, 0, 3, normalLabel, normalHeader);
        /** Hard panel */
        drawTaskRow(g, width / 2 + offsetX + 20 - 10, offsetY + 260, 300, 135, 1, 3, hardLabel, hardHeader);

        hintLabel.render(g, (width - hintLabel.getWidth()) / 2 + offsetX - 20, height + offsetY - 70, 0);
        footerLabel.render(g, (width - footerLabel.getWidth()) / 2 + offsetX - 20, height + offsetY - 40, 0);

        // Because this is called during drawing, a stored stage result opens on the next frame
        // after applyMapEvent, not inside it.
        applyPending();
        int prevAlpha = g.getAlpha();
        g.setAlpha(150);
        g.setDrawColor(16774656);
        // This frames the random-task line drawn below with a semi-transparent outline. The alpha
        // is put back afterwards.
        g.strokeRect(offsetX + 70 + 50, offsetY + 168 + 50, 405 + 130, 30);
        g.setAlpha(prevAlpha);
        g.setDrawColor(Colors.WHITE);

        // A null or empty extraText shows the fixed "none" wording instead.
        if (currentTask.extraText != null && currentTask.extraText.length() > 0) {
            g.drawText("随机任务：" + currentTask.extraText, offsetX + 120 + 50, offsetY + 170 + 50, 0);
        } else {
            g.drawText("随机任务：当前无。", offsetX + 120 + 50, offsetY + 170 + 50, 0);
        }
    }

    /** Reads a task's texts, slots and amount. */
    void readTaskDetail(EnhanceInfo info, ProtocolMessage reader) {
        // The read order is four strings, then a level byte, then level pairs of (icon int, name
        // string), then six strings and an amount byte. Every call replaces the slot array.
        info.nameText = reader.readString();
        info.titleText = reader.readString();
        info.detailText = reader.readString();
        info.extraText = reader.readString();
        info.level = reader.readByte();
        info.slots = new IconLabel[info.level];

        for (int i = 0; i < info.level; i++) {
            info.slots[i] = new IconLabel(this);
            info.slots[i].iconId = reader.readInt();
            info.slots[i].name = reader.readString();
        }

        info.text1 = reader.readString();
        info.text2 = reader.readString();
        info.text3 = reader.readString();
        info.text4 = reader.readString();
        info.text5 = reader.readString();
        info.text6 = reader.readString();
        info.amount = reader.readByte();
    }

    /** Updates the task with the received type and shows it. */
    public void applyMapBattle(ProtocolMessage packet) {
        // Only the first task with a matching type is updated. If none matches, the rest of the
        // packet is left unread, yet the page is still shown.
        byte type = packet.readByte();

        for (int i = 0; i < tasks.length; i++) {
            EnhanceInfo task = tasks[i];
            if (task.type == type) {
                readTaskDetail(task, packet);
                selectTask(task);
                break;
            }
        }

        Game.loadingScreen.setShown(false);
        showCentered();
    }

    /** Reads the task list and shows the page. */
    public void applyMapInit(ProtocolMessage packet) {
        if (challengeScreen != null) {
            challengeScreen.setShown(false);
        }

        byte count = packet.readByte();
        // An empty list only hides the loading screen and leaves the page as it was.
        if (count == 0) {
            Game.loadingScreen.setShown(false);
        } else {
            // The array grows to fit the largest list received, and its entries are reused in
            // place on later lists.
            if (tasks == null) {
                // The array never shrinks. After a shorter list, entries past count keep the tasks
                // from the earlier list.
                tasks = new EnhanceInfo[count];
            } else if (tasks.length < count) {
                tasks = Arrays.copyOf(tasks, count);
            }

            // The type on show is remembered so the same task can be selected again after the list
            // is reloaded.
            boolean hadTask = currentTask != null;
            int shownType = hadTask ? currentTask.type : 0;
            for (int i = 0; i < count; i++) {
                EnhanceInfo info = tasks[i];
                if (info == null) {
                    info = new EnhanceInfo(this);
                }
                tasks[i] = info;
                readTask(info, packet);
                taskButtons[i].setText(tasks[i].nameText);
            }

            if (hadTask) {
                // This searches the whole array and selects the first entry with the remembered
                // type. When nothing matches, the selection stays as it was.
                for (int i = 0; i < tasks.length; i++) {
                    EnhanceInfo info = tasks[i];
                    if (info.type == shownType) {
                        taskButtons[i].setSelected(true);
                        selectTask(info);
                        break;
                    }
                }
            } else {
                taskButtons[0].setSelected(true);
                selectTask(tasks[0]);
            }

            // The selection screen is closed so the page shows on its own.
            if (enhanceSelectScreen != null && enhanceSelectScreen.isEnabled()) {
                enhanceSelectScreen.setShown(false);
            }
            Game.loadingScreen.setShown(false);
            showCentered();
        }
    }

    @Override
    public void hide() {
    }

    /** Fills the result screen with three choices and shows it instead of this page. */
    public void applyMapMove(ProtocolMessage packet) {
        // The reward screen and stage dialog are hidden before the result screen opens.
        if (challengeScreen != null) {
            challengeScreen.setShown(false);
        }

        if (stageClearDialog.isEnabled()) {
            stageClearDialog.setShown(false);
        }

        if (enhanceResultScreen == null) {
            enhanceResultScreen = new EnhanceResultScreen(this);
        }

        // The packet holds three choices of (type byte, percent short, value short), then a count
        // short and two strings. Each percent is sent in tenths and cut by integer division, so
        // 125 shows as "+12%".
        enhanceResultScreen.choiceTypeA = packet.readByte();
        enhanceResultScreen.textA = "+" + packet.readShort() / 10 + "%";
        enhanceResultScreen.valueA = packet.readShort();
        enhanceResultScreen.choiceTypeB = packet.readByte();
        enhanceResultScreen.textB = "+" + packet.readShort() / 10 + "%";
        enhanceResultScreen.valueB = packet.readShort();
        enhanceResultScreen.choiceTypeC = packet.readByte();
        enhanceResultScreen.textC = "+" + packet.readShort() / 10 + "%";
        enhanceResultScreen.valueC = packet.readShort();
        enhanceResultScreen.count = packet.readShort();
        hintLabel.setMarkupText(packet.readString());
        footerLabel.setMarkupText(packet.readString());
        // The page hides while the result screen is up. reset shows it again.
        setShown(false);
        enhanceResultScreen.showCentered();
        Game.loadingScreen.setShown(false);
    }

    /** Keeps the stage result packet until the next draw. */
    public void applyMapEvent(ProtocolMessage data) {
        // The packet is stored unread. applyPending reads it and then releases it.
        pendingData = data;
        challengeState = 3;
    }

    /** Shows the reward screen for the received packet. */
    public void applyMapRefresh(ProtocolMessage packet) {
        // The reward screen is created on first use and reused after that, being refilled from
        // each packet.
        if (challengeScreen == null) {
            challengeScreen = new ChallengeScreen(this);
        }
        challengeScreen.addChildListener(packet);
        challengeScreen.showCentered();
        Game.loadingScreen.setShown(false);
    }

    /** Moves from challenge sent to challenge started and shows the loading screen. */
    public boolean tryStart() {
        boolean result;
        // tryStart succeeds only right after a challenge press. In every other state it returns
        // false and changes nothing.
        if (challengeState == 1) {
            challengeState = 2;
            Game.loadingScreen.showCentered();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /** Shows a pending stage result and releases its packet. */
    void applyPending() {
        // A pending result is shown only when both the state and the stored packet are set.
        if (challengeState == 3 && pendingData != null) {
            stageClearDialog.addChildListener(pendingData);
            // The packet is released only after the dialog has read all its fields from it.
            pendingData.release();
            pendingData = null;
            challengeState = 0;
        }
    }

    /** Hides the result screen and shows this page again. */
    public void reset() {
        // enhanceResultScreen exists only after applyMapMove has run at least once.
        enhanceResultScreen.setShown(false);
        showCentered();
    }
}

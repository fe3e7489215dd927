package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.a.ui.LabelButton;
import com.game.craft.CraftItem;
import com.game.session.Game;
import com.game.rank.SkillPanel;
import com.app.ui.item.ItemEntry;
import com.app.ui.item.SendItemPanel;
import com.app.ui.item.ThrowItemPanel;
import com.cyvolia.part.Widget;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The quest window, ranking, sign-in, crafting and the activity screens, each opened from the HUD
 * of a new role as start/activity.taps does, against the stand-in server. The program starts once
 * a JVM, so one test enters the world and runs the jobs one after another, each from the HUD.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityJobsTest {

    /** Follows a path of fields, each declared on the class of the object before it. */
    static Object path(Object owner, String... names) throws Exception {
        for (String name : names) {
            owner = GameStart.field(owner, name);
        }
        return owner;
    }

    /** The child count of the quest window's widget at the path, -1 while it is not there. */
    static int rows(String... names) throws Exception {
        Object owner = GameController.questScreen;
        for (String name : names) {
            owner = owner == null ? null : GameStart.field(owner, name);
        }
        return owner == null ? -1 : ((Widget) owner).getChildCount();
    }

    static boolean shows(Widget w, String text) {
        if (w instanceof LabelButton && text.equals(((LabelButton) w).getText())) {
            return true;
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            if (shows(w.getChild(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Jobs inWorld() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        return jobs;
    }

    /** Taps a HUD icon until its screen shows: the HUD takes taps once the world has loaded. */
    static void open(Jobs jobs, String tap, Jobs.Check shown) throws Exception {
        for (int i = 0; i < 8 && !shown.holds(); i++) {
            jobs.steps(tap);
            jobs.until(shown, 2000);
        }
        assertTrue(shown.holds());
    }

    @Test
    public void activityJobs() throws Exception {
        Jobs jobs = inWorld();
        try {
            questWindowCollectsAGoalTakesAndHandsInTasksAndShowsTheGuide(jobs);
            rankingListsPlayersAndFlowersAndEggsChangeTheirCounts(jobs);
            signInTakesTheDayOnceAndTheVipBoxOnce(jobs);
            activityTabHandsInADailyTaskAndTakesABox(jobs);
            craftingUsesTheMaterialsAndRefusesWithoutThem(jobs);
            onlineGiftIsTakenOnceItsTimeHasPassed(jobs);
            knightEnergyRankingShowsItsRulesAndARowOpensThePlayerMenu(jobs);
            dailyGuideRowOpensTheActivityScreen(jobs);
        } finally {
            jobs.server.stop();
        }
    }

    /** The quest window's goal, task and guide tabs; its close corner at the end. */
    void questWindowCollectsAGoalTakesAndHandsInTasksAndShowsTheGuide(Jobs jobs) throws Exception {
        // The quest icon: the tabs (12000), then the goal tab's list (12001) and the first
        // reached goal's reward (12002) with its collect button.
        open(jobs, "tap 863 38", () -> rows("selectedEntry", "taskList", "taskScroll") == 3);
        Widget rewards = (Widget) path(GameController.questScreen, "selectedEntry", "taskList", "rewardView");
        jobs.until(() -> shows(rewards, "领取奖励"), 5000);
        assertTrue(shows(rewards, "领取奖励"));

        // Collected (12005): the goal leaves the list.
        jobs.steps("tap 760 502");
        jobs.until(() -> rows("selectedEntry", "taskList", "taskScroll") == 2, 5000);
        assertEquals(2, rows("selectedEntry", "taskList", "taskScroll"));

        // A goal not reached shows no collect button: the client sends no collect for it.
        jobs.steps("tap 370 280");
        jobs.until(() -> rewards.getChildCount() > 0 && !shows(rewards, "领取奖励"), 5000);
        assertFalse(shows(rewards, "领取奖励"));

        // The task tab (6012): two accepted, two available; 马上去做 takes one (6014) and the
        // window gives way to the world.
        jobs.steps("tap 304 132");
        List<?> accepted = GameController.questScreen.itemPanel.acceptedTasks;
        jobs.until(() -> accepted.size() == 2, 5000);
        assertEquals(2, GameController.questScreen.itemPanel.availableTasks.size());
        jobs.steps("tap 276 379", "tap 887 198");
        jobs.until(() -> accepted.size() == 3, 5000);
        assertEquals(3, accepted.size());
        assertFalse(GameController.questScreen.isEnabled());

        // Reopened, 提交 on the ready task hands it in (6005).
        open(jobs, "tap 863 38", () -> GameController.questScreen.isEnabled());
        jobs.steps("tap 276 273", "wait 300", "tap 887 246");
        jobs.until(() -> accepted.size() == 2, 5000);
        assertEquals(2, accepted.size());

        // The guide tab (12003): its groups and the first group's goals.
        open(jobs, "tap 863 38", () -> GameController.questScreen.isEnabled());
        jobs.steps("tap 472 132");
        jobs.until(() -> rows("selectedEntry", "detail", "groupScroll") == 2, 5000);
        assertEquals(2, rows("selectedEntry", "detail", "groupScroll"));
        assertEquals(2, rows("selectedEntry", "detail", "goalScroll"));
        jobs.steps("tap 930 110", "wait 300");
        assertFalse(GameController.questScreen.isEnabled());
    }

    static ItemEntry row(int i) throws Exception {
        return (ItemEntry) ((Widget) path(GameController.rankingScreen.armyPanel, "scrollBox")).getChild(i);
    }

    /** The army and war rankings, flowers and eggs; the close corner at the end. */
    void rankingListsPlayersAndFlowersAndEggsChangeTheirCounts(Jobs jobs) throws Exception {
        // The ranking icon: the groups (8302) and the level ranking (8303), highest first.
        open(jobs, "tap 788 38", () -> ((Widget) path(GameController.rankingScreen.armyPanel, "scrollBox")).getChildCount() == 4);
        assertEquals("风清扬", path(row(0), "entryName"));
        assertEquals(Jobs.ROLE, path(row(3), "entryName"));

        // 送鲜花 on the first row, confirmed (8045): its flowers go from 12 to 13.
        SendItemPanel flowers = (SendItemPanel) path(row(0), "sendPanel");
        assertEquals(12, flowers.getItemCount());
        jobs.steps("tap 470 199", "wait 300", "tap 490 333");
        jobs.until(() -> flowers.getItemCount() == 13, 5000);
        assertEquals(13, flowers.getItemCount());

        // 扔鸡蛋 on the second row: its eggs go from 1 to 2.
        ThrowItemPanel eggs = (ThrowItemPanel) path(row(1), "throwPanel");
        jobs.steps("tap 690 247", "wait 300", "tap 490 333");
        jobs.until(() -> eggs.getItemCount() == 2, 5000);
        assertEquals(2, eggs.getItemCount());

        // Flowers to oneself are refused with the server's reason, and nothing changes.
        jobs.steps("tap 470 343", "wait 300", "tap 490 333");
        Jobs.toast(jobs, "不能给自己送鲜花");
        assertEquals(0, ((SendItemPanel) path(row(3), "sendPanel")).getItemCount());

        // The war rankings (539): their tabs (8305) and the first tab's players (8306).
        jobs.steps("tap 770 132");
        Widget wars = (Widget) path(GameController.rankingScreen.warPanel, "listBox");
        jobs.until(() -> wars.getChildCount() == 4, 5000);
        assertEquals(4, wars.getChildCount());
        assertEquals("我的排名: 4", path(GameController.rankingScreen.warPanel, "leftText"));
        jobs.steps("tap 930 110", "wait 300");
        assertFalse(GameController.rankingScreen.isEnabled());
    }

    /** The sign-in dialog: today's slot, refused the second time, the VIP box; CLOSE at the end. */
    void signInTakesTheDayOnceAndTheVipBoxOnce(Jobs jobs) throws Exception {
        // Entering the world told the client that today can be signed (7807) and the VIP box
        // taken (7820). The sign-in icon: the five days (7813).
        assertTrue(GameController.signInPanel.isSignedToday());
        assertTrue(GameController.signInPanel.isVip());
        List<String> days = GameController.signInPanel.rewardTexts;
        open(jobs, "tap 938 38", () -> days.size() == 15);
        assertEquals("银币+200", days.get(2));

        // Today's slot (7812 1): the dialog closes. Reopened, the first day is done; signing
        // again today is refused with the server's reason.
        jobs.steps("tap 335 272");
        jobs.until(() -> !GameController.signInPanel.isEnabled(), 5000);
        assertFalse(GameController.signInPanel.isEnabled());
        open(jobs, "tap 938 38", () -> GameController.signInPanel.isEnabled()
                && (Integer) path(GameController.signInPanel, "currentDay") == 1);
        jobs.steps("tap 335 272");
        Widget tip = (Widget) GameStart.field(TipWindow.class, "INSTANCE");
        jobs.until(() -> tip.isEnabled(), 5000);
        assertTrue(tip.isEnabled());
        jobs.steps("tap 567 320", "wait 300");

        // The VIP box (7812 0) is taken, then the client itself refuses it.
        jobs.steps("tap 745 478");
        jobs.until(() -> !GameController.signInPanel.isVip(), 5000);
        assertFalse(GameController.signInPanel.isVip());
        jobs.steps("tap 680 478");
        Jobs.toast(jobs, "您已经领取过了今日的VIP奖励");
        jobs.steps("tap 840 150", "wait 300");
        assertFalse(GameController.signInPanel.isEnabled());
    }

    static int points(SkillPanel page) throws Exception {
        return (Integer) path(page.activityPanel, "activityValue");
    }

    /** The state of the activity box i: 1 to take, 2 not reached, 3 taken; 0 before the boxes. */
    static int box(SkillPanel page, int i) throws Exception {
        Object[] cells = (Object[]) path(page.activityPanel, "cells");
        return cells == null ? 0 : (Byte) path(cells[i], "state");
    }

    /** The quest window's activity tab: the daily guide, handing a task in, the first box. */
    void activityTabHandsInADailyTaskAndTakesABox(Jobs jobs) throws Exception {
        // The activity tab (202): the daily guide (8300) and the points with their boxes (7823).
        // Signing in above counts 10 points.
        open(jobs, "tap 863 38", () -> GameController.questScreen.isEnabled());
        jobs.steps("tap 388 132");
        SkillPanel page = GameController.questScreen.detailPanel;
        jobs.until(() -> page.guidePanel != null && page.guidePanel.getChildCount() == 4 && box(page, 0) != 0, 5000);
        assertEquals(10, points(page));
        assertEquals(2, box(page, 0));

        // 提交 on 每日登录 (the second row) hands it in (8304, 30 points): the list asked anew
        // (8300) shows it done; the tab anew shows 40 points, and the first box (30) can be taken.
        jobs.steps("tap 880 282");
        Jobs.Check done = () -> "已完成".equals(((LabelButton) GameStart.field(((List<?>) GameStart.field(page.guidePanel, "tasks")).get(1), "actionButton")).getText());
        jobs.until(done, 5000);
        assertTrue("每日登录 handed in", done.holds());
        jobs.steps("wait 500", "tap 220 132", "wait 6200", "tap 388 132");
        jobs.until(() -> points(page) == 40, 5000);
        assertEquals(1, box(page, 0));

        // The box is taken (7824); a box not reached only shows what it gives.
        jobs.steps("tap 338 467");
        jobs.until(() -> box(page, 0) == 3, 5000);
        assertEquals(3, box(page, 0));
        jobs.steps("tap 478 467", "wait 300");
        assertEquals(2, box(page, 1));
        assertTrue(page.popup.isEnabled());
        jobs.steps("tap 567 370", "tap 930 110", "wait 300");
        assertFalse(GameController.questScreen.isEnabled());
    }

    /** The materials the crafting panel shows for its picked thing, as owned counts. */
    static int owned(int i) throws Exception {
        CraftItem item = (CraftItem) path(GameController.craftPanel, "selectedItem");
        return item == null || item.materials == null ? -1 : item.materials[i].owned;
    }

    /**
     * Crafting from the guide tab's 装备打造 goal: the sword takes the two 玄铁 that the first
     * goal's reward gave; the armour needs more, which the client refuses itself.
     */
    void craftingUsesTheMaterialsAndRefusesWithoutThem(Jobs jobs) throws Exception {
        open(jobs, "tap 863 38", () -> GameController.questScreen.isEnabled());
        jobs.steps("tap 472 132", "wait 500", "tap 283 234", "wait 300", "tap 600 200");
        Widget things = (Widget) path(GameController.craftPanel, "itemList");
        jobs.until(() -> things.getChildCount() == 2, 5000);
        assertTrue(GameController.craftPanel.isEnabled());
        assertFalse(GameController.questScreen.isEnabled());

        // The sword's materials (8041): 2 of 2; crafted (8013), asked anew: 0 of 2.
        jobs.steps("tap 401 204");
        jobs.until(() -> owned(0) == 2, 5000);
        assertEquals(2, owned(0));
        jobs.steps("tap 650 505", "wait 300", "tap 407 380");
        jobs.until(() -> owned(0) == 0, 5000);
        assertEquals(0, owned(0));

        // The armour: 0 of 3 and 0 of 1; the client refuses to send the craft.
        jobs.steps("tap 401 282");
        jobs.until(() -> owned(1) == 0, 5000);
        jobs.steps("tap 650 505", "wait 300", "tap 407 380");
        Jobs.toast(jobs, "材料不足！");
        jobs.steps("tap 928 120");
        jobs.until(() -> !GameController.craftPanel.isEnabled(), 3000);
        assertFalse(GameController.craftPanel.isEnabled());
    }

    /**
     * The online gift told on entering the world (8851): its icon shows it, 领取 takes it (8852)
     * and the next one follows; that one taken too early is refused by the client itself.
     */
    void onlineGiftIsTakenOnceItsTimeHasPassed(Jobs jobs) throws Exception {
        Widget box = (Widget) path(GameController.giftDialog, "messageBox");
        assertEquals("在线礼包一", path(GameController.giftDialog, "rewardName"));
        open(jobs, "tap 938 113", () -> box.isEnabled());
        jobs.steps("tap 480 369");
        jobs.until(() -> "在线礼包二".equals(path(GameController.giftDialog, "rewardName")), 5000);
        Jobs.toast(jobs, "成功领取在线礼包一");
        open(jobs, "tap 938 113", () -> box.isEnabled());
        jobs.steps("tap 480 369");
        Jobs.toast(jobs, "还差");
        assertEquals("在线礼包二", path(GameController.giftDialog, "rewardName"));
    }

    /**
     * The knight-energy ranking (12500): the role's energy is ten times its 40 activity points; the
     * rules (12501); a row's name opens the player menu.
     */
    void knightEnergyRankingShowsItsRulesAndARowOpensThePlayerMenu(Jobs jobs) throws Exception {
        Widget rows = (Widget) path(GameController.rankScreen, "rankList");
        open(jobs, "tap 863 113", () -> rows.getChildCount() == 4);
        assertEquals("风清扬", path(rows.getChild(0), "playerName"));
        assertEquals(Jobs.ROLE, path(rows.getChild(1), "playerName"));
        jobs.steps("tap 900 540");
        jobs.until(() -> Jobs.text(Game.messageBox).startsWith("骑士能量等于"), 5000);
        assertTrue(Jobs.text(Game.messageBox).startsWith("骑士能量等于"));
        jobs.steps("tap 480 380", "wait 300", "tap 312 229", "wait 300");
        assertEquals("风清扬", path(GameController.playerActionDialog, "targetName"));
    }

    /** The daily guide's 今日活动 row runs action 100: the activity screen and its list (12006). */
    void dailyGuideRowOpensTheActivityScreen(Jobs jobs) throws Exception {
        jobs.steps("tap 1050 400", "wait 300", "tap 928 120");
        jobs.until(() -> !GameController.rankScreen.isEnabled(), 3000);
        open(jobs, "tap 863 38", () -> GameController.questScreen.isEnabled());
        jobs.steps("tap 388 132", "wait 1000", "tap 880 330");
        Widget list = (Widget) path(GameController.activitySystem, "list");
        jobs.until(() -> list.getChildCount() == 3, 5000);
        assertEquals(3, list.getChildCount());
        assertTrue(GameController.activitySystem.isEnabled());
        assertFalse(GameController.questScreen.isEnabled());
        assertEquals("今日活动", path(GameController.activitySystem, "title"));
    }
}

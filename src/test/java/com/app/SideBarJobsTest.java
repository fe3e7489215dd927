package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.cyvolia.part.Widget;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs that open at level 21 (start/sidebar.taps): the daily and goal side bar of a field
 * scene. The role's level is fixed when it is created, so this class starts the stand-in with
 * stub.start-level=21.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideBarJobsTest {

    static Widget list(String name) throws Exception {
        return (Widget) GameStart.field(GameController.dailyGoalPanel, name);
    }

    static boolean expanded() throws Exception {
        return (Boolean) GameStart.field(GameController.dailyGoalPanel, "expanded");
    }

    @Test
    public void sideBarJobs() throws Exception {
        System.setProperty("stub.start-level", "21");
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            sideBarShowsTheDailyListAndTheGoalsAndADailyItemTakesItsTask(jobs);
            rewardListShowsOnTheActivityScreenAndAnEntryButtonRunsItsAction(jobs);
            rewardPopupShowsTheMailsGiftAndTheWorldMapsTipTheRoutesTarget(jobs);
        } finally {
            jobs.server.stop();
        }
    }

    /** The daily list (6026 on entering), the goal tab (12001), a daily item (6014). */
    void sideBarShowsTheDailyListAndTheGoalsAndADailyItemTakesItsTask(Jobs jobs) throws Exception {
        assertEquals(4, list("dailyList").getChildCount());
        // The strip slides the bar in once the HUD takes taps.
        for (int i = 0; i < 8 && !expanded(); i++) {
            jobs.steps("tap 1112 225");
        }
        assertTrue(expanded());

        // 目标: the goals reached (12001).
        jobs.steps("tap 1078 196");
        jobs.until(() -> list("goalList").getChildCount() == 2, 5000);
        assertEquals(2, list("goalList").getChildCount());

        // 日常, then 采药: the task is taken (6014; the task lists 6012 that follow count three) and the bar slides out.
        jobs.steps("tap 962 196");
        List<?> accepted = GameController.questScreen.itemPanel.acceptedTasks;
        jobs.steps("tap 1000 360");
        jobs.until(() -> accepted.size() == 3, 5000);
        assertEquals(3, accepted.size());
        assertFalse(expanded());
    }

    /** The VIP page's 充值活动 (1821): the reward list on the activity screen; an entry's button. */
    void rewardListShowsOnTheActivityScreenAndAnEntryButtonRunsItsAction(Jobs jobs) throws Exception {
        for (int i = 0; i < 8 && !GameController.rechargePage.isEnabled(); i++) {
            jobs.steps("tap 30 22");
            jobs.until(() -> GameController.rechargePage.isEnabled(), 2000);
        }
        jobs.steps("tap 625 478");
        jobs.until(() -> GameController.activitySystem.isEnabled() && GameController.rewardPanel.list.getChildCount() == 3, 5000);
        assertTrue(GameController.activitySystem.isActive());
        assertEquals(3, GameController.rewardPanel.list.getChildCount());

        // 去充值 runs its action, 114: the recharge dialog.
        jobs.steps("tap 872 176");
        jobs.until(() -> GameController.rechargeDialog.isEnabled(), 5000);
        assertTrue(GameController.rechargeDialog.isEnabled());
    }

    /**
     * The mail's gift taken: the reward popup (7004) lists it. 巡逻 from the side bar routes the
     * hero to the field; MAP on the way shows the floating tip of the route's target and hint.
     */
    void rewardPopupShowsTheMailsGiftAndTheWorldMapsTipTheRoutesTarget(Jobs jobs) throws Exception {
        // The recharge dialog's OK, the activity screen and the VIP page closed; MAIL, the welcome mail, 提取附件.
        jobs.steps("tap 750 227", "wait 1000", "tap 928 120", "wait 500", "tap 945 105", "wait 300", "tap 413 38", "wait 1000", "tap 500 225",
                "wait 800", "tap 278 494");
        jobs.until(() -> GameController.rewardDialog.isEnabled(), 5000);
        assertTrue(GameController.rewardDialog.isEnabled());
        assertEquals(2, ((Widget) GameStart.field(GameController.rewardDialog, "itemList")).getChildCount());
        jobs.steps("tap 567 432");
        jobs.until(() -> !GameController.rewardDialog.isEnabled(), 2000);
        assertFalse(GameController.rewardDialog.isEnabled());

        // 返回, the mail closed; the side bar's 巡逻, then MAP while the hero walks.
        jobs.steps("tap 857 494", "wait 300", "tap 945 105", "wait 500", "tap 1112 225", "wait 1000", "tap 1000 420",
                "wait 100");
        assertEquals("巡逻", GameController.mapScene.getTitleText());
        jobs.steps("tap 1005 40");
        jobs.until(() -> GameController.mapScene.isEnabled() && GameController.floatingTip.isEnabled(), 5000);
        assertTrue(GameController.floatingTip.isEnabled());
        assertEquals(GameController.mapScene, GameController.floatingTip.getParent());
    }
}

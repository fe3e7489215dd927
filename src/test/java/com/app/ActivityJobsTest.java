package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.a.ui.TextLabel3;
import com.cyvolia.part.Widget;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The quest window, ranking, sign-in, crafting and the activity screens, each opened from the HUD
 * of a new role as start/activity.taps does, against the stand-in server.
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
        Object owner = GameController.rechargeSystem;
        for (String name : names) {
            owner = owner == null ? null : GameStart.field(owner, name);
        }
        return owner == null ? -1 : ((Widget) owner).getChildCount();
    }

    static boolean shows(Widget w, String text) {
        if (w instanceof TextLabel3 && text.equals(((TextLabel3) w).getText())) {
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
    public void questWindowCollectsAGoalTakesAndHandsInTasksAndRunsAGuide() throws Exception {
        Jobs jobs = inWorld();
        try {
            // The quest icon: the tabs (12000), then the goal tab's list (12001) and the first
            // reached goal's reward (12002) with its collect button.
            open(jobs, "tap 863 38", () -> rows("selectedEntry", "taskList", "taskScroll") == 3);
            Widget rewards = (Widget) path(GameController.rechargeSystem, "selectedEntry", "taskList", "rewardView");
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
            List<?> accepted = GameController.rechargeSystem.itemPanel.acceptedTasks;
            jobs.until(() -> accepted.size() == 2, 5000);
            assertEquals(2, GameController.rechargeSystem.itemPanel.availableTasks.size());
            jobs.steps("tap 276 379", "tap 887 198");
            jobs.until(() -> accepted.size() == 3, 5000);
            assertEquals(3, accepted.size());
            assertFalse(GameController.rechargeSystem.isEnabled());

            // Reopened, 提交 on the ready task hands it in (6005).
            open(jobs, "tap 863 38", () -> GameController.rechargeSystem.isEnabled());
            jobs.steps("tap 276 273", "wait 300", "tap 887 246");
            jobs.until(() -> accepted.size() == 2, 5000);
            assertEquals(2, accepted.size());

            // The guide tab (12003): its groups and the first group's goals.
            open(jobs, "tap 863 38", () -> GameController.rechargeSystem.isEnabled());
            jobs.steps("tap 388 132");
            jobs.until(() -> rows("selectedEntry", "detail", "groupScroll") == 2, 5000);
            assertEquals(2, rows("selectedEntry", "detail", "groupScroll"));
            assertEquals(2, rows("selectedEntry", "detail", "goalScroll"));
        } finally {
            jobs.server.stop();
        }
    }
}

package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.part.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The attribute trials (诸神之战), with the taps of start/trials.taps: 铁匠's service opens the task
 * page (10500), 刷新对手 (10509), 挑战 (10503) and the bonus before the battle (10501), the floor's
 * result and 继续闯关 (10506), a bonus refused for its gold and one taken (10504), 开始挑战 (10506).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrialsJobsTest {

    private static Object page(String name) throws Exception {
        return GameStart.field(GameController.taskPage, name);
    }

    private static boolean shown(String name) throws Exception {
        Object view = page(name);
        return view != null && ((SceneView) view).isEnabled();
    }

    private static String opponent() throws Exception {
        Object[] slots = (Object[]) GameStart.field(page("currentTask"), "slots");
        return (String) GameStart.field(slots[0], "name");
    }

    @Test
    public void trials() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            // 铁匠, then his 诸神之战 (1808): the task page (10500).
            jobs.steps("wait 1000", "tap 1000 430", "wait 4000", "tap 600 436");
            jobs.until(() -> GameController.taskPage.isEnabled(), 5000);
            assertTrue("the trials are open", GameController.taskPage.isEnabled());
            assertEquals("攻击试炼", GameStart.field(page("currentTask"), "nameText"));
            assertEquals("山贼", opponent());

            // 刷新对手 (10509): new opponents.
            jobs.steps("tap 880 235");
            jobs.until(() -> !"山贼".equals(opponent()), 5000);
            assertEquals("狼王", opponent());

            // 普通's 挑战 (10503), 选择 (10501): the floor is won and its result shown.
            jobs.steps("tap 443 463");
            jobs.until(() -> shown("enhanceSelectScreen"), 5000);
            jobs.steps("tap 568 525");
            jobs.until(() -> shown("stageClearDialog"), 5000);
            assertEquals("第1关", GameStart.field(page("stageClearDialog"), "levelName"));

            // 继续闯关 (10506): three bonuses; the dearest is refused for its gold, the free one taken.
            jobs.steps("tap 568 520");
            jobs.until(() -> shown("enhanceResultScreen"), 5000);
            jobs.steps("tap 710 380");
            Jobs.toast(jobs, "金币不足");
            assertFalse(shown("challengeScreen"));
            jobs.steps("tap 330 380");
            jobs.until(() -> shown("challengeScreen"), 5000);
            assertEquals("第2关奖励", GameStart.field(page("challengeScreen"), "title"));
            Object reward = ((Widget) GameStart.field(page("challengeScreen"), "slotGroup")).getChild(0);
            assertEquals("the silver icon, its amount on a tap", "2306 普通过关获得银币200",
                    GameStart.field(reward, "iconId") + " " + GameStart.field(reward, "detail"));

            // 开始挑战 (10506): the bonus before the second floor.
            jobs.steps("tap 568 510");
            jobs.until(() -> shown("enhanceSelectScreen") && !shown("challengeScreen"), 5000);
            assertTrue(shown("enhanceSelectScreen"));
        } finally {
            jobs.server.stop();
        }
    }
}

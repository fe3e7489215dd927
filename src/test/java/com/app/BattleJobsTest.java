package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.cyvolia.engine.scene.GameEngine;
import com.galvilin.reward.BattleResultPanel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stages and the turn-based battle, with the taps of start/battle.taps: the stage portal opens the
 * stage select, 挑战 enters a stage, walking past its monster fights it, and the result comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {

    private static boolean inScene() {
        return GameController.instance.isReady() && !GameEngine.isLoading();
    }

    @Test
    public void stagePortalChallengeAndBattle() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            jobs.until(BattleJobsTest::inScene, 10000);

            // The portal (STAGE): the stage list of the scene, the last one open at level 1 picked.
            jobs.steps("tap 1000 465");
            jobs.until(() -> GameController.saveLoader.isEnabled(), 10000);
            assertTrue("the stage select is open", GameController.saveLoader.isEnabled());
            assertEquals("the boss stage, the last one open at level 1", 103,
                    GameController.saveLoader.getCurrentStageId());

            // The first stage, 挑战: its room (1804), a stage the client walks through.
            jobs.steps("tap 313 275", "wait 300", "tap 783 518");
            jobs.until(() -> GameController.getServerId() == 101 && inScene(), 10000);
            assertEquals(101, GameController.getServerId());
            assertEquals("a stage", 1, GameController.getSceneType());
            assertFalse(GameController.saveLoader.isEnabled());

            // Walking right past the monster: the battle, its rounds and the result.
            jobs.steps("tap 1000 470");
            BattleResultPanel result = GameController.arenaManager.getHandler();
            jobs.until(() -> (Byte) GameStart.field(result, "state") == 10, 30000);
            assertTrue(GameController.arenaManager.isEnabled());
            assertTrue("the player's side won", result.isLeftFaction());
            List<?> rewards = (List<?>) GameStart.field(result, "rewards");
            assertEquals("silver and exp", 2, rewards.size());

            // A tap leaves the result for the stage.
            jobs.steps("tap 600 300");
            jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
            assertFalse(GameController.arenaManager.isEnabled());
            assertEquals(101, GameController.getServerId());
        } finally {
            jobs.server.stop();
        }
    }
}

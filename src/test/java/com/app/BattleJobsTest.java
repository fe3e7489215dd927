package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.GameController;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.part.Widget;
import com.galvilin.reward.BattleResultPanel;
import com.galvilin.reward.BattleScene;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stages, the boss stage and the turn-based battle, with the taps of start/battle.taps: the stage
 * portal opens the stage select, 挑战 enters a stage, walking past its monsters fights them, the
 * result comes back and the cleared stage shows its stars; a boss is refreshed and given up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {

    private static boolean inScene() {
        return GameController.instance.isReady() && !GameEngine.isLoading();
    }

    /** A new role in the world: its own stage select (the statics outlive a test) holds the stages. */
    private static Jobs inTheWorld() throws Exception {
        Jobs jobs = new Jobs();
        Object before = GameController.stageSelectScreen;
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        jobs.until(() -> GameController.stageSelectScreen != before && GameController.stageSelectScreen.getCurrentStageId() == 103
                && inScene(), 10000);
        return jobs;
    }

    /**
     * A walk to dx beside the stage portal (the town's first map object; the sceneObjectManager's selection
     * may be the GATE the hero came back by), along its trigger strip, wherever the camera is.
     */
    private static void walkBesidePortal(Jobs jobs, int dx) throws Exception {
        AnimatedSprite portal = (AnimatedSprite) ((List<?>) GameStart.field(GameController.sceneObjectManager, "mapObjects")).get(0);
        jobs.steps("tap " + (GameController.sceneManager.getScreenX(portal) + dx) + " "
                + (GameController.sceneManager.getScreenY(portal) - 40));
    }

    @Test
    public void stageSelectBossStageAndBattle() throws Exception {
        Jobs jobs = inTheWorld();
        try {
            // The portal (STAGE): the stage list of the scene, the last one open at level 1 picked.
            walkBesidePortal(jobs, 100);
            jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
            assertTrue("the stage select is open", GameController.stageSelectScreen.isEnabled());
            assertEquals("the boss stage, the last one open at level 1", 103,
                    GameController.stageSelectScreen.getCurrentStageId());

            // The boss stage, 挑战: its cards (1870).
            SceneView cards = (SceneView) GameStart.field(GameController.stageSelectScreen, "bossStageWindow");
            jobs.steps("tap 713 275", "wait 300", "tap 783 518");
            jobs.until(cards::isEnabled, 5000);
            assertTrue("the boss cards are shown", cards.isEnabled());

            // 普通, 是: refreshed (1876, 1874) for 5 of the 100 stamina (1603); 挑战 or 投降 now.
            SceneView boss = (SceneView) GameStart.field(GameController.stageSelectScreen, "popup");
            jobs.steps("tap 290 355", "wait 1500", "tap 473 326");
            jobs.until(() -> (Integer) GameStart.field(boss, "mode7") == 2, 5000);
            assertEquals(2, GameStart.field(boss, "mode7"));
            assertEquals(95, Actor.getMainPlayer().health);

            // 投降, 果断投降 (1876, 1875): the boss is gone, a refresh is offered again.
            jobs.steps("tap 368 527", "wait 1500", "tap 472 358");
            jobs.until(() -> (Integer) GameStart.field(boss, "mode7") == 1, 5000);
            assertEquals(1, GameStart.field(boss, "mode7"));

            // Both windows closed (top right); off the portal and onto it again: the stage select.
            jobs.steps("tap 945 105", "wait 500", "tap 945 105", "wait 500");
            walkBesidePortal(jobs, -300);
            jobs.until(() -> !GameController.heroWalker.isMoving(), 5000);
            walkBesidePortal(jobs, 100);
            jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
            assertTrue("the stage select is open again", GameController.stageSelectScreen.isEnabled());

            // The first stage, 挑战: its room (1804), a stage the client walks through.
            jobs.steps("tap 313 275", "wait 300", "tap 783 518");
            jobs.until(() -> GameController.getServerId() == 101 && inScene(), 10000);
            assertEquals(101, GameController.getServerId());
            assertEquals("a stage", 1, GameController.getSceneType());
            assertFalse(GameController.stageSelectScreen.isEnabled());

            // The stage's story (6013) plays first, the hero's figure in its look (7821); taps go
            // through its lines to its end.
            assertTrue("the story plays", GameController.battleScene.isEnabled());
            int look = Actor.getMainPlayer().gold;
            assertTrue("the hero has a look", look != 0);
            Map<?, ?> figures = (Map<?, ?>) GameStart.field(GameController.battleScene, "unitsByName");
            jobs.until(() -> figures.get(Jobs.ROLE) != null, 5000);
            assertEquals("the story's hero in its look", look, GameStart.field(figures.get(Jobs.ROLE), "idleFrame"));
            for (int i = 0; i < 5 && GameController.battleScene.isEnabled(); i++) {
                jobs.steps("tap 600 300", "wait 1000");
            }
            assertFalse("the story has ended", GameController.battleScene.isEnabled());

            // Walking right past the monster: the battle, the hero and the foe (60 health), whom the
            // rounds strike while their script plays (state 0), then the result.
            jobs.steps("tap 1000 470");
            BattleResultPanel result = GameController.arenaManager.getHandler();
            List<?> units = (List<?>) GameStart.field(GameController.arenaManager, "activeUnits");
            jobs.until(() -> units.size() == 2 && (Integer) GameStart.field(units.get(1), "health") < 60, 30000);
            assertEquals("the foe on the field", "山贼", GameStart.field(units.get(1), "name"));
            assertEquals("the battle's hero in its look", look, GameStart.field(units.get(0), "animId"));
            assertTrue("the foe struck in the rounds", (Integer) GameStart.field(units.get(1), "health") < 60
                    && (Integer) GameStart.field(BattleScene.class, "battleState") == 0);
            jobs.until(() -> (Byte) GameStart.field(result, "state") == 10, 30000);
            assertTrue(GameController.arenaManager.isEnabled());
            assertTrue("the player's side won", result.isLeftFaction());
            List<?> rewards = (List<?>) GameStart.field(result, "rewards");
            assertEquals("silver and exp", 2, rewards.size());

            // A tap leaves the result for the stage; the HUD has the fight's stamina (1603).
            jobs.steps("tap 600 300");
            jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
            assertFalse(GameController.arenaManager.isEnabled());
            assertEquals(101, GameController.getServerId());
            assertEquals("5 for the refresh, 5 for the fight", 90, Actor.getMainPlayer().health);

            // The second monster clears the stage; its way out leads to the town (1804).
            jobs.steps("tap 1100 470", "wait 2500", "tap 1100 470");
            jobs.until(() -> GameController.arenaManager.isEnabled() && (Byte) GameStart.field(result, "state") == 10, 30000);
            jobs.steps("tap 600 300");
            jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
            jobs.steps("tap 1100 470", "wait 2500", "tap 1100 470", "wait 2500", "tap 1100 470");
            jobs.until(() -> GameController.getServerId() == 1 && inScene(), 15000);

            // The portal: the stage select with the cleared stage's stars; its 挂机 is refused below level 21.
            // The hero comes back where it entered the stage, maybe already right of the portal's
            // strip: the walk ends on the strip.
            walkBesidePortal(jobs, 0);
            jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
            assertTrue("the stage select is open in the town", GameController.stageSelectScreen.isEnabled());
            Widget first = ((Widget) GameStart.field(GameController.stageSelectScreen, "stageList")).getChild(0);
            assertTrue("the first stage has its stars", (Integer) GameStart.field(first, "progress") > 0);
            jobs.steps("tap 313 275", "wait 300", "tap 348 518");
            Jobs.toast(jobs, "21 级后开启关卡挂机功能!");
        } finally {
            jobs.server.stop();
        }
    }
}

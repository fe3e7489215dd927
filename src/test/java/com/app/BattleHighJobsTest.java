package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.GameController;
import com.app.idle.IdleScreen;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.engine.scene.SceneView;
import com.app.idle.StrengthPrompt;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.part.PartButton;
import com.cyvolia.part.PartContainer;
import com.galvilin.reward.BattleResultPanel;
import com.galvilin.reward.ChestDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle jobs that open at a level, with the taps of start/battle-high.taps: a role of level 26
 * beats the boss, opens the chests it dropped and picks one of the chests its stars offer; it clears
 * a stage, hangs up on it, finishes the hang for gold and, with no stamina left, is offered more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleHighJobsTest {

    private static byte state(BattleResultPanel result) throws Exception {
        return (Byte) GameStart.field(result, "state");
    }

    private static boolean inScene() {
        return GameController.instance.isReady() && !GameEngine.isLoading();
    }

    /** A walk to dx beside the stage portal, along its trigger strip, wherever the camera is. */
    private static void walkBesidePortal(Jobs jobs, int dx) throws Exception {
        AnimatedSprite portal = GameController.sceneObjectManager.resolveSelected();
        jobs.steps("tap " + (GameController.sceneManager.getScreenX(portal) + dx) + " "
                + (GameController.sceneManager.getScreenY(portal) - 40));
    }

    /** Off the portal and onto it again: the stage select. */
    private static void toStageSelect(Jobs jobs) throws Exception {
        walkBesidePortal(jobs, -300);
        jobs.until(() -> !GameController.heroWalker.isMoving(), 5000);
        walkBesidePortal(jobs, 100);
        jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
    }

    /** A fight in the stage room, walking right from x: won, its result left. */
    private static void fight(Jobs jobs, BattleResultPanel result, String... taps) throws Exception {
        jobs.steps(taps);
        jobs.until(() -> GameController.arenaManager.isEnabled() && state(result) == 10, 30000);
        assertTrue("won", result.isLeftFaction());
        jobs.steps("tap 600 300");
        jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
    }

    @Test
    public void chestsAtLevel26() throws Exception {
        // The level is fixed when the role is created: the stand-in takes it before it starts.
        System.setProperty("stub.start-level", "26");
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            jobs.until(() -> GameController.stageSelectScreen.getCurrentStageId() == 103, 10000);
            assertEquals(26, Actor.getMainPlayer().level);

            // The portal, the boss stage's 挑战, 普通 and 是, 挑战 and 立即挑战: the boss fight, won.
            AnimatedSprite portal = GameController.sceneObjectManager.resolveSelected();
            jobs.steps("tap " + (GameController.sceneManager.getScreenX(portal) + 100) + " "
                    + (GameController.sceneManager.getScreenY(portal) - 40));
            jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
            jobs.steps("tap 713 275", "wait 300", "tap 783 518", "wait 3000", "tap 290 355", "wait 1500",
                    "tap 473 326", "wait 2000", "tap 767 527", "wait 1500", "tap 472 358");
            BattleResultPanel result = GameController.arenaManager.getHandler();
            jobs.until(() -> state(result) == 10, 30000);
            assertTrue("the boss is beaten", result.isLeftFaction());

            // A tap: the dropped chests (ChestDialog, level 26 and up); 打开 gives the first's silver (1928).
            ChestDialog chests = result.getController();
            jobs.steps("tap 600 300");
            jobs.until(chests::isEnabled, 5000);
            assertTrue("the dropped chests are shown", chests.isEnabled());
            long silver = Actor.getMainPlayer().strength;
            jobs.steps("tap 518 458");
            jobs.until(() -> Actor.getMainPlayer().strength == silver + 2000, 5000);
            assertEquals(silver + 2000, Actor.getMainPlayer().strength);
            assertEquals("the second chest is shown", 1, GameStart.field(chests, "index2"));
            jobs.steps("tap 518 458");
            jobs.until(() -> !chests.isEnabled(), 5000);
            assertFalse("no chest is left", chests.isEnabled());

            // A tap: a chest to pick for each of the three stars; the middle one is opened (1903, 1925).
            jobs.steps("tap 600 300");
            jobs.until(() -> state(result) == 11, 5000);
            assertEquals("three stars", 3, GameStart.field(result, "rewardCount"));
            jobs.steps("tap 568 330");
            PartContainer panel = (PartContainer) GameStart.field(result, "container");
            jobs.until(() -> ((PartButton) panel.getChildById(5)).isSelected(), 5000);
            assertTrue("the middle chest is picked", ((PartButton) panel.getChildById(5)).isSelected());
            assertTrue(((com.cyvolia.part.Widget) GameStart.field(result, "returnButton")).isEnabled());

            // 返回主城: the town again (1804).
            jobs.steps("tap 667 488");
            jobs.until(() -> !GameController.arenaManager.isEnabled() && GameController.getServerId() == 1
                    && GameController.instance.isReady() && !GameEngine.isLoading(), 10000);
            assertFalse(GameController.arenaManager.isEnabled());
            assertEquals(0, GameController.getSceneType());

            // The boss cards closed when the fight began; the boss stage again: its cards (1870), cleared.
            SceneView cards = (SceneView) GameStart.field(GameController.stageSelectScreen, "bossStageWindow");
            assertFalse("no boss cards over the town", cards.isEnabled());
            toStageSelect(jobs);
            jobs.steps("tap 713 275", "wait 300", "tap 783 518");
            jobs.until(cards::isEnabled, 5000);
            assertEquals("已通关，最佳3星", GameStart.field(cards, "bottomText"));
            jobs.steps("tap 945 105", "wait 500");

            // Hanging needs a cleared stage: the first one, its story, its two fights, the way out.
            toStageSelect(jobs);
            jobs.steps("tap 313 275", "wait 300", "tap 783 518");
            jobs.until(() -> GameController.getServerId() == 101 && inScene(), 10000);
            for (int i = 0; i < 5 && GameController.battleScene.isEnabled(); i++) {
                jobs.steps("tap 600 300", "wait 1000");
            }
            fight(jobs, result, "tap 1000 470");
            fight(jobs, result, "tap 1100 470", "wait 2500", "tap 1100 470");
            jobs.steps("tap 1100 470", "wait 2500", "tap 1100 470", "wait 2500", "tap 1100 470");
            jobs.until(() -> GameController.getServerId() == 1 && inScene(), 15000);
            assertEquals("back in the town", 1, GameController.getServerId());

            // 挂机 on the cleared stage (1600): the hang screen with its rounds; MAX: the stamina's worth.
            toStageSelect(jobs);
            IdleScreen hang = GameController.stageSelectScreen.idleScreen;
            jobs.steps("tap 313 275", "wait 300", "tap 348 518");
            jobs.until(hang::isEnabled, 5000);
            assertTrue("the hang screen", hang.isEnabled());
            assertEquals(1, hang.mode2);
            int stamina = Actor.getMainPlayer().health;
            jobs.steps("tap 883 300", "wait 300");
            assertEquals(stamina, GameStart.field(hang, "hangCount"));

            // START (1601): running (1602); FINISH and 是 (1603): done for gold, the stamina spent.
            jobs.steps("tap 778 460");
            jobs.until(() -> hang.runState == 1, 5000);
            assertEquals(2, hang.mode2);
            long silver2 = Actor.getMainPlayer().strength;
            jobs.steps("tap 858 458", "wait 1000", "tap 473 326");
            jobs.until(() -> (Boolean) GameStart.field(hang, "isDone"), 5000);
            assertEquals(0, Actor.getMainPlayer().health);
            assertEquals(silver2 + 80L * stamina, Actor.getMainPlayer().strength);
            assertEquals("the hang's exp passed level 26's bar (7806)", 27, Actor.getMainPlayer().level);

            // DONE (1604): the summary; 取消; START with no stamina: the client offers to buy some.
            jobs.steps("tap 788 458", "wait 1500", "tap 646 362", "wait 800", "tap 778 460", "wait 1000");
            assertEquals("no hang started", 0, hang.runState);
            Object dialog = GameStart.field(GameStart.field(StrengthPrompt.class, "instance"), "strengthRequest");
            assertTrue("the stamina prompt", ((SceneView) dialog).isEnabled());
        } finally {
            jobs.server.stop();
        }
    }
}

package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.GameController;
import com.cyvolia.engine.scene.GameEngine;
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
 * beats the boss, opens the chests it dropped and picks one of the chests its stars offer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleHighJobsTest {

    private static byte state(BattleResultPanel result) throws Exception {
        return (Byte) GameStart.field(result, "state");
    }

    @Test
    public void chestsAtLevel26() throws Exception {
        // The level is fixed when the role is created: the stand-in takes it before it starts.
        System.setProperty("stub.start-level", "26");
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            jobs.until(() -> GameController.saveLoader.getCurrentStageId() == 103, 10000);
            assertEquals(26, Actor.getMainPlayer().level);

            // The portal, the boss stage's 挑战, 普通 and 是, 挑战 and 立即挑战: the boss fight, won.
            AnimatedSprite portal = GameController.viewport.resolveSelected();
            jobs.steps("tap " + (GameController.sceneManager.getScreenX(portal) + 100) + " "
                    + (GameController.sceneManager.getScreenY(portal) - 40));
            jobs.until(() -> GameController.saveLoader.isEnabled(), 10000);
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
        } finally {
            jobs.server.stop();
        }
    }
}

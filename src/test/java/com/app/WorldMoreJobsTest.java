package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.app.actor.PlayerActor;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.input.touch.SceneObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * More of the world, the taps of start/world-more.taps: the town's other players that
 * the server places (1801) and the player menu from the chat's 附近 list; a stage's monsters' speech
 * bubbles (1846).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMoreJobsTest {

    /** The other players the scene (1801) placed: the PlayerActor sprites of key type 1 (the hero is one too). */
    private static int players() {
        List<SceneObject> list = new ArrayList<>();
        GameController.sceneManager.collectSprites(list, (byte) 1);
        list.removeIf(o -> !(o instanceof PlayerActor));
        return list.size();
    }

    /** The width of a stage monster's speech bubble (its BubbleComponent's PlayerCard): 0 until it has a text. */
    private static Object bubbleWidth(long monster) throws Exception {
        AnimatedSprite sprite = (AnimatedSprite) GameController.sceneManager.getSprite((byte) 3, monster);
        return GameStart.field(GameStart.field(sprite.getOverlay(), "bubble"), "width");
    }

    @Test
    public void otherPlayersInTheTownAndStageMonstersSpeechBubbles() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        try {
            // The town's other players (1801 after the scene) stand on the map, named with their level.
            jobs.until(() -> players() == 3, 5000);
            PlayerActor p = (PlayerActor) GameController.sceneManager.getSpriteLayer().findByKey((byte) 1, 910001L);
            assertEquals("云中鹤", p.title);
            assertEquals(25, p.level);
            assertEquals(840, p.getX());
            assertTrue(p.isVisible());

            // MSG: the chat's 附近 lists them; a name opens the player menu for him; 查看资料 (7805), then
            // the info and the chat closed.
            jobs.steps("tap 36 603", "wait 800", "tap 1038 225");
            jobs.until(() -> GameController.playerActionDialog.isEnabled(), 5000);
            assertEquals(910001L, GameStart.field(GameController.playerActionDialog, "targetId"));
            jobs.steps("tap 567 226", "wait 1500", "tap 925 97", "wait 500", "tap 1114 22", "wait 500");

            // The stage portal, the first stage, 挑战: its room, whose monsters speak (1846).
            jobs.steps("tap 700 580");
            jobs.until(() -> GameController.stageSelectScreen.isEnabled(), 10000);
            jobs.steps("tap 313 275", "wait 300", "tap 783 518");
            jobs.until(() -> GameController.getServerId() == 101 && !GameEngine.isLoading(), 10000);
            jobs.until(() -> (Integer) bubbleWidth(1) > 0 && (Integer) bubbleWidth(2) > 0, 5000);
            assertEquals("no players in the stage", 0, players());
        } finally {
            jobs.server.stop();
        }
    }
}

package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.GameController;
import com.a.trade.ItemGrid;
import com.a.trade.RankRecord;
import com.cyvolia.engine.scene.GameEngine;
import com.galvilin.reward.BattleResultPanel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The intro cutscene on a new role's first entry, then dungeons, the
 * taps of start/dungeon.taps: the world map's dungeon opens its info
 * (DungeonPanel), a locked level is refused by the client, a reward's icon opens the item's detail,
 * 进入战斗 starts a run whose monsters are fought as a stage's are, their loot told by the ticker,
 * the run's progress is shown and reset, and the loot lies in the bag.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DungeonJobsTest {

    private static boolean inScene() {
        return GameController.instance.isReady() && !GameEngine.isLoading();
    }

    private static Object panel(String name) throws Exception {
        return GameStart.field(GameController.dungeonPanel, name);
    }

    /** A battle from walking right (tapped at x) to its result, and back out of it: whether it was won. */
    private static boolean fight(Jobs jobs, String... walk) throws Exception {
        jobs.steps(walk);
        jobs.until(() -> GameController.arenaManager.isEnabled(), 10000);
        BattleResultPanel result = GameController.arenaManager.getHandler();
        jobs.until(() -> (Byte) GameStart.field(result, "state") == 10, 30000);
        boolean won = result.isLeftFaction();
        jobs.steps("tap 600 300");
        jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
        return won;
    }

    @Test
    public void introThenDungeonInfoRunLootAndReset() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();

            // A new role's first entry (7613 says so): the intro cutscene plays instead of the HUD.
            jobs.steps("tap 318 460", "tap 618 209", "type " + Jobs.ROLE, "tap 480 597");
            jobs.until(() -> Jobs.intro() && !GameEngine.isLoading(), 20000);
            assertTrue("the intro plays", Jobs.intro());
            assertFalse(GameController.instance.isReady());
            // Taps go on through its phases to the gods' pages, all five; the last tap shows those
            // come so far (the next ones go on fading in).
            Object pages = GameStart.field(GameController.stageScene, "pages");
            List<?> active = (List<?>) GameStart.field(pages, "activeItems");
            List<Object> tapped = new java.util.ArrayList<>();
            for (int i = 0; i < 20 && (Integer) GameStart.field(GameController.stageScene, "phase") < 5; i++) {
                tapped = new java.util.ArrayList<>(active);
                jobs.steps("tap 600 500", "wait 500");
            }
            assertEquals(5, ((List<?>) GameStart.field(pages, "items")).size());
            for (Object page : tapped) {
                assertTrue("the pages are shown", (Boolean) GameStart.field(page, "shown"));
            }
            // Its top right corner ends it: the world's music and state are back.
            jobs.steps("tap 1100 40");
            jobs.until(() -> GameController.instance.isReady(), 5000);
            assertFalse(Jobs.intro());
            assertTrue(GameController.instance.isReady());
            assertEquals("the world's music", 1, GameMain.playingTrack);
            assertTrue(SettingsJobsTest.musicPlaying());

            // MAP, the dungeon tapped twice: 1842 (type 2) brings its info (1841), then its room (1804).
            jobs.steps("tap 1005 40");
            jobs.until(() -> GameController.mapScene.isEnabled(), 5000);
            jobs.steps("tap 530 570", "wait 500", "tap 530 570");
            jobs.until(() -> GameController.getServerId() == 5001 && GameController.dungeonPanel.isEnabled() && inScene(), 10000);
            assertTrue("the dungeon's info is shown", GameController.dungeonPanel.isEnabled());
            assertEquals(0, panel("enterCount"));
            assertEquals(3, panel("maxEnterCount"));
            assertFalse("not running", (Boolean) panel("inProgress"));

            // 王者 is locked until 一般 is cleared: the client's own message.
            jobs.steps("tap 488 240");
            Jobs.toast(jobs, "一般难度尚未通关！");
            assertEquals(0, GameController.dungeonPanel.selectedIndex);

            // A reward's icon: the item's detail (8002).
            jobs.steps("tap 60 330");
            jobs.until(() -> ItemGrid.tradeDialog.isEnabled(), 5000);
            assertTrue("the reward's detail", ItemGrid.tradeDialog.isEnabled());
            jobs.steps("tap 567 393", "wait 300");

            // 进入战斗 (1842 type 0): the run starts in the room; both monsters fall, each telling its loot (1845).
            jobs.steps("tap 607 339");
            jobs.until(() -> !GameController.dungeonPanel.isEnabled() && inScene(), 10000);
            assertFalse(GameController.dungeonPanel.isEnabled());
            assertTrue("the first monster beaten", fight(jobs, "tap 1000 470"));
            List<?> loot = (List<?>) panel("recentMessages");
            assertEquals("its loot told", 1, loot.size());
            assertTrue("the second monster beaten", fight(jobs, "tap 1100 470", "wait 2500", "tap 1100 470"));
            assertEquals(2, loot.size());

            // The map again (centred on the dungeon, so one tap): the run's progress, the beaten monsters hidden.
            jobs.steps("tap 1005 40");
            jobs.until(() -> GameController.mapScene.isEnabled(), 5000);
            jobs.steps("tap 530 320");
            jobs.until(() -> GameController.dungeonPanel.isEnabled() && inScene(), 10000);
            assertTrue("running", (Boolean) panel("inProgress"));
            assertEquals(1, panel("enterCount"));
            assertEquals(2, panel("killCount"));
            assertFalse("a beaten monster is hidden", GameController.sceneManager.getSprite((byte) 3, 11L).isVisible());

            // 重置副本, 是 (1844): the stand-in's toast; the info again (1841), 王者 now open.
            jobs.steps("tap 452 339", "wait 800", "tap 489 322");
            Jobs.toast(jobs, "副本已重置");
            jobs.until(() -> !(Boolean) panel("inProgress"), 5000);
            assertFalse((Boolean) panel("inProgress"));
            Object[] levels = (Object[]) panel("groupButtons");
            assertTrue("王者 is open", (Boolean) GameStart.field(levels[1], "unlocked"));

            // 王者, 进入战斗; the bag's material tab: the run's loot stacked as its own items.
            jobs.steps("tap 488 240", "wait 300", "tap 607 339");
            jobs.until(() -> !GameController.dungeonPanel.isEnabled() && inScene(), 10000);
            BagJobsTest.openBag(jobs);
            jobs.steps("tap 264 351");
            jobs.until(() -> Actor.getMainPlayer().bag.getItemList(10004).size() == 3, 5000);
            List<String> materials = new java.util.ArrayList<>();
            for (RankRecord r : Actor.getMainPlayer().bag.getItemList(10004)) {
                materials.add(r.nickname + " x" + r.bonusValue);
            }
            assertEquals("[精铁 x10, 玄铁 x2, 试炼令 x1]", materials.toString());
        } finally {
            jobs.server.stop();
        }
    }
}

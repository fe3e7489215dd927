package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.l.systemevent.FeatureEntry;
import com.a.l.systemevent.GuideManager;
import com.a.net.GameController;
import com.app.actor.TitleComponent;
import com.app.fairy.FairyDialog;
import com.app.task.TaskChain;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.input.touch.AnimatedSprite;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.util.collect.IntHashMap;
import com.game.session.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The world's jobs, the taps of start/worldjobs.taps: walking to an NPC, its quest
 * list, accepting a quest, an NPC's service (the server's notice and its button), going to the
 * quest's NPC by the server's route, handing the quest in, the fairyland task (accept, go,
 * enter the fairyland, hand in), the world map and a gate, each changing the scene, buying
 * stamina on the HUD until the gold runs out, and the features that handing in the quests unlocks
 * (their dialogue, the function menu and its guide, the reward taken by its icon).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldFeatureJobsTest {

    private static Jobs enter() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        return jobs;
    }

    /** The quests an NPC of the scene shows (its TitleComponent, read from 1800, 6001 and 6002). */
    private static List<TaskChain> quests(long npc) {
        AnimatedSprite sprite = (AnimatedSprite) GameController.sceneManager.getSprite((byte) 2, npc);
        return ((TitleComponent) sprite.getOverlay()).effects;
    }

    private static int stateOf(long npc, int quest) {
        for (TaskChain q : quests(npc)) {
            if (q.getCount() == quest) {
                return q.getState();
            }
        }
        return -1;
    }

    /** A field of the fairyland task's dialog (TaskDialog), as its readers left it. */
    private static Object fairy(String name) throws Exception {
        return GameStart.field(GameController.taskDialog, name);
    }

    /** The fairyland task's line in the HUD's hint list (BuffList), id 10. */
    private static Object hudLine() throws Exception {
        return ((IntHashMap<?>) GameStart.field(GameController.mainPanel.buffList, "buffById")).get(10);
    }

    /** The state of the ring task's info panel (QuestDialog), which its buttons act on. */
    private static int ringPanel() throws Exception {
        return (Integer) GameStart.field(Class.forName("com.app.task.QuestDialog"), "currentState");
    }

    private static FeatureEntry feature(int id) {
        return GuideManager.instance.getNode((short) id);
    }

    /** The function menu's icon (123) among the HUD's top icons. */
    private static boolean menuIconShown() {
        return GameController.mainPanel.itemGrid.items.contains(GuideManager.instance.getTaskUi((short) 123));
    }

    private static int menuEntries() throws Exception {
        return ((Widget) GameStart.field(GameController.mainPanel.functionPanel, "list")).getChildCount();
    }

    /** The timed notices the client's EffectManager ticks. */
    private static int notices() throws Exception {
        return ((List<?>) GameStart.field(GameController.effectManager, "effectList")).size();
    }

    /** A value label of the HUD's player panel (TrainingPanel). */
    private static String hud(String label) throws Exception {
        return ((TextPart) GameStart.field(GameController.mainPanel.trainingPanel, label)).getText();
    }

    private static int listed() throws Exception {
        return ((Widget) GameStart.field(GameController.questPanel, "rewardList")).getChildCount();
    }

    @Test
    public void walkToNpcsQuestsServiceFairylandWorldMapGatesStaminaAndUnlocks() throws Exception {
        Jobs jobs = enter();
        try {
            // The NPCs stand where the map puts them, named and given their quests by the scene.
            assertEquals("村长", ((TitleComponent) ((AnimatedSprite) GameController.sceneManager.getSprite((byte) 2, 1L))
                    .getOverlay()).name);
            assertEquals(1, stateOf(1, 101));
            assertEquals(1, stateOf(1, 102));
            assertEquals(-1, stateOf(2, 101));

            // Tap 村长: the hero walks to his stand point, 32 px below him, and his list opens.
            jobs.steps("tap 700 330");
            jobs.until(() -> GameController.questPanel.isEnabled(), 10000);
            assertTrue(GameController.questPanel.isEnabled());
            assertEquals(700, GameController.heroWalker.getX());
            assertEquals(482, GameController.heroWalker.getY());
            assertEquals("both quests and the service listed", 3, listed());

            // The quest's talk, its goal, then 接受任务: the server takes the accept (6001) and the
            // smith now takes the quest back.
            jobs.steps("tap 600 332", "tap 600 332", "tap 600 332");
            assertEquals(1, listed());
            jobs.steps("tap 600 332");
            jobs.until(() -> stateOf(2, 101) == 2, 5000);
            assertFalse(GameController.questPanel.isEnabled());
            assertEquals("the smith takes it back", 2, stateOf(2, 101));
            assertEquals("村长 sends the player on", 0, stateOf(1, 101));

            // 村长 again: his service (1808) brings the server's notice (1807); its button (1808 with
            // the button's action) rests the role, and the server's answer shows the new stamina.
            jobs.steps("tap 568 250");
            jobs.until(() -> GameController.questPanel.isEnabled(), 5000);
            assertEquals(3, listed());
            jobs.steps("tap 600 436");
            jobs.until(() -> Game.serverSession.isEnabled(), 5000);
            assertTrue(Jobs.text(Game.serverSession).contains("体力现在是100点"));
            jobs.steps("tap 406 369");
            jobs.until(() -> Jobs.text(Game.serverSession).contains("120"), 5000);
            assertEquals("你歇了一会儿，体力恢复到120点。", Jobs.text(Game.serverSession));
            jobs.steps("tap 480 369");

            // 马上去做 (6014): the route box takes the quest as its target (6025) and the server's
            // route (1805) walks the hero to the smith, whose list opens.
            jobs.steps("tap 568 250", "wait 500", "tap 600 332", "tap 600 332", "tap 600 332", "tap 600 332");
            jobs.until(() -> GameController.questPanel.isEnabled(), 10000);
            assertEquals(101, GameController.mainPanel.routeDialog.getTargetId());
            assertEquals(1000, GameController.heroWalker.getX());
            assertEquals(582, GameController.heroWalker.getY());

            // The smith: hand it in (6002); the quest is gone from both NPCs.
            jobs.steps("tap 600 332", "tap 600 332", "tap 600 332", "tap 600 332");
            jobs.until(() -> stateOf(2, 101) == -1, 5000);
            assertEquals(-1, stateOf(2, 101));
            assertEquals(-1, stateOf(1, 101));
            assertEquals("the other quest stays", 1, stateOf(1, 102));

            // Handing it in unlocks the quest window's tasks (7817): 村长's dialogue, then the
            // picture; the function menu's icon (123) is added. MENU lists the feature, with the
            // guide's step (7819) pointing at it; TASKS opens the quest window at its tasks.
            jobs.until(() -> feature(206).slot.timer.isEnabled(), 5000);
            assertTrue(feature(206).isEnabled());
            assertFalse("not yet", feature(202).isEnabled());
            assertTrue(menuIconShown());
            jobs.steps("tap 568 400");
            jobs.until(() -> !feature(206).slot.timer.isEnabled(), 5000);
            // The guide (7819): the MENU icon's tip (TipPanel, drawn from the icon's text) with 村长's
            // portrait and words beside it, until MENU is tapped.
            jobs.steps("wait 500", "tap 568 320");
            jobs.until(() -> "新功能开放了，点我！".equals(GameStart.field(GameController.mainPanel.tipPanel, "tipText")), 5000);
            assertEquals(5091, GameStart.field(GameController.mainPanel.tipPanel, "slotId"));
            assertEquals("村长：新功能都在功能列表里。", GameStart.field(GameController.mainPanel.tipPanel, "labelText"));
            jobs.steps("tap 263 113");
            jobs.until(() -> GameController.mainPanel.functionPanel.isEnabled(), 5000);
            assertEquals(1, menuEntries());
            assertTrue("the menu's guide (7819) points at the entry", GuideManager.instance.hasActiveTask());
            jobs.steps("tap 374 232");
            jobs.until(() -> GameController.questScreen.isEnabled(), 5000);
            assertEquals((short) 206, GameStart.field(GameController.questScreen, "selectedId"));
            assertTrue("the guide is done", GuideManager.instance.activeTasks.isEmpty());
            assertFalse(GameController.mainPanel.functionPanel.isEnabled());
            jobs.steps("tap 930 110");

            // The reward that came with the menu (7002): its icon sends its slot (the client's
            // 7002); the server adds the stamina (1603), says so (7811) and hides the icon (7003).
            assertEquals(1, feature(111).getUiId());
            assertTrue(GameController.mainPanel.itemGrid.items.contains(GuideManager.instance.getTaskUi((short) 111)));
            jobs.steps("tap 939 188");
            Jobs.toast(jobs, "领取奖励：体力+20");
            assertEquals(140, Actor.getMainPlayer().health);
            assertFalse(GameController.mainPanel.itemGrid.items.contains(GuideManager.instance.getTaskUi((short) 111)));

            // The smith's 永恒幻境 opens the fairyland task (6019 on entering): accept it for free
            // (6020), 马上去做 (1868) opens the fairyland's dialog, entering it (1842, 1804) does the
            // task there (6022); back through the fairyland's gate, hand it in (6020).
            jobs.steps("tap 568 250");
            jobs.until(() -> GameController.questPanel.isEnabled(), 5000);
            jobs.steps("tap 600 332");
            jobs.until(() -> GameController.taskDialog.isEnabled(), 5000);
            assertEquals((byte) 1, fairy("status"));
            assertEquals(0L, fairy("fee"));
            jobs.steps("tap 238 577");
            jobs.until(() -> (Byte) fairy("status") == 0, 5000);
            assertEquals((byte) 0, fairy("status"));
            assertEquals("its timed notice (106)", 1, notices());
            jobs.steps("tap 238 577");
            jobs.until(() -> GameController.fairyDialog.isEnabled(), 5000);
            assertTrue(FairyDialog.targetText.startsWith("永恒幻境已经开启"));
            jobs.steps("tap 406 497");
            jobs.until(() -> GameController.getServerId() == 3 && !GameEngine.isLoading(), 10000);
            assertEquals(3, GameController.getServerId());
            assertEquals("done in the fairyland", (byte) 2, fairy("status"));
            jobs.steps("tap 120 470");
            jobs.until(() -> GameController.getServerId() == 1 && !GameEngine.isLoading(), 10000);
            assertEquals("the HUD's line (1862)", "永恒幻境：回去提交", GameStart.field(hudLine(), "text"));
            assertEquals(true, GameStart.field(hudLine(), "visible"));
            jobs.steps("tap 568 230");
            jobs.until(() -> GameController.questPanel.isEnabled(), 10000);
            jobs.steps("tap 600 332", "tap 238 577");
            jobs.until(() -> (Short) fairy("finishCount") == 1, 5000);
            assertEquals((short) 1, fairy("finishCount"));
            assertEquals("the notice removed (108)", 0, notices());
            assertEquals("the second accept of the day costs", 1000L, fairy("fee"));
            assertEquals((byte) 1, fairy("status"));
            assertEquals(false, GameStart.field(hudLine(), "visible"));
            jobs.steps("tap 898 577");
            assertFalse(GameController.taskDialog.isEnabled());

            // The smith's 环任务 (action 506): the rounds (6017) and the status (6018), the first
            // round done by the fairyland task; 见好就收 (6016) starts the next, whose go button runs
            // the fairyland task (510), whose second accept asks the client's question about the fee.
            jobs.steps("tap 568 250");
            jobs.until(() -> GameController.questPanel.isEnabled(), 5000);
            jobs.steps("tap 600 384");
            jobs.until(() -> GameStart.field(GameController.taskScreen, "rounds") != null, 5000);
            assertEquals(2, ((Object[]) GameStart.field(GameController.taskScreen, "rounds")).length);
            assertEquals("本环完成", 16, ringPanel());
            jobs.steps("tap 765 429");
            jobs.until(() -> ringPanel() == 4, 5000);
            assertEquals("round 2 under way", (byte) 2, GameStart.field(GameController.taskScreen, "currentRound"));
            assertEquals(510, GameStart.field(GameController.taskScreen, "loopIndex"));
            jobs.steps("tap 885 429");
            jobs.until(() -> GameController.taskDialog.isEnabled(), 5000);
            assertFalse(GameController.taskScreen.isEnabled());
            jobs.steps("tap 238 577");
            assertEquals("the fee is asked about first", (byte) 1, fairy("status"));
            jobs.steps("tap 646 322", "tap 898 577");
            assertFalse(GameController.taskDialog.isEnabled());

            // MAP: the world map (1820); a second tap on 野外 changes the scene (1804) to room 2.
            jobs.steps("tap 1005 40");
            jobs.until(() -> GameController.mapScene.isEnabled(), 5000);
            assertTrue(GameController.mapScene.isEnabled());
            jobs.steps("tap 900 370", "tap 900 370");
            jobs.until(() -> GameController.getServerId() == 2 && !GameEngine.isLoading(), 10000);
            assertFalse(GameController.mapScene.isEnabled());
            assertEquals(2, GameController.getServerId());
            assertEquals("the field map", "野外", GameStart.field(GameController.sceneManager, "name"));

            // Walk onto the field's gate: 1804, back to the village.
            jobs.steps("tap 120 470");
            jobs.until(() -> GameController.getServerId() == 1 && !GameEngine.isLoading(), 10000);
            assertEquals(1, GameController.getServerId());
            assertEquals("新手村", GameStart.field(GameController.sceneManager, "name"));

            // BUY on the HUD's player panel (601): the client asks with 7802's price; 是 sends 7814,
            // the stamina (the client's health) and the gold (8601) change on the panel. The second
            // costs 400: the gold, then coupons pay it. The third (600) is refused by the client.
            Actor hero = Actor.getMainPlayer();
            assertEquals(140, hero.health);
            jobs.steps("tap 190 99", "wait 300", "tap 490 362");
            jobs.until(() -> hero.spirit == 300 && Game.messageBox.isEnabled(), 5000);
            assertEquals(160, hero.health);
            assertEquals("160/100", hud("countLabel"));
            assertEquals("300", hud("coinLabel"));
            assertEquals(9, hero.purchasesLeft);
            assertEquals(400, hero.head);
            jobs.steps("tap 480 369", "tap 190 99", "wait 300", "tap 490 362");
            jobs.until(() -> hero.spirit == 0 && hero.intellect == 100, 5000);
            assertEquals(180, hero.health);
            jobs.steps("tap 480 369", "tap 190 99", "wait 300", "tap 490 362");
            Jobs.toast(jobs, "亲，攒点金币或礼券再来兑换吧！");
            assertEquals(180, hero.health);
            assertEquals(8, hero.purchasesLeft);

            // 村长's other quest, accepted and handed in to him, unlocks the activity points: the
            // function menu lists two, DAILY opens the quest window there.
            jobs.steps("tap 268 165");
            jobs.until(() -> GameController.questPanel.isEnabled(), 10000);
            jobs.steps("tap 600 332", "tap 600 332", "tap 600 332", "tap 600 332");
            jobs.until(() -> stateOf(1, 102) == 2, 5000);
            jobs.steps("tap 536 420");
            jobs.until(() -> GameController.questPanel.isEnabled(), 10000);
            jobs.steps("tap 600 332", "tap 600 332", "tap 600 332");
            jobs.until(() -> feature(202).slot.timer.isEnabled(), 5000);
            assertTrue(feature(202).isEnabled());
            jobs.steps("tap 568 400");
            jobs.until(() -> !feature(202).slot.timer.isEnabled(), 5000);
            jobs.steps("wait 500", "tap 568 320", "tap 263 113");
            jobs.until(() -> GameController.mainPanel.functionPanel.isEnabled(), 5000);
            assertEquals(2, menuEntries());
            jobs.steps("tap 374 232");
            jobs.until(() -> GameController.questScreen.isEnabled(), 5000);
            assertEquals((short) 202, GameStart.field(GameController.questScreen, "selectedId"));
        } finally {
            jobs.server.stop();
        }
    }
}

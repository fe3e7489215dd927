package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.app.arena.ArenaScene;
import com.cyvolia.engine.scene.GameEngine;
import com.galvilin.reward.BattleResultPanel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs of start/arena.taps from the HUD's icons: the arena, the demon hunt, the camp choice,
 * the star map, the tavern and the wine soul.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaJobsTest {

    static int field(Object o, String name) throws Exception {
        return ((Number) GameStart.field(o, name)).intValue();
    }

    /** Into the world, then FIELD: the HUD's bottom and right icon bars. */
    static void enter(Jobs jobs) throws Exception {
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        jobs.until(() -> !GameEngine.isLoading(), 10000);
        jobs.steps("wait 1000", "tap 1098 603", "wait 1000");
    }

    /**
     * The jobs run one after another in one session, as the player runs them: each starts where the
     * one before left off.
     */
    @Test
    public void arenaJobs() throws Exception {
        Jobs jobs = new Jobs();
        try {
            enter(jobs);
            arena(jobs);
            jobs.steps("tap 950 95", "wait 500");
            hunt(jobs);
            camp(jobs);
            stars(jobs);
            jobs.steps("tap 930 110", "wait 500");
            tavern(jobs);
            wine(jobs);
        } finally {
            jobs.server.stop();
        }
    }

    /** The first opponent card's name. */
    static Object firstCard(ArenaScene arena) throws Exception {
        return GameStart.field(((Object[]) GameStart.field(arena, "rankCards"))[0], "name");
    }

    /** The rows of 战斗录像, in order. */
    static String records(ArenaScene arena) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < arena.battleList.getChildCount(); i++) {
            rows.append(i > 0 ? "|" : "").append(Jobs.text(arena.battleList.getChild(i)));
        }
        return rows.toString();
    }

    /**
     * The board, the opponents refreshed, a won and a lost challenge fought, a record replayed, no
     * attempts left, the reward, the rank rewards and extra attempts.
     */
    void arena(Jobs jobs) throws Exception {
        ArenaScene arena = GameController.arenaScene;
        jobs.steps("tap 948 603");
        jobs.until(() -> arena.isShowing() && field(arena, "rank") > 0, 5000);
        assertEquals("a new role enters below the twelve guards", 13, field(arena, "rank"));
        assertEquals(2, field(arena, "challengeCount"));

        // 刷新对手: the six further up, then the nearest six again.
        jobs.steps("tap 245 521");
        jobs.until(() -> "金卫甲".equals(firstCard(arena)), 3000);
        assertEquals("金卫甲", firstCard(arena));
        jobs.steps("tap 245 521");
        jobs.until(() -> "铁卫甲".equals(firstCard(arena)), 3000);

        // 铁卫己 (Lv 1, rank 12) is fought and beaten; the ranks swap once the result is left.
        fight(jobs, "tap 900 365", "铁卫己", true);
        assertEquals("the arena's replies wait for the fight's end", 13, field(arena, "rank"));
        jobs.steps("tap 600 300");
        jobs.until(() -> field(arena, "rank") == 12 && !GameController.arenaManager.isEnabled(), 5000);
        Jobs.toast(jobs, "你战胜了铁卫己，排名升至第12名");
        assertEquals(1, field(arena, "challengeCount"));
        // 铁卫戊 (Lv 3, now the last card) wins: the rank stays; then no attempts are left.
        fight(jobs, "tap 900 365", "铁卫戊", false);
        jobs.steps("tap 600 300");
        jobs.until(() -> field(arena, "challengeCount") == 0 && !GameController.arenaManager.isEnabled(), 5000);
        Jobs.toast(jobs, "你败给了铁卫戊，排名不变");
        assertEquals(12, field(arena, "rank"));
        assertEquals("战斗录像: each fight once, newest first", "你败给了铁卫戊，排名不变|你战胜了铁卫己，排名升至第12名", records(arena));
        // 战斗录像, the won record's [查看]: its fight again (mode 6), back to the arena, the rank kept.
        jobs.steps("tap 780 522", "wait 800");
        fight(jobs, "tap 775 293", "铁卫己", true);
        assertEquals(6, ((Number) GameStart.field(GameController.arenaManager, "battleMode")).intValue());
        jobs.steps("tap 600 300");
        jobs.until(() -> !GameController.arenaManager.isEnabled(), 5000);
        assertTrue(arena.isShowing());
        assertEquals(12, field(arena, "rank"));
        assertTrue("the town's players stay", GameController.sceneManager.getSpriteLayer().findByKey((byte) 1, 910001L) != null);
        jobs.steps("tap 788 226", "wait 300");
        jobs.steps("tap 900 365");
        Jobs.toast(jobs, "今日挑战次数已用完");
        jobs.until(() -> !GameEngine.isLoading(), 5000);

        // No token yet: the extra attempts are refused; the rank reward gives one, which buys three.
        jobs.steps("tap 890 521", "wait 500", "tap 490 322");
        Jobs.toast(jobs, "竞技令不足");
        jobs.steps("tap 896 202", "wait 1000", "tap 480 369", "wait 300");
        assertEquals(0, field(arena, "claimState"));
        assertEquals("the balances (8601) keep the 积分 won", 25L, com.a.game.Actor.getMainPlayer().charm);
        // Claimed: 领取奖励 opens the rank rewards, each tier with its amount.
        jobs.steps("tap 896 202");
        jobs.until(() -> Jobs.text(arena.getListView()).contains("银币2000"), 3000);
        assertTrue(Jobs.text(arena.getListView()), Jobs.text(arena.getListView()).contains("银币5000竞技令1张"));
        jobs.steps("tap 845 140", "wait 300");
        jobs.steps("tap 890 521", "wait 500", "tap 490 322");
        jobs.until(() -> field(arena, "challengeCount") == 3, 3000);
        assertEquals(3, field(arena, "challengeCount"));
    }

    /**
     * A fight of the arena: the hero in its look against the foe, struck in the rounds; 速战速决 skips
     * the rest to the result, won or lost.
     */
    static void fight(Jobs jobs, String tap, String foe, boolean won) throws Exception {
        BattleResultPanel result = GameController.arenaManager.getHandler();
        List<?> units = (List<?>) GameStart.field(GameController.arenaManager, "activeUnits");
        jobs.steps(tap);
        jobs.until(() -> units.size() == 2 && (Integer) GameStart.field(units.get(1), "health") < (Integer) GameStart
                .field(units.get(1), "maxHealth"), 20000);
        assertEquals(foe, GameStart.field(units.get(1), "name"));
        assertEquals("the hero in its look", com.a.game.Actor.getMainPlayer().gold, GameStart.field(units.get(0), "animId"));
        jobs.until(() -> (Boolean) GameStart.field(GameController.arenaManager, "autoFight"), 10000);
        jobs.steps("tap 598 610");
        jobs.until(() -> (Byte) GameStart.field(result, "state") == 10, 10000);
        assertEquals(won, result.isLeftFaction());
    }

    /** Joining 圣殿 after the confirm; a second camp is refused and the first stays. */
    void camp(Jobs jobs) throws Exception {
        jobs.steps("tap 1098 378");
        jobs.until(() -> GameController.campJoinDialog.isEnabled(), 3000);
        jobs.steps("tap 458 335", "wait 300", "tap 458 335", "wait 500", "tap 406 369");
        Jobs.toast(jobs, "恭喜您加入圣殿阵营成功!");
        jobs.steps("wait 1000", "tap 1098 378", "wait 1000", "tap 678 335", "wait 300", "tap 678 335", "wait 500",
                "tap 406 369");
        Jobs.toast(jobs, "你已加入圣殿阵营，不能更改");
    }

    /** Two stars lit in order for their cost (the push 7810 between), the third refused for its cost. */
    void stars(Jobs jobs) throws Exception {
        java.lang.reflect.Field lit = com.app.zodiac.ZodiacPanel.class.getClassLoader()
                .loadClass("com.app.zodiac.StarSlot").getDeclaredField("unlockedLevel");
        lit.setAccessible(true);
        jobs.steps("wait 1000", "tap 1023 603");
        jobs.until(() -> GameController.zodiacPanel.isEnabled() && com.a.game.Actor.getMainPlayer().x == 300, 3000);
        jobs.steps("tap 420 297", "wait 800", "tap 568 385");
        Jobs.toast(jobs, "星魂可升级！");
        assertEquals(1, ((Number) lit.get(null)).intValue());
        jobs.steps("tap 520 205", "wait 800", "tap 568 385", "wait 800");
        assertEquals(2, ((Number) lit.get(null)).intValue());
        assertEquals(0, com.a.game.Actor.getMainPlayer().x);
        jobs.steps("tap 636 193", "wait 800", "tap 568 385");
        Jobs.toast(jobs, "还差300魂值就可以升级，继续努力！");
        assertEquals(2, ((Number) lit.get(null)).intValue());
    }

    /** The tabs, entering the board, an attack buff for gold, a kill, the cooldown refused, then cleared. */
    void hunt(Jobs jobs) throws Exception {
        com.app.boss.BattleEventPanel panel = GameController.battleEventPanel;
        com.app.boss.BossBattleScreen board = GameController.bossBattleScreen;
        jobs.steps("tap 1098 303");
        jobs.until(() -> panel.isEnabled() && panel.status == 0 && GameStart.field(panel, "actionDescription").toString().length() > 0, 3000);
        assertTrue(GameStart.field(panel, "actionDescription").toString().startsWith("挑战恶魔获得积分"));
        jobs.steps("tap 349 360", "wait 800");
        assertTrue(GameStart.field(panel, "actionDescription").toString().startsWith("积分前三名"));
        jobs.steps("tap 540 478");
        jobs.until(() -> board.isEnabled(), 3000);
        assertEquals(10, field(board, "dragonCount"));
        jobs.steps("tap 253 117", "wait 800", "tap 490 322");
        jobs.until(() -> "10%".equals(GameStart.field(board, "attackBonusText")), 3000);
        assertEquals("10%", GameStart.field(board, "attackBonusText"));
        assertEquals("the HUD's gold", 480, com.a.game.Actor.getMainPlayer().spirit);
        jobs.steps("tap 285 433");
        jobs.until(() -> field(board, "dragonCount") == 9, 3000);
        assertTrue(((Number) GameStart.field(board, "cooldownMillis")).longValue() > 0);
        jobs.steps("tap 285 433");
        Jobs.toast(jobs, "挑战冷却中，请稍后再来");
        assertEquals(9, field(board, "dragonCount"));
        jobs.steps("tap 645 140", "wait 800", "tap 490 322");
        jobs.until(() -> ((Number) GameStart.field(board, "cooldownMillis")).longValue() == 0, 3000);
        jobs.steps("tap 285 433");
        jobs.until(() -> field(board, "dragonCount") == 8, 3000);
        assertEquals(8, field(board, "dragonCount"));
        jobs.steps("tap 615 518", "wait 500");
    }

    /**
     * Two generals recruited for silver (the silver and the count recruited change at once), a third
     * refused for room, one dismissed; reopened, the silver stays paid.
     */
    void tavern(Jobs jobs) throws Exception {
        com.a.reward.TavernScreen tavern = GameController.tavernScreen;
        jobs.steps("tap 1098 453");
        jobs.until(() -> tavern.isEnabled() && com.a.game.Actor.getMainPlayer().strength == 51000
                && GameStart.field(tavern, "selectedGeneral") != null
                && GameStart.field(GameStart.field(tavern, "selectedGeneral"), "stats") != null, 5000);
        jobs.steps("tap 760 485");
        Jobs.toast(jobs, "招募武将成功！");
        Jobs.Check recruited = () -> "已招募".equals(GameStart.field(GameStart.field(tavern, "selectedGeneral"), "note"));
        jobs.until(recruited, 3000);
        assertTrue("the page's caption: recruited", recruited.holds());
        assertEquals(50000, com.a.game.Actor.getMainPlayer().strength);
        jobs.steps("tap 288 236", "wait 800", "tap 760 485");
        jobs.until(() -> field(tavern, "generalCount") == 2, 3000);
        jobs.steps("tap 288 287", "wait 800", "tap 760 485");
        Jobs.toast(jobs, "武将数量已满，请先解雇武将");
        assertEquals(2, field(tavern, "generalCount"));
        jobs.steps("tap 288 185", "wait 800", "tap 760 485", "wait 800", "tap 490 352");
        Jobs.toast(jobs, "解雇武将成功！");
        jobs.steps("tap 940 100", "wait 500", "tap 1098 453");
        jobs.until(() -> tavern.isEnabled() && com.a.game.Actor.getMainPlayer().strength == 48000, 5000);
        assertEquals(1, field(tavern, "generalCount"));
        jobs.steps("wait 500", "tap 940 100", "wait 500");
    }

    /** Two offerings, the second again refused for gold, a locked one refused, the claim once; reopened, it stays. */
    void wine(Jobs jobs) throws Exception {
        com.a.reward.WineRewardPanel wine = GameController.wineRewardPanel;
        Jobs.Check idle = () -> (Boolean) GameStart.field(wine, "rewardsClaimed");
        jobs.steps("tap 1098 528");
        jobs.until(() -> wine.isEnabled() && field(wine, "rewardState") == 1, 5000);
        jobs.steps("tap 248 367", "wait 500");
        jobs.until(idle, 10000);
        Object[] jars = (Object[]) GameStart.field(wine, "levelSlots");
        assertEquals("the blue jar rolled to what the offering gives", 10, field(jars[0], "value"));
        assertEquals("the blue wine soul's total", "40", Jobs.text((com.cyvolia.part.Widget) GameStart.field(wine, "firstCounter")));
        jobs.steps("tap 333 367", "wait 500");
        jobs.until(idle, 10000);
        jobs.steps("tap 333 367");
        Jobs.toast(jobs, "金币不足，无法供奉");
        jobs.steps("tap 418 367");
        Jobs.toast(jobs, "需要10级才能供奉");
        jobs.steps("tap 838 513");
        Jobs.toast(jobs, "领取酒魂成功：蓝色酒魂+50");
        jobs.until(() -> field(wine, "rewardState") == 0, 3000);
        jobs.steps("tap 838 513");
        Jobs.toast(jobs, "今天的奖励已经领完，请明日再来光临吧 →_→");
        jobs.steps("tap 928 100", "wait 500", "tap 1098 528");
        jobs.until(() -> wine.isEnabled() && com.a.game.Actor.getMainPlayer().stamina == 100, 5000);
        assertEquals(15, com.a.game.Actor.getMainPlayer().luck);
        assertEquals(0, field(wine, "rewardState"));
    }
}

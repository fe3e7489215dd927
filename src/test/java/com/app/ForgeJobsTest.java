package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.item.EquipForgeWindow;
import com.a.net.GameController;
import com.a.trade.RankRecord;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.ui.cache.ResourceManager;
import com.a.soul.SoulPanel;
import com.game.soul.SoulAltar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The equipment forge from the HUD (EQUIP, icon 146), as start/forge.taps runs it: enhance, clear
 * the cooldown, the client's level cap and too little silver; wash, the weapon skill, transfer and
 * upgrade. Then the gem window (GEMS, icon 502), the lucky shake (PIG, icon 104) and the holy
 * spirit (MOUNT, icon 143), as start/gems.taps, start/shake.taps and start/spirit.taps run them,
 * and the soul altar (ALTAR, icon 126) with the soul cards from its lieutenant, as start/soul.taps does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgeJobsTest {

    static String label(int layer, int id) {
        return ((TextPart) ResourceManager.getInstance().getLayer(layer).getChildById(id)).getText();
    }

    static Widget equipList() throws Exception {
        return (Widget) GameStart.field(GameController.equipForgeWindow, "equipListView");
    }

    /** The name of the k-th equipment listed, or "". */
    static String name(int k) throws Exception {
        return equipList().getChildCount() <= k ? ""
                : ((RankRecord) GameStart.field(equipList().getChild(k), "item")).nickname;
    }

    /** The name of the equipment the forge has picked. */
    static String selected() throws Exception {
        return ((RankRecord) GameStart.field(GameStart.field(GameController.equipForgeWindow, "selectedEquip"), "item")).nickname;
    }

    static boolean panelsAtRest() {
        return GameController.mainPanel != null && GameController.mainPanel.cityPanel.layout.isAtTarget()
                && GameController.mainPanel.componentList.scrollPanel.isAtTarget();
    }

    static boolean barShown() {
        return GameController.mainPanel != null && GameController.mainPanel.cityPanel.isLayoutReady();
    }

    /** Into the world, the HUD's bottom bar, EQUIP: the forge with the hero's equipment listed. */
    static Jobs openForge() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        // FIELD slides the bottom bar in; the HUD's panels take it only when they stand still
        for (int i = 0; i < 5 && !barShown(); i++) {
            jobs.until(ForgeJobsTest::panelsAtRest, 15000);
            jobs.steps("tap 1098 603", "wait 300");
            jobs.until(() -> panelsAtRest() && barShown(), 3000);
        }
        jobs.steps("tap 573 603");
        jobs.until(() -> GameController.equipForgeWindow.isEnabled() && equipList().getChildCount() > 0, 5000);
        return jobs;
    }

    /**
     * The forge's jobs one after another in one world: the game's state is static, so each test
     * method would not start afresh.
     */
    @Test
    public void forgeJobs() throws Exception {
        Jobs jobs = openForge();
        try {
            enhanceClearTheCooldownAndTheRefusals(jobs);
            washReplaceTheAttributesAndTheWeaponSkill(jobs);
            transferTheEnhanceLevel(jobs);
            upgrade(jobs);
            gems(jobs);
            luckyShake(jobs);
            holySpirit(jobs);
            soulAltar(jobs);
            soulCards(jobs);
        } finally {
            jobs.server.stop();
        }
    }

    private void enhanceClearTheCooldownAndTheRefusals(Jobs jobs) throws Exception {
        EquipForgeWindow forge = GameController.equipForgeWindow;
        assertEquals(1, equipList().getChildCount());
        assertEquals("青铜剑", name(0));
        // the sword, 强化: +1 for 30000 silver, then the cooldown
        jobs.steps("tap 352 172", "tap 845 509");
        jobs.until(() -> !forge.isReady(), 3000);
        assertEquals("攻击+45", label(31, 100));
        assertEquals("攻击+50", label(31, 101));
        assertEquals("40000银币", label(31, 102));
        assertFalse(forge.isReady());
        // 重置 and 是: a gold for the minute left, off the HUD's gold (8601)
        jobs.steps("tap 845 509", "wait 300", "tap 490 322");
        jobs.until(forge::isReady, 3000);
        Jobs.toast(jobs, "清除冷却时间成功！扣除1金币");
        assertEquals(499, Actor.getMainPlayer().spirit);
        // the hero is level 1: the client keeps the sword at +1
        jobs.steps("tap 845 509", "wait 200");
        Jobs.toast(jobs, "装备的强化等级不能超过主将的等级！");
        // the bag's armour, below its 铁剑: 20000 silver are left of the 30000 it takes
        jobs.steps("tap 246 304");
        jobs.until(() -> "皮甲".equals(name(1)), 3000);
        jobs.steps("tap 352 250", "tap 845 509");
        Jobs.toast(jobs, "银两不足，强化需要30000银两");
        assertEquals("皮甲", selected());
        assertTrue(forge.isReady());
    }

    private void washReplaceTheAttributesAndTheWeaponSkill(Jobs jobs) throws Exception {
        EquipForgeWindow forge = GameController.equipForgeWindow;
        // the hero's sword again, 淬洗: its attributes; 普通淬洗 washes them for 2000 silver
        jobs.steps("tap 246 163");
        jobs.until(() -> "青铜剑".equals(name(0)), 3000);
        jobs.steps("tap 672 144", "wait 300", "tap 352 172", "wait 300");
        assertEquals("攻击：20(50)", label(9, 100));
        assertEquals("暴击：5.0%(10.0%)", label(9, 101));
        jobs.steps("tap 722 519");
        jobs.until(() -> GameStart.field(forge, "pendingAttrs") != null, 3000);
        String washed = label(9, 110);
        assertTrue(washed, washed.matches("攻击：\\d+\\(50\\)"));
        // 替换: the washed values become the sword's
        jobs.steps("tap 607 519");
        Jobs.toast(jobs, "替换成功！");
        assertEquals(washed, label(9, 100));
        assertEquals("", label(9, 110));
        // 批量淬洗 is for VIP 2 and up
        jobs.steps("tap 764 483", "tap 722 519", "wait 200");
        Jobs.toast(jobs, "VIP2以上才可使用！");
        // 武器技能淬洗: a new skill offered, 替换 takes it
        jobs.steps("tap 510 483", "tap 722 519");
        jobs.until(() -> GameStart.field(forge, "pendingEquip") != null, 3000);
        jobs.steps("tap 499 348");
        jobs.until(() -> !"烈焰斩".equals(label(9, 103)), 3000);
        assertTrue(label(9, 103), label(9, 103).equals("破军") || label(9, 103).equals("回春"));
    }

    private void transferTheEnhanceLevel(Jobs jobs) throws Exception {
        EquipForgeWindow forge = GameController.equipForgeWindow;
        // 转移: the +1 sword, then the bag's armour below its 铁剑; 转移 previews, 替换 moves the level
        jobs.steps("tap 788 144", "wait 300", "tap 352 172", "tap 246 304");
        jobs.until(() -> "皮甲".equals(name(1)), 3000);
        RankRecord armour = (RankRecord) GameStart.field(equipList().getChild(1), "item");
        assertEquals("皮甲", armour.nickname);
        jobs.steps("tap 352 250", "tap 618 491");
        jobs.until(() -> GameStart.field(forge, "pendingEquip") != null, 3000);
        jobs.steps("tap 499 370");
        jobs.until(() -> armour.sortIndex == 1, 3000);
        assertEquals(1, armour.sortIndex);
        assertEquals(null, GameStart.field(forge, "selectedEquip"));
        // 超级转移 is for VIP 3 and up
        jobs.steps("tap 789 494", "wait 200");
        Jobs.toast(jobs, "VIP3以上才可使用！");
    }

    private void upgrade(Jobs jobs) throws Exception {
        // 升级, the hero's sword: its two upgrades; 玄铁剑 takes more silver than is left
        jobs.steps("tap 904 144", "wait 300", "tap 246 163");
        jobs.until(() -> "青铜剑".equals(name(0)), 3000);
        jobs.steps("tap 352 172");
        jobs.until(() -> {
            Object sword = GameStart.field(GameController.equipForgeWindow, "selectedEquip");
            return sword != null && GameStart.field(sword, "slots") != null;
        }, 3000);
        jobs.steps("tap 856 268", "wait 200", "tap 714 523");
        Jobs.toast(jobs, "银两不足，升级需要20000银两");
        // 精钢剑: done, the listed sword takes its new name and icon (8051); the forge opened again lists it so
        jobs.steps("tap 575 268", "wait 200", "tap 714 523");
        jobs.until(() -> "精钢剑".equals(name(0)), 3000);
        assertEquals(6163, ((RankRecord) GameStart.field(equipList().getChild(0), "item")).slot);
        jobs.steps("wait 500", "tap 950 95", "wait 500", "tap 573 603");
        jobs.until(() -> GameController.equipForgeWindow.isEnabled() && "精钢剑".equals(name(0)), 5000);
        jobs.steps("tap 352 172", "wait 200");
        assertEquals("攻击+60", label(31, 100));
    }

    /** How many gems of that name the client's bag holds. */
    static int gems(String name) {
        for (RankRecord r : Actor.getMainPlayer().bag.getItemList(10003)) {
            if (r.nickname.equals(name)) {
                return r.bonusValue;
            }
        }
        return 0;
    }

    static String gemCount() throws Exception {
        return ((TextPart) GameStart.field(GameController.inlayWindow, "tipLabel")).getText();
    }

    private void gems(Jobs jobs) throws Exception {
        // the forge's close corner, GEMS: the hero's sword and the gems of the bag
        jobs.steps("tap 950 95", "wait 300", "tap 563 38");
        jobs.until(() -> GameController.inlayWindow.isEnabled()
                && ((Widget) GameStart.field(GameController.inlayWindow, "equipList")).getChildCount() > 0, 5000);
        assertEquals(5, gems("红宝石"));
        assertEquals(3, gems("蓝宝石"));
        jobs.steps("tap 348 178");
        jobs.until(() -> "宝石数:0/3".equals(gemCount()), 3000);
        // a ruby, 镶嵌; a sapphire, 镶嵌; a second ruby is refused by the client
        jobs.steps("tap 520 392", "wait 500", "tap 567 371");
        jobs.until(() -> "宝石数:1/3".equals(gemCount()), 3000);
        assertEquals(4, gems("红宝石"));
        jobs.steps("tap 598 392", "wait 500", "tap 567 371");
        jobs.until(() -> "宝石数:2/3".equals(gemCount()), 3000);
        jobs.steps("tap 520 392", "wait 500", "tap 567 371", "wait 200");
        Jobs.toast(jobs, "不能镶嵌相同的宝石！");
        assertEquals("宝石数:2/3", gemCount());
        // 一键卸宝: both back in the bag
        jobs.steps("tap 510 300");
        jobs.until(() -> "宝石数:0/3".equals(gemCount()), 3000);
        assertEquals(5, gems("红宝石"));
        assertEquals(3, gems("蓝宝石"));
        // 合成, a ruby: at most two 大红宝石 of five; COMPOSE makes them
        jobs.steps("tap 693 104", "wait 300", "tap 230 386");
        jobs.until(() -> (Byte) GameStart.field(GameStart.field(GameController.inlayWindow, "slotState"), "grade") == 2, 3000);
        jobs.steps("tap 782 199");
        jobs.until(() -> gems("大红宝石") == 2, 3000);
        assertEquals(2, gems("大红宝石"));
        assertEquals(1, gems("红宝石"));
        // ALL and 是: the sapphires too
        jobs.steps("tap 782 259", "wait 300", "tap 490 363");
        jobs.until(() -> gems("大蓝宝石") == 1, 3000);
        assertEquals(1, gems("大蓝宝石"));
        assertEquals(1, gems("蓝宝石"));
    }

    static Object shake(String field) throws Exception {
        return GameStart.field(GameStart.field(GameController.luckyShakeScreen, "gameData"), field);
    }

    private void luckyShake(Jobs jobs) throws Exception {
        // the gem window's close corner, PIG: level 1, three coupon and five gold shakes
        jobs.steps("tap 950 95", "wait 300", "tap 488 38");
        jobs.until(() -> GameController.luckyShakeScreen.isEnabled() && (Byte) shake("level") == 1, 5000);
        assertEquals(3, shake("giftCount"));
        assertEquals(5, shake("shakeCount"));
        // the free button: the day's silver
        jobs.steps("tap 390 207");
        jobs.until(() -> shake("tipMessage") != null, 3000);
        assertEquals("今日免费摇钱：获得1000银币", shake("tipMessage"));
        // 礼券摇钱 and 确定, then 狂欢摇钱 and 是: silver each time, the gold shake's 5 gold off the HUD's (8601)
        jobs.steps("tap 567 320", "wait 300", "tap 447 447", "wait 300", "tap 406 369");
        jobs.until(() -> (Integer) shake("giftCount") == 2, 3000);
        assertTrue((String) shake("resultMessage"), ((String) shake("resultMessage")).startsWith("摇钱成功，获得"));
        long gold = Actor.getMainPlayer().spirit;
        jobs.steps("wait 1500", "tap 480 369", "wait 300", "tap 687 447", "wait 300", "tap 490 322");
        jobs.until(() -> (Integer) shake("shakeCount") == 4, 3000);
        assertEquals(gold - 5, Actor.getMainPlayer().spirit);
        // the last of the HUD's 200 coupons (100 a shake, 8601), then too few
        jobs.steps("wait 1500", "tap 480 369", "wait 300", "tap 447 447", "wait 300", "tap 406 369");
        jobs.until(() -> (Integer) shake("giftCount") == 1, 3000);
        jobs.steps("wait 1500", "tap 480 369", "wait 300", "tap 447 447", "wait 300", "tap 406 369");
        Jobs.toast(jobs, "礼券不足，摇钱需要100礼券");
        assertEquals(1, shake("giftCount"));
        assertEquals(0, Actor.getMainPlayer().intellect);
    }

    private void holySpirit(Jobs jobs) throws Exception {
        // the lucky shake's close corner; MOUNT on the bottom bar: the spirit's attributes
        jobs.steps("tap 790 180", "wait 300");
        for (int i = 0; i < 5 && !barShown(); i++) {
            jobs.until(ForgeJobsTest::panelsAtRest, 5000);
            jobs.steps("tap 1098 603", "wait 300");
            jobs.until(() -> panelsAtRest() && barShown(), 3000);
        }
        jobs.steps("tap 723 603");
        jobs.until(() -> GameController.spiritMainScreen.isEnabled() && GameController.spiritMainScreen.leftItems.size() == 4, 5000);
        assertEquals(0, GameController.spiritMainScreen.coinData.stage);
        // 银币培养, once, 是: a free training of the day's three
        jobs.steps("tap 867 243", "wait 300", "tap 440 283", "wait 300", "tap 490 322");
        jobs.until(() -> GameController.spiritMainScreen.coinData.exp == 10, 3000);
        assertEquals((byte) 2, GameController.freeTrainCount);
        // 金币培养 and 是: 10 gold off the HUD's (8601); then 高级培养 and 是: the spirit's next stage (7604)
        long gold = Actor.getMainPlayer().spirit;
        jobs.steps("tap 567 403", "wait 300", "tap 867 363", "wait 300", "tap 490 322");
        jobs.until(() -> GameController.spiritMainScreen.coinData.exp == 40, 3000);
        assertEquals(gold - 10, Actor.getMainPlayer().spirit);
        jobs.steps("wait 300", "tap 867 473", "wait 300", "tap 490 322");
        Jobs.toast(jobs, "恭喜您的圣灵升级了,获得经验:60");
        jobs.until(() -> GameController.spiritMainScreen.coinData.stage == 1, 3000);
        assertEquals(1, GameController.spiritMainScreen.coinData.stage);
        // 幻化: the looks, the second locked below stage 7; the first, then the close corner: 7607
        jobs.steps("wait 300", "tap 530 416");
        jobs.until(() -> GameController.spiritMainScreen.cultivatePanel.isEnabled() && GameController.spiritMainScreen.slots.size() == 2, 3000);
        jobs.steps("wait 500", "tap 448 277", "wait 300", "tap 787 200");
        jobs.until(() -> !GameController.spiritMainScreen.cultivatePanel.isEnabled() && !TipWindow.isEnable(), 3000);
        assertEquals(175, GameController.spiritMainScreen.selectedSlot.slotIndex);
        assertEquals(175, Actor.getMainPlayer().mountStyleId);
    }

    private void soulAltar(Jobs jobs) throws Exception {
        SoulAltar altar = GameController.soulAltar;
        // the spirit's close corner; ALTAR: the first hunter lit, nothing on the altar to take
        jobs.steps("tap 950 95");
        jobs.until(() -> !GameController.spiritMainScreen.isEnabled(), 3000);
        assertEquals("the spirit's look floats by the hero", 175,
                GameStart.field(GameStart.field(GameController.heroWalker, "bubble"), "animId"));
        jobs.steps("tap 263 113");
        jobs.until(altar::isEnabled, 3000);
        assertEquals(0, altar.level);
        jobs.steps("tap 256 458");
        Jobs.toast(jobs, "祭坛上没有魂卡");
        // 猎魂 three times: a soul each, the next hunter or the first again
        jobs.steps("tap 816 198", "wait 300", "tap 816 198", "wait 300", "tap 816 198");
        jobs.until(() -> altar.menu.count() == 3, 5000);
        assertEquals(2, altar.level);
        // the first soul and 拾取: into the soul bag
        jobs.steps("tap 248 280", "wait 300", "tap 256 458");
        Jobs.toast(jobs, "拾取了1张魂卡");
        jobs.until(() -> altar.menu.count() == 2, 3000);
        // the next one, 出售 and 确定: silver for it
        jobs.steps("tap 248 280", "wait 300", "tap 382 458", "wait 300", "tap 407 369");
        Jobs.toast(jobs, "出售白魂获得300银两");
        jobs.until(() -> altar.menu.count() == 1, 3000);
        // 使用: a summon token, 选择: the fourth hunter
        jobs.steps("tap 382 458", "wait 500", "tap 269 450");
        Jobs.toast(jobs, "猎魂师四来了");
        assertEquals(3, altar.level);
        // 全部, 全部出售 and 确定: the altar is empty
        jobs.steps("tap 256 458", "wait 300", "tap 553 369", "wait 300", "tap 407 369");
        Jobs.toast(jobs, "出售1张魂卡获得600银两");
        jobs.until(() -> altar.menu.count() == 0, 3000);
    }

    static int size(Object owner, String list) throws Exception {
        return ((List<?>) GameStart.field(owner, list)).size();
    }

    private void soulCards(Jobs jobs) throws Exception {
        SoulAltar altar = GameController.soulAltar;
        SoulPanel cards = GameController.soulPanel;
        // 猎魂 until the fifth hunter brings a lieutenant; 查看 opens the soul cards on it
        for (int i = 0; i < 8 && (Integer) GameStart.field(altar.menu, "targetId") == 0; i++) {
            int n = altar.menu.count();
            jobs.steps("tap 816 198");
            jobs.until(() -> altar.menu.count() > n, 3000);
        }
        jobs.until(() -> (Integer) GameStart.field(altar.menu, "targetId") != 0, 3000);
        jobs.steps("wait 500", "tap 632 380");
        jobs.until(() -> cards.isEnabled() && size(cards, "crewList") == 1, 5000);
        assertFalse(SoulPanel.isBound);
        // 唤醒, then 招入队伍
        jobs.steps("tap 733 477");
        jobs.until(() -> SoulPanel.isBound, 3000);
        jobs.steps("tap 733 477");
        Jobs.toast(jobs, "招入队伍成功");
        assertEquals(0, size(cards, "crewList"));
        // 灵魂背包: the soul picked up at the altar
        jobs.steps("tap 524 150");
        jobs.until(() -> size(cards, "bagItems") == 1, 3000);
        // 灵魂天平: the card, then 净化晶 (100%), 灵魂净化 and 是: a 绿魂
        jobs.steps("tap 435 150", "wait 500", "tap 451 259", "wait 800", "tap 443 266", "wait 800", "tap 561 369", "wait 800",
                "tap 416 450", "wait 800", "tap 529 475", "wait 500", "tap 490 322");
        Jobs.toast(jobs, "净化成功，魂卡变为绿魂");
        // 副将突破: 一键吸魂 takes the soul for points; 潜能突破, + on 攻击 and 确定
        jobs.steps("tap 940 110", "wait 300", "tap 702 150", "wait 800", "tap 266 241", "wait 300", "tap 530 477");
        jobs.until(() -> size(cards, "bagItems") == 0, 3000);
        assertEquals("魂卡背包 0/8", GameStart.field(altar, "bag"));
        jobs.steps("wait 300", "tap 733 477", "wait 800", "tap 738 252", "wait 300", "tap 407 369", "wait 300", "tap 476 443");
        Jobs.toast(jobs, "潜能突破成功");
    }
}

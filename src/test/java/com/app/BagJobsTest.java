package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.game.Grade;
import com.a.net.GameController;
import com.a.quiz.NumberInputDialog;
import com.a.trade.ItemGrid;
import com.a.trade.ItemStore;
import com.a.trade.RankRecord;
import com.game.session.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bag and the item detail, from the HUD's TRADE icon as start/bag.taps runs them. The program
 * starts once a JVM, so the jobs run in one test, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagJobsTest {

    /** Enters the world with a new role. */
    static Jobs world() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        return jobs;
    }

    /**
     * FIELD (bottom right) opens the icon menu, TRADE in it the bag. While the HUD still settles
     * after entering the world a tap can miss, so the pair is tried again.
     */
    static void openBag(Jobs jobs) throws Exception {
        for (int i = 0; i < 4 && !GameController.tradePanel.isEnabled(); i++) {
            jobs.steps("wait 1000", "tap 1100 603", "wait 1000", "tap 1098 180");
            jobs.until(() -> GameController.tradePanel.isEnabled(), 1500);
        }
        jobs.until(() -> Actor.getMainPlayer().bag.totalCount > 0, 5000);
    }

    /** The selected general of the potential panel and its potential, once its detail came. */
    static String selectedGeneral() throws Exception {
        Object hero = GameStart.field(GameController.potentialPanel, "selectedHero");
        return hero == null ? null : (String) GameStart.field(GameStart.field(hero, "owner"), "name");
    }

    /** The generals placed in the formation, each as name@row/tier. */
    static String placed() throws Exception {
        List<String> out = new ArrayList<>();
        for (Object u : (List<?>) GameStart.field(GameController.formationScreen, "units")) {
            if ((Boolean) GameStart.field(u, "flagged")) {
                out.add(GameStart.field(u, "name") + "@" + GameStart.field(u, "position") + "/" + GameStart.field(u, "tier"));
            }
        }
        return out.toString();
    }

    static Integer potential() throws Exception {
        Object hero = GameStart.field(GameController.potentialPanel, "selectedHero");
        return hero == null || GameStart.field(hero, "ranking") == null ? null : (Integer) GameStart.field(hero, "columnCount");
    }

    /** The blank cells that pad the potential panel's grid. */
    static int blanks() throws Exception {
        com.cyvolia.part.Widget grid = (com.cyvolia.part.Widget) GameStart.field(GameController.potentialPanel, "potentialGrid");
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            n += GameStart.field(grid.getChild(i), "owner") == null ? 1 : 0;
        }
        return n;
    }

    /** The general selected in the general panel. */
    static com.a.game.UnitState general() throws Exception {
        Object bar = GameStart.field(GameController.generalPanel, "selectedPower");
        return bar == null ? null : (com.a.game.UnitState) GameStart.field(bar, "entry");
    }

    /** The names of what the selected general wears. */
    static String worn() throws Exception {
        List<String> names = new ArrayList<>();
        for (RankRecord r : general().items) {
            names.add(r.nickname);
        }
        return names.toString();
    }

    @Test
    public void bagDetailAndItems() throws Exception {
        Jobs jobs = world();
        try {
            openBag(jobs);
            assertTrue("the bag is open", GameController.tradePanel.isEnabled());
            ItemStore bag = Actor.getMainPlayer().bag;
            assertEquals("slots", 24, bag.totalCount);
            assertEquals("used (the forge adds its blue gems)", 12, bag.pageSize);
            assertEquals(3, bag.getItemList(10001).size());
            assertEquals("four tabs", 4, ((com.cyvolia.part.Widget) GameStart.field(GameController.tradePanel, "tabs")).getChildCount());
            assertEquals("青铜剑", bag.getItemList(10001).get(0).nickname);

            // 道具: the tab's items are asked for; 批量出售, both stacks; 装备 and back lays the
            // slots out again, and 回春丹 tapped again leaves the sale list: 确定出售 sells 经验丹 alone.
            jobs.steps("tap 264 229");
            jobs.until(() -> bag.getItemList(10002).size() == 6, 5000);
            long silver = Actor.getMainPlayer().strength;
            jobs.steps("tap 703 513", "tap 355 187", "tap 429 187", "tap 264 168", "wait 500", "tap 264 229", "wait 500",
                    "tap 355 187", "tap 845 487");
            jobs.until(() -> bag.getItemList(10002).size() == 5, 5000);
            assertEquals("回春丹", bag.getItemList(10002).get(0).nickname);
            assertEquals("2 x 2500", silver + 5000, Actor.getMainPlayer().strength);
            // Then 回春丹 alone.
            jobs.steps("tap 355 187", "tap 845 487");
            jobs.until(() -> bag.getItemList(10002).size() == 4, 5000);
            assertEquals("新手令", bag.getItemList(10002).get(0).nickname);
            assertEquals("5 x 1000 + 2 x 2500", silver + 10000, Actor.getMainPlayer().strength);
            assertEquals(10, bag.pageSize);

            // What cannot be sold stays out of the sale list.
            jobs.steps("tap 355 187");
            Jobs.toast(jobs, "此道具不能出售！");
            jobs.steps("tap 703 513");

            // 扩容 twice for 200 gold each, then refused with 100 left.
            jobs.steps("tap 576 513");
            jobs.until(() -> bag.totalCount == 32, 5000);
            assertEquals(300, Actor.getMainPlayer().spirit);
            jobs.steps("tap 576 513");
            jobs.until(() -> bag.totalCount == 40, 5000);
            jobs.steps("tap 576 513", "wait 500");
            Jobs.toast(jobs, "元宝不足，扩容需要200元宝");
            assertEquals(40, bag.totalCount);
            assertEquals(100, Actor.getMainPlayer().spirit);

            // The silver note's detail (8002): its name and lines, 使用 and 出售.
            RankRecord note = bag.getItemList(10002).get(1);
            assertEquals("银票", note.nickname);
            jobs.steps("tap 429 187");
            jobs.until(() -> ItemGrid.tradeDialog.isEnabled(), 5000);
            assertTrue(((String) GameStart.field(ItemGrid.tradeDialog, "selectedName")).contains("银票"));
            assertEquals("name, level, count, use, price", 5, ItemGrid.tradeDialog.cellList.size());

            // 使用: the number dialog, 2, 确定: 8049, the count (8051) and the silver (8601) change.
            silver = Actor.getMainPlayer().strength;
            jobs.steps("tap 495 395", "wait 500");
            assertTrue(NumberInputDialog.instance.isEnabled());
            jobs.steps("tap 567 300", "type 2", "tap 480 372");
            jobs.until(() -> note.bonusValue == 1, 5000);
            assertEquals(silver + 20000, Actor.getMainPlayer().strength);

            // 出售 asks first; 确定 sells the last one.
            jobs.steps("tap 429 187", "wait 800", "tap 640 391", "wait 500");
            assertEquals("你确实要出售该道具吗？", Jobs.text((MessageBox) GameStart.field(ItemGrid.tradeDialog, "confirmBox")));
            jobs.steps("tap 406 369");
            jobs.until(() -> bag.getItem(note.playerId) == null, 5000);
            assertEquals(silver + 20100, Actor.getMainPlayer().strength);

            // The token's LINK puts its link into the chat's input.
            RankRecord token = bag.getItemList(10002).get(0);
            jobs.steps("tap 355 187", "wait 800", "tap 443 237", "wait 200");
            Jobs.toast(jobs, "道具信息已插入聊天窗口！");
            String input = GameStart.field(GameController.messageHandler, "inputBuffer").toString();
            assertTrue(input, input.contains("itemID=" + token.playerId) && input.contains("[新手令]"));

            // Nobility (NOBLE, top; the ranks came with 7802): 男爵 for 20000 silver, then 子爵 is
            // refused for the level and 伯爵 by the client for skipping a rank.
            jobs.steps("tap 888 125", "wait 500", "tap 638 38");
            jobs.until(() -> GameController.nobilityWindow.isEnabled(), 5000);
            assertEquals("平民", Grade.findByIndex(Actor.getMainPlayer().mapIndex).title);
            long before = Actor.getMainPlayer().strength;
            jobs.steps("tap 436 511");
            jobs.until(() -> Actor.getMainPlayer().mapIndex == 1, 5000);
            Jobs.toast(jobs, "升级爵位成功！");
            jobs.until(() -> Actor.getMainPlayer().strength == before - 20000, 5000);
            assertEquals(before - 20000, Actor.getMainPlayer().strength);
            jobs.steps("wait 1500", "tap 436 511", "wait 500");
            Jobs.toast(jobs, "等级不足，子爵需要5级");
            jobs.steps("wait 1500", "tap 818 333", "tap 436 511");
            Jobs.toast(jobs, "不能跨级升级爵位！");
            assertEquals(1, Actor.getMainPlayer().mapIndex);

            // Potential (SHOP, right): the generals (8080) and the first one's potential (7620);
            // 攻击 three times to its cap, a fourth refused by the client, 防御 until the
            // stand-in refuses it for want of potential.
            jobs.steps("tap 918 115", "wait 500", "tap 1098 228");
            jobs.until(() -> GameController.potentialPanel.isEnabled() && potential() != null, 5000);
            assertEquals(3, ((com.cyvolia.part.Widget) GameStart.field(GameController.potentialPanel, "potentialGrid")).getChildCount() - blanks());
            assertEquals(Jobs.ROLE, selectedGeneral());
            assertEquals(20, potential().intValue());
            jobs.steps("tap 877 240", "wait 700", "tap 877 240", "wait 700", "tap 877 240");
            jobs.until(() -> potential() == 5, 5000);
            // each value under its own name (AttributeLabels): 攻击 raised, 防御 as it was
            assertTrue(Jobs.text((com.cyvolia.part.Widget) GameStart.field(GameController.potentialPanel, "heroPortrait")).contains("攻击：35防御：20"));
            jobs.steps("wait 300", "tap 877 240");
            Jobs.toast(jobs, "当前潜力发挥至极，无法继续提升！");
            jobs.steps("tap 877 300");
            jobs.until(() -> potential() == 0, 5000);
            jobs.steps("wait 300", "tap 877 300", "wait 500");
            Jobs.toast(jobs, "潜能值不足");
            jobs.steps("tap 340 250");
            jobs.until(() -> "张飞".equals(selectedGeneral()) && potential() == 20, 5000);
            assertEquals(20, potential().intValue());

            // Back to the main general: 重置 asks (10 gold a point), 是: the points return (7623).
            jobs.steps("tap 250 250");
            jobs.until(() -> Jobs.ROLE.equals(selectedGeneral()) && potential() != null, 5000);
            int gold = (int) Actor.getMainPlayer().spirit;
            jobs.steps("tap 885 501", "wait 500", "tap 406 369");
            jobs.until(() -> potential() == 20, 5000);
            jobs.until(() -> Actor.getMainPlayer().spirit == gold - 40, 5000);
            assertEquals(gold - 40, Actor.getMainPlayer().spirit);

            // 普通激发 (7622): asked first, 10000 silver for 5 potential; the role's two
            // activations, then refused.
            long before2 = Actor.getMainPlayer().strength;
            jobs.steps("tap 350 123", "wait 500", "tap 490 333");
            jobs.until(() -> potential() == 25, 5000);
            jobs.steps("wait 500", "tap 350 123", "wait 500", "tap 490 333");
            jobs.until(() -> potential() == 30, 5000);
            jobs.until(() -> Actor.getMainPlayer().strength == before2 - 20000, 5000);
            assertEquals(before2 - 20000, Actor.getMainPlayer().strength);
            jobs.steps("wait 500", "tap 350 123", "wait 500", "tap 490 333", "wait 500");
            Jobs.toast(jobs, "今日银币激发次数已用完");
            assertEquals(30, potential().intValue());

            // 传承: the main general, then 张飞, 潜能传承 (7625): 80% of 30 goes over for silver.
            jobs.steps("tap 779 501", "wait 500", "tap 250 250", "wait 300", "tap 340 250", "wait 300", "tap 766 496");
            jobs.until(() -> "张飞".equals(selectedGeneral()) && potential() == 44, 5000);
            jobs.steps("tap 556 496", "wait 500");
            assertEquals(44, potential().intValue());

            // 玄级激发, 5 times: the confirm waits for the stand-in's text (7624); 是: refused, no
            // activations are left.
            jobs.steps("tap 669 123", "wait 500", "tap 652 298", "wait 800", "tap 490 333", "wait 500");
            Jobs.toast(jobs, "今日银币激发次数已用完");

            // Formation (FORM, top): the generals in their rows and the reserve (8080).
            jobs.steps("tap 928 125", "wait 500", "tap 928 125", "wait 500", "tap 263 38");
            jobs.until(() -> GameController.formationScreen.isEnabled()
                    && ((java.util.List<?>) GameStart.field(GameController.formationScreen, "units")).size() == 3, 5000);
            assertEquals(3, ((java.util.List<?>) GameStart.field(GameController.formationScreen, "units")).size());

            // Generals (HERO, bottom): the player's info (7805); 战斗信息: the generals (8024) and
            // the first one's detail (8017).
            jobs.steps("tap 944 100", "wait 500", "tap 498 603");
            jobs.until(() -> GameController.generalPanel.isEnabled() && (Boolean) GameStart.field(GameController.generalPanel, "statsReceived"), 5000);
            jobs.steps("tap 510 102");
            jobs.until(() -> general() != null && Jobs.ROLE.equals(general().owner.name), 5000);
            assertEquals(3, ((com.cyvolia.part.Widget) GameStart.field(GameController.generalPanel, "cardList")).getChildCount());

            // 张飞, 装备: a main weapon for another troop type is refused by the client; the armour
            // is put on (8010) and leaves the bag.
            jobs.steps("tap 238 216");
            jobs.until(() -> "张飞".equals(general().owner.name), 5000);
            jobs.steps("wait 500", "tap 813 155", "wait 1000", "tap 795 218", "wait 1000", "tap 495 383");
            Jobs.toast(jobs, "装备职业不符合要求！");
            jobs.steps("wait 1500", "tap 720 218", "wait 1000", "tap 495 383");
            jobs.until(() -> worn().equals("[皮甲]"), 5000);
            assertEquals(2, bag.getItemList(10001).size());

            // The main general: the bronze sword; then the iron one, compared with it (8002
            // paired), is put on in its place; 一键卸装 takes everything off (8011).
            jobs.steps("tap 238 168");
            jobs.until(() -> Jobs.ROLE.equals(general().owner.name), 5000);
            jobs.steps("wait 500", "tap 720 218", "wait 1000", "tap 495 383");
            jobs.until(() -> worn().equals("[青铜剑]"), 5000);
            jobs.steps("wait 500", "tap 720 218");
            jobs.until(() -> ItemGrid.tradeWindow.isEnabled(), 5000);
            jobs.steps("wait 500", "tap 717 382");
            jobs.until(() -> worn().equals("[铁剑]"), 5000);
            assertEquals("青铜剑", bag.getItemList(10001).get(0).nickname);
            jobs.steps("wait 500", "tap 605 333");
            jobs.until(() -> worn().equals("[]"), 5000);
            assertEquals(2, bag.getItemList(10001).size());

            // 张飞's armour: its slot, 卸载.
            jobs.steps("tap 238 216");
            jobs.until(() -> "张飞".equals(general().owner.name), 5000);
            jobs.steps("wait 500", "tap 478 390", "wait 1000", "tap 567 382");
            jobs.until(() -> worn().equals("[]"), 5000);

            // 赵云 wears nothing: 解雇, 是 (8016).
            jobs.steps("tap 238 264", "wait 1000", "tap 605 333", "wait 800", "tap 490 352");
            Jobs.toast(jobs, "解雇武将成功！");
            assertEquals(2, ((com.cyvolia.part.Widget) GameStart.field(GameController.generalPanel, "cardList")).getChildCount());

            // 道具: an exp card on 张飞 (8032); on the main general the client refuses it.
            jobs.steps("tap 238 216");
            jobs.until(() -> "张飞".equals(general().owner.name), 5000);
            jobs.steps("wait 500", "tap 905 155", "wait 1000", "tap 795 218");
            jobs.until(() -> ItemGrid.tradeDialog.isEnabled(), 5000);
            assertTrue("the card's own tips", Jobs.text(ItemGrid.tradeDialog).contains("经验卡"));
            jobs.steps("wait 1000", "tap 495 383", "wait 500", "tap 567 300", "type 1", "tap 480 372");
            jobs.until(() -> general().count == 60, 5000);
            jobs.steps("tap 238 168", "wait 1000", "tap 795 218", "wait 1000", "tap 495 383", "wait 500", "tap 480 372");
            Jobs.toast(jobs, "不能用到主将身上！");

            // The equipment pack (8049) gives a helmet; the notice (8052): 立刻穿上 puts it on
            // the main general (8010).
            jobs.steps("wait 1500", "tap 868 218", "wait 1000", "tap 495 383");
            jobs.until(() -> !GameController.generalPanel.isEnabled() && bag.getItemList(10001).size() == 3, 5000);
            jobs.steps("wait 500", "tap 568 378");
            jobs.until(() -> bag.getItemList(10001).size() == 2, 5000);
            jobs.steps("wait 500", "tap 498 603", "wait 1500", "tap 510 102");
            jobs.until(() -> general() != null && general().items.size() == 1, 5000);
            assertEquals("the helmet (kind 1) worn", 1, general().items.get(0).grade);

            // Titles (7825): the first and the nobility's (its push 7827 came with 男爵); the
            // second shown (7826), then hidden.
            jobs.steps("tap 415 102", "wait 1000", "tap 376 334");
            jobs.until(() -> ((com.cyvolia.part.Widget) GameStart.field(GameStart.field(GameController.generalPanel, "titlePage"), "itemList")).getChildCount() == 2, 5000);
            jobs.steps("tap 690 290");
            Jobs.toast(jobs, "切换华丽称号成功！");
            jobs.steps("wait 1500", "tap 603 453");
            jobs.until(() -> Actor.getMainPlayer().titleId == -1, 5000);

            // The team button: the generals in the formation (8031).
            jobs.steps("tap 300 480", "wait 800", "tap 790 436");
            jobs.until(() -> ((java.util.List<?>) GameStart.field(GameStart.field(GameController.generalPanel, "teamPanel"), "members")).size() == 2, 5000);

            // Another player's info: FRIEND, 云中鹤 added, his menu's 查看信息 (7805).
            jobs.steps("tap 790 436", "wait 800", "tap 920 96", "wait 800", "tap 873 603", "wait 1000", "tap 431 194",
                    "type 云中鹤", "tap 657 196", "wait 800", "tap 400 275", "wait 800", "tap 567 246");
            jobs.until(() -> GameController.generalPanel.isEnabled() && (Boolean) GameStart.field(GameController.generalPanel, "statsReceived"), 5000);
            com.a.game.Actor other = (com.a.game.Actor) GameStart.field(GameController.generalPanel, "currentActor");
            assertEquals("云中鹤", other.name);
            assertEquals(25, other.level);

            // Formation moves: 关闭, the friends' X, FORM; 张飞 dragged to the list is taken off
            // (8082), dragged onto the middle row's third slot placed there (8081).
            jobs.steps("tap 925 97", "wait 800", "tap 907 99", "wait 800", "tap 263 38");
            jobs.until(() -> GameController.formationScreen.isEnabled() && placed().contains("张飞@2/0"), 5000);
            jobs.steps("drag 669 181 305 196");
            jobs.until(() -> !placed().contains("张飞"), 5000);
            jobs.steps("wait 1500", "drag 305 196 669 337");
            jobs.until(() -> placed().contains("张飞@2/2"), 5000);
            // The main general stays: the client refuses.
            jobs.steps("wait 1500", "drag 769 259 386 196");
            Jobs.toast(jobs, "主将不能下阵！");
            // 鹤翼阵, 选择: the formation skill switched (7815), and kept on reopening (8080).
            jobs.steps("wait 1500", "tap 692 488", "wait 800", "tap 568 351");
            Jobs.toast(jobs, "切换技能成功！");
            assertEquals(2, com.a.game.Label.counter);
            com.a.game.Label.counter = 0;
            jobs.steps("tap 944 100", "wait 500", "tap 263 38");
            jobs.until(() -> com.a.game.Label.counter == 2 && placed().contains("张飞@2/2"), 5000);
        } finally {
            jobs.server.stop();
        }
    }
}

package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.legion.LegionBuildPanel;
import com.a.legion.LegionCardBrowserPanel;
import com.a.legion.MemberListScreen;
import com.a.legion.WorshipPanel;
import com.a.mail.PacketRouter;
import com.a.navigation.ChildPanel;
import com.a.net.GameController;
import com.client.legion.list.ApplicationPanel;
import com.client.legion.list.RankRow;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.game.session.Game;
import com.game.session.MessageBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The legion jobs from the HUD's legion icon (start/legion.taps): the list in pages, finding a
 * legion, applying, creating one and its info panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegionJobsTest {

    static String names(LegionCardBrowserPanel list, int page) {
        StringBuilder out = new StringBuilder();
        for (ApplicationPanel p : list.getPageData(page).panels) {
            out.append(p.name).append(' ');
        }
        return out.toString().trim();
    }

    /** Into the world, FIELD, then the legion icon: the list, as the player is in no legion. */
    static LegionCardBrowserPanel openList(Jobs jobs) throws Exception {
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        // FIELD slides the bottom icons in once the HUD takes taps; they take taps when in place.
        ChildPanel icons = GameController.mainPanel.cityPanel;
        for (int i = 0; i < 10 && !icons.isLayoutReady(); i++) {
            jobs.steps("tap 1100 604");
            jobs.until(() -> icons.isLayoutReady() && icons.isLayoutVisible(), 2000);
        }
        jobs.steps("tap 798 604");
        jobs.until(() -> GameController.legionScreen.isEnabled()
                && GameController.legionScreen.getLegionListPanel().getPageData(1).panels.size() > 0, 10000);
        return GameController.legionScreen.getLegionListPanel();
    }

    /**
     * The jobs run one after another in one session, as the player runs them: each starts where the
     * one before left off (the program's statics live as long as the test JVM).
     */
    @Test
    public void legionJobs() throws Exception {
        // 100万 silver founds a legion: the role starts with more than that here.
        System.setProperty("stub.start-silver", "1200000");
        Jobs jobs = new Jobs();
        try {
            listPagesFindAndApply(jobs, openList(jobs));
            createALegion(jobs);
            buildNoticeAndApplicants(jobs);
            luckyNumber(jobs);
            temple(jobs);
            members(jobs);
            killListAndPlayerMenu(jobs);
            legionWar(jobs);
            leave(jobs);
        } finally {
            jobs.server.stop();
        }
    }

    /** Job 1: pages, jump to a page, search by name, apply; a leader turns the player down (2816). */
    void listPagesFindAndApply(Jobs jobs, LegionCardBrowserPanel list) throws Exception {
        assertEquals(2, list.pageCount);
        assertEquals("龙骑军团 猛虎营 青龙会 飞熊军 白马义从", names(list, 1));
        // Another tab while in no legion: the client's own message, and the list stays.
        jobs.steps("tap 464 132");
        Jobs.toast(jobs, "你还没有军团");

        // 下一页, then 查找 jumps back to page 1 and searches 青龙.
        jobs.steps("tap 558 520");
        jobs.until(() -> list.getPageData(2).panels.size() > 0, 5000);
        assertEquals(2, list.currentPage);
        assertEquals("陷阵营 虎豹骑", names(list, 2));
        jobs.steps("tap 250 522", "wait 500", "tap 536 279", "type 9", "tap 412 334", "tap 568 402");
        Jobs.toast(jobs, "没有你查找的页码");
        jobs.steps("tap 536 279", "type 1", "tap 568 402", "wait 500");
        assertEquals(1, list.currentPage);
        jobs.steps("tap 250 522", "wait 500", "tap 536 279", "type 青龙", "tap 588 334", "tap 568 402");
        jobs.until(() -> "青龙会".equals(list.myLegion.name), 5000);
        assertEquals("关云长", list.myLegion.title);

        // 申请 on it; 猛虎营 (level 10 and up) turns the application down at once.
        jobs.steps("tap 858 230");
        Jobs.toast(jobs, "申请成功");
        jobs.until(() -> list.getPageData(1).panels.get(2).isApplied(), 10000);
        jobs.steps("tap 858 270");
        Jobs.toast(jobs, "军团猛虎营只收10级以上的玩家，拒绝了你的申请");
        // The page again (2814) redraws its mark: 申请 once more.
        jobs.until(() -> "申请".equals(Jobs.text(list.getPageData(1).panels.get(1))), 3000);
        assertEquals("申请", Jobs.text(list.getPageData(1).panels.get(1)));
    }

    /** Job 2: no name is refused; the cost confirmed, 2800, then the new legion's info (2804). */
    void createALegion(Jobs jobs) throws Exception {
        assertEquals(1200000L, Actor.getMainPlayer().strength);
        // 创建军团 with no name: the client's own message.
        jobs.steps("tap 873 522", "wait 500", "tap 568 412");
        Jobs.toast(jobs, "请输入名字");
        jobs.steps("tap 560 283", "type 铁血军团", "tap 568 412", "wait 300");
        MessageBox confirm = (MessageBox) GameStart.field(GameController.legionScreen.createPanel, "confirmBox");
        assertEquals("创建军团需消耗100万银币,是否继续?", Jobs.text(confirm));
        jobs.steps("tap 406 369");
        LegionBuildPanel info = GameController.legionScreen.getLegionInfoPanel();
        jobs.until(() -> "铁血军团".equals(info.legionInfo.name), 5000);
        assertTrue("in a legion", GameController.inLegion);
        assertEquals(Jobs.ROLE, info.legionInfo.title);
        assertEquals(200000L, Actor.getMainPlayer().strength);
        assertEquals(2, info.legionInfo.applicants.size());
    }

    /** Job 3: build with silver and gold (2817, the level up 2818), the notice (2813), approve and reject. */
    void buildNoticeAndApplicants(Jobs jobs) throws Exception {
        LegionBuildPanel info = GameController.legionScreen.getLegionInfoPanel();
        // 建设 with silver, then with gold from the same dialog: the legion reaches level 2 (2818).
        jobs.steps("tap 548 320", "wait 500", "tap 568 300", "wait 500", "tap 490 333");
        Jobs.toast(jobs, "建设成功，消耗10000银币");
        jobs.until(() -> Actor.getMainPlayer().strength == 190000L, 3000);
        assertEquals(190000L, Actor.getMainPlayer().strength);
        jobs.steps("wait 1500", "tap 568 360", "wait 500", "tap 490 333");
        Jobs.toast(jobs, "建设成功，消耗10金币");
        assertEquals(3, GameStart.field(info, "remainingBuilds"));
        jobs.until(() -> info.legionInfo.level == 2, 3000);
        assertEquals(2, info.legionInfo.level);

        // 修改, the text, 提交: the notice is published.
        jobs.steps("tap 668 260", "wait 500", "tap 885 357", "type 今晚八点攻城", "tap 885 357");
        Jobs.toast(jobs, "公告发布成功!");
        assertEquals("今晚八点攻城", info.legionInfo.remark);
        // Past the client's two-minute wait, 修改 with nothing entered, then 提交: the notice is
        // published as it stood, not emptied.
        info.lastModifyTime = 0;
        jobs.steps("wait 1500", "tap 885 357", "type", "tap 885 357");
        Jobs.toast(jobs, "公告发布成功!");
        assertEquals("今晚八点攻城", info.legionInfo.remark);

        // 批准 the first applicant, 拒绝 the second, who has moved up a row.
        jobs.steps("wait 1500", "tap 505 423");
        Jobs.toast(jobs, "你批准了'流浪剑客'加入你的军团");
        assertEquals(1, info.legionInfo.applicants.size());
        // The legion's info again (2804): two members.
        jobs.until(() -> info.legionInfo.memberCount == 2, 3000);
        assertEquals(2, info.legionInfo.memberCount);
        jobs.steps("wait 1500", "tap 575 423");
        Jobs.toast(jobs, "你拒绝了(无名刀客)加入你的军团");
        assertTrue(info.legionInfo.applicants.isEmpty());
    }

    /** Job 4: 幸运签到 opens the numbers; 7 is picked (2861), the state again (2860), 幸运列表. */
    void luckyNumber(Jobs jobs) throws Exception {
        LegionBuildPanel info = GameController.legionScreen.getLegionInfoPanel();
        jobs.steps("wait 1500", "tap 683 355", "wait 500", "tap 440 405");
        Jobs.toast(jobs, "选号成功！");
        jobs.until(() -> (Integer) GameStart.field(info, "selectedNumber") == 7, 3000);
        assertEquals(7, GameStart.field(info, "selectedNumber"));
        assertEquals(7, GameStart.field(info, "lastLuckyNumber"));
        jobs.steps("tap 683 355", "wait 500");
        assertTrue("the winner list", ((com.cyvolia.engine.scene.SceneView) GameStart.field(info, "winnerPanel")).isEnabled());
        jobs.steps("tap 768 195", "wait 300");
    }

    /** The text a label of a panel shows. */
    static String label(Object owner, String name) throws Exception {
        StringBuilder out = new StringBuilder();
        collect((Widget) GameStart.field(owner, name), out);
        return out.toString();
    }

    static void collect(Widget w, StringBuilder out) {
        if (w instanceof TextPart && ((TextPart) w).getText() != null) {
            out.append(((TextPart) w).getText());
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            collect(w.getChild(i), out);
        }
    }

    /** Job 6: 神庙 (2850), 祭祀 after its confirm (2852), 刷新 after its confirm (2851), the rules (2853). */
    void temple(Jobs jobs) throws Exception {
        WorshipPanel temple = GameController.legionScreen.getMapPanel();
        jobs.steps("tap 692 132");
        jobs.until(() -> temple.getChildCount() > 0 && label(temple, "availableLabel").contains("3"), 5000);
        assertTrue(label(temple, "todayWorshipLabel"), label(temple, "todayWorshipLabel").contains("0/5"));
        jobs.steps("tap 820 495", "wait 500", "tap 490 333");
        jobs.until(() -> label(temple, "todayWorshipLabel").contains("1/5"), 3000);
        assertTrue(label(temple, "faithLabel"), label(temple, "faithLabel").contains("10"));
        jobs.steps("tap 820 435", "wait 500", "tap 490 333");
        jobs.until(() -> label(temple, "availableLabel").contains("2"), 3000);
        assertTrue(label(temple, "availableLabel"), label(temple, "availableLabel").contains("2次"));
        jobs.steps("tap 600 380", "wait 800");
        assertTrue(Jobs.text((MessageBox) GameStart.field(temple, "statusText")).startsWith("每天可祭祀5次"));
        jobs.steps("tap 480 379", "wait 300");
    }

    /**
     * Job 5: the members (2803), a member's info (7805), appointing and demoting (2812), handing over
     * the lead, applying for it back (2805), expelling (2809) and leaving (2811); then too little
     * silver for a new legion.
     */
    void members(Jobs jobs) throws Exception {
        MemberListScreen members = GameController.legionScreen.getMemberPanel();
        jobs.steps("tap 578 132");
        jobs.until(() -> members.entries.size() == 2, 5000);
        assertEquals("流浪剑客", members.entries.get(1).getMember().name);
        // 查看信息: the general panel on his info (7805), then its 关闭.
        jobs.steps("tap 500 264", "wait 500", "tap 568 185");
        jobs.until(() -> "流浪剑客".equals(viewed()), 5000);
        assertEquals(12, ((Actor) GameStart.field(GameController.generalPanel, "currentActor")).level);
        jobs.steps("tap 925 97", "wait 500");
        // 加为好友 (7106, 7100), then again: the client's own message; 发送邮件: the writer addressed to him (5003).
        jobs.steps("tap 500 264", "wait 500", "tap 568 226");
        Jobs.toast(jobs, "建立好友成功");
        jobs.steps("wait 1500", "tap 500 264", "wait 500", "tap 568 226");
        Jobs.toast(jobs, "对方已经是你的好友,不能重复添加!");
        jobs.steps("wait 1500", "tap 500 264", "wait 500", "tap 568 267", "wait 800");
        mailTo(jobs, "流浪剑客");
        jobs.steps("tap 500 264", "wait 500", "tap 568 349");
        Jobs.toast(jobs, "转让或者任命成功!");
        jobs.until(() -> "精英".equals(members.entries.get(1).getMember().title), 3000);
        assertEquals("精英", members.entries.get(1).getMember().title);
        // 任命成员: back to 团员.
        jobs.steps("wait 1500", "tap 500 264", "wait 500", "tap 568 431");
        jobs.until(() -> "团员".equals(members.entries.get(1).getMember().title), 3000);
        assertEquals("团员", members.entries.get(1).getMember().title);

        // 转让团长, confirmed: the player is a member, and may apply for the lead of an absent leader.
        jobs.steps("tap 500 264", "wait 500", "tap 568 308", "wait 300", "tap 406 369");
        jobs.until(() -> "流浪剑客".equals(members.entries.get(0).getMember().name), 3000);
        assertEquals("团员", members.entries.get(1).getMember().title);
        assertTrue("申请团长 shows", GameController.soundEnabled);
        jobs.steps("tap 268 522");
        Jobs.toast(jobs, "申请团长成功!");

        // 军团信息, then 成员信息 again past its 6 s throttle: the player leads; 驱逐出团, confirmed.
        jobs.steps("tap 464 132", "wait 5000", "tap 578 132");
        jobs.until(() -> Jobs.ROLE.equals(members.entries.get(0).getMember().name), 3000);
        assertEquals("团长", members.entries.get(0).getMember().title);
        jobs.steps("tap 500 264", "wait 500", "tap 568 472", "wait 300", "tap 406 369");
        jobs.until(() -> members.entries.size() == 1, 3000);
        assertEquals(1, members.entries.size());
    }

    /** The name of the player whose info the general panel shows, once his info (7805) is in. */
    static String viewed() throws Exception {
        Actor shown = (Actor) GameStart.field(GameController.generalPanel, "currentActor");
        return GameController.generalPanel.isEnabled() && shown != null
                && (Boolean) GameStart.field(GameController.generalPanel, "statsReceived") ? shown.name : null;
    }

    /** The mail writer open, addressed to the name: a subject and text, 发送 (5003), closed. */
    static void mailTo(Jobs jobs, String name) throws Exception {
        assertTrue("the mail writer", PacketRouter.getRouter().isEnabled());
        assertEquals(name, ((TextInput) GameStart.field(GameStart.field(PacketRouter.getRouter(), "composePanel"),
                "recipientField")).getText());
        jobs.steps("tap 419 231", "type 军团集合", "tap 531 345", "type 今晚八点洛阳集合", "tap 857 494");
        Jobs.toast(jobs, "发送邮件成功");
        jobs.steps("tap 940 90", "wait 500");
    }

    /** Job 5's end, from the war field's legion screen: 退出军团 (2811), then too little silver for a new legion. */
    void leave(Jobs jobs) throws Exception {
        jobs.steps("tap 1100 604", "wait 2000", "tap 798 604", "wait 1500", "tap 578 132", "wait 1500");
        // 退出军团, confirmed: the list; a new legion now costs more silver than the player has.
        jobs.steps("tap 870 522", "wait 300", "tap 406 369");
        Jobs.toast(jobs, "退出军团成功");
        assertFalse("in no legion", GameController.inLegion);
        jobs.steps("tap 873 522", "wait 500", "tap 560 283", "type 铁血军团", "tap 568 412");
        Jobs.toast(jobs, "您的银币不足100万");
    }

    /**
     * Jobs 10 and 11 (the player leads a legion): the start room is the stand-in's legion war field (7001), so 击杀列表 shows;
     * it lists the foes (1612); a name opens the player menu: his info (7805), 送鲜花 and 扔鸡蛋 after their
     * confirms (8045); a foe killed (1607).
     */
    void killListAndPlayerMenu(Jobs jobs) throws Exception {
        jobs.steps("tap 928 120", "wait 500");
        // The first entry played the intro instead of the war field's buttons: to the field by the
        // world map and back through its gate, the war field's scene again.
        jobs.steps("tap 1005 40", "wait 1500", "tap 900 370", "wait 500", "tap 900 370");
        jobs.until(() -> GameController.getServerId() == 2 && GameController.instance.isReady()
                && !com.cyvolia.engine.scene.GameEngine.isLoading(), 10000);
        jobs.steps("tap 120 470");
        jobs.until(() -> GameController.getServerId() == 1 && GameController.killRankWindow.isEnabled()
                && !com.cyvolia.engine.scene.GameEngine.isLoading(), 10000);
        assertTrue("击杀列表 shows", GameController.killRankWindow.isEnabled());
        jobs.steps("tap 1067 148");
        jobs.until(() -> GameController.killRankWindow.getChildCount() > 0 && !Game.loadingScreen.isEnabled(), 3000);
        jobs.steps("wait 500", "tap 800 175", "wait 500");
        assertTrue("the player menu", GameController.playerActionDialog.isEnabled());
        assertEquals("赵子龙", GameStart.field(GameController.playerActionDialog, "targetName"));
        // 查看资料: the general panel on his info (7805), then its 关闭 and the menu again.
        jobs.steps("tap 568 226");
        jobs.until(() -> "赵子龙".equals(viewed()), 5000);
        jobs.steps("tap 925 97", "wait 500", "tap 800 175", "wait 500");
        jobs.steps("tap 568 267", "wait 500", "tap 490 333");
        Jobs.toast(jobs, "你送出了一朵鲜花");
        Jobs.toast(jobs, "当前者鲜花：1 鸡蛋：0 人气值：1");
        jobs.steps("wait 1500", "tap 800 175", "wait 500", "tap 568 308", "wait 500", "tap 490 333");
        Jobs.toast(jobs, "你扔出了一个鸡蛋");
        Jobs.toast(jobs, "当前者鲜花：1 鸡蛋：1 人气值：0");

        // 加为好友, 发送邮件 and 私密聊天 from the same menu: the whisper is told he is not online.
        jobs.steps("wait 1500", "tap 800 175", "wait 500", "tap 568 431");
        Jobs.toast(jobs, "建立好友成功");
        jobs.steps("wait 1500", "tap 800 175", "wait 500", "tap 568 390", "wait 800");
        mailTo(jobs, "赵子龙");
        jobs.steps("tap 800 175", "wait 500", "tap 568 349", "wait 500");
        assertTrue("the chat window", GameController.messageHandler.isEnabled());
        assertEquals("赵子龙", GameStart.field(GameController.messageHandler, "currentTitle"));
        jobs.steps("tap 500 600", "type 据点见", "tap 1050 600", "wait 800", "tap 1110 26", "wait 500");

        // 击杀 the last foe (1607): the kill list again without him, the next legion's leader in his place (1612), and
        // the stand-in's message (1610).
        assertEquals("赵子龙 张翼德 关云长 吕奉先 公孙瓒 高伯顺", foes());
        jobs.steps("wait 1000", "tap 990 371");
        Jobs.toast(jobs, "你击杀了陷阵营的高伯顺");
        jobs.until(() -> !Game.loadingScreen.isEnabled() && foes().endsWith("曹子和"), 3000);
        assertEquals("赵子龙 张翼德 关云长 吕奉先 公孙瓒 曹子和", foes());
    }

    /** The names the kill list (KillRankPanel) shows. */
    static String foes() throws Exception {
        StringBuilder out = new StringBuilder();
        Widget list = (Widget) GameStart.field(GameStart.field(GameController.killRankWindow, "rankPanel"), "list");
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(GameStart.field(list.getChild(i), "playerName")).append(' ');
        }
        return out.toString().trim();
    }

    /** The names of the war menu's list rows (ActionRow), or the field of each. */
    static String rows(String field) throws Exception {
        StringBuilder out = new StringBuilder();
        rows((Widget) GameStart.field(GameStart.field(GameController.battleMenu, "listPanel"), "listView"), field, out);
        return out.toString().trim();
    }

    static void rows(Widget w, String field, StringBuilder out) throws Exception {
        if (w.getClass().getSimpleName().equals("ActionRow")) {
            out.append(GameStart.field(w, field)).append(' ');
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            rows(w.getChild(i), field, out);
        }
    }

    /** The strongholds' panel (LegionInfoScreen): its first holder's legion and leader. */
    static String stronghold() throws Exception {
        java.util.List<?> top = (java.util.List<?>) GameStart.field(GameController.legionScreen.isSelected(), "topEntries");
        RankRow row = (RankRow) top.get(0);
        return row.name + " " + row.leaderName;
    }

    /** A text of the war menu's info panel (1863, 1864). */
    static Object info(String field) throws Exception {
        return GameStart.field(GameStart.field(GameController.battleMenu, "infoPanel"), field);
    }

    /**
     * Job 9: MAP, 野外, its far gate: the legion war field, a special room (1802), shows the side
     * menu and its info (1863); the garrison (1608), taking the stronghold refused while it stands
     * (1610), killing its soldiers (1611, 1864), taking it; the other legions (1609), a leader
     * killed; the legion skills (1613), one started (1614) and paused (1615).
     */
    void legionWar(Jobs jobs) throws Exception {
        jobs.steps("wait 1500", "tap 1100 604", "wait 2000", "tap 1005 40", "wait 1500", "tap 900 370", "wait 500",
                "tap 900 370");
        jobs.until(() -> (Integer) GameStart.field(GameController.class, "serverId") == 2, 8000);
        jobs.untilInWorld();
        jobs.steps("tap 1200 470", "wait 3000", "tap 987 423");
        jobs.until(() -> GameController.battleMenu.isEnabled() && info("rightTop") != null, 10000);
        jobs.untilInWorld();
        assertEquals("占领：龙骑军团", info("leftTop"));
        assertEquals("驻军：3", info("rightTop"));
        assertEquals("我的军团：铁血军团", info("leftBottom"));
        // Job 7: the strongholds' panel is filled by its pushes (2819, 2820); no tab of the legion screen shows it.
        assertEquals("龙骑军团 赵子龙", stronghold());

        jobs.steps("tap 1067 118");
        jobs.until(() -> rows("name").length() > 0, 3000);
        assertEquals("龙骑守卫1 龙骑守卫2 龙骑守卫3", rows("name"));
        jobs.steps("tap 1067 164");
        Jobs.toast(jobs, "还有3名驻军守卫洛阳据点");
        for (int left = 2; left >= 0; left--) {
            jobs.steps("wait 300", "tap 985 162");
            String count = "驻军：" + left;
            jobs.until(() -> count.equals(info("rightTop")) && !Game.loadingScreen.isEnabled(), 3000);
            assertEquals(count, info("rightTop"));
        }
        assertEquals("", rows("name"));
        assertEquals("击杀：3", info("rightBottom"));
        jobs.steps("tap 1067 164");
        Jobs.toast(jobs, "你的军团占领了洛阳据点");
        assertEquals("占领：铁血军团", info("leftTop"));
        assertEquals("铁血军团 " + Jobs.ROLE, stronghold());

        jobs.steps("wait 500", "tap 1067 210");
        jobs.until(() -> rows("name").startsWith("赵子龙"), 3000);
        jobs.steps("tap 985 162");
        jobs.until(() -> rows("name").startsWith("张翼德"), 3000);
        assertEquals("击杀：4", info("rightBottom"));
        // a row's name opens the player menu: 加为好友
        jobs.steps("wait 500", "tap 800 162", "wait 500");
        assertEquals("张翼德", GameStart.field(GameController.playerActionDialog, "targetName"));
        jobs.steps("tap 568 431");
        Jobs.toast(jobs, "建立好友成功");

        jobs.steps("tap 1067 256");
        jobs.until(() -> rows("name").startsWith("攻击祝福"), 3000);
        assertEquals("攻击祝福Lv1 防御祝福Lv1", rows("name"));
        assertEquals("true true", rows("paused"));
        jobs.steps("tap 985 162");
        Jobs.toast(jobs, "攻击祝福已开启");
        assertEquals("false true", rows("paused"));
        jobs.steps("wait 500", "tap 985 162");
        Jobs.toast(jobs, "攻击祝福已暂停");
        assertEquals("true true", rows("paused"));
        jobs.steps("wait 300", "tap 995 120", "wait 300");
    }
}

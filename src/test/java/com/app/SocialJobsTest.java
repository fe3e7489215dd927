package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.l.systemevent.GuideManager;
import com.a.mail.PacketRouter;
import com.a.net.GameController;
import com.a.trade.ItemGrid;
import com.game.session.Game;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.part.Widget;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The social jobs from the world, as start/social.taps runs them: chat, mail, friends,
 * each through the client's own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {

    /** Log in, create the role, enter the world and wait for the HUD's message bar (MSG). */
    private static Jobs inWorld() throws Exception {
        Jobs jobs = new Jobs();
        jobs.toRoleCreation();
        jobs.createRole(Jobs.ROLE);
        com.a.navigation.MessageBox bar = GameController.mainPanel.messageBox;
        jobs.until(() -> bar.getHeight() > 0 && bar.getY() + bar.getHeight() == GameEngine.getScreenHeight(), 10000);
        return jobs;
    }

    /** A field of the client's object, read as the screens keep it. */
    static Object f(Object owner, String name) throws Exception {
        return GameStart.field(owner, name);
    }

    static String names(List<com.app.social2.FriendRow> rows) {
        StringBuilder out = new StringBuilder();
        for (com.app.social2.FriendRow row : rows) {
            out.append(out.length() == 0 ? "" : ",").append(row.getFriend().name);
        }
        return out.toString();
    }

    static List<?> box(String name) throws Exception {
        Object bucket = f(PacketRouter.getRouter(), name);
        return bucket == null ? List.of() : (List<?>) f(bucket, "entries");
    }

    /**
     * One world session runs the jobs in the order of start/social.taps (the client's screens are
     * statics, so one test method holds them all).
     */
    @Test
    public void socialJobsFromTheWorld() throws Exception {
        Jobs jobs = inWorld();
        try {
            // MSG opens the chat window; type into the field, SEND.
            jobs.steps("tap 36 603", "wait 500", "tap 500 600", "type 大家好", "tap 1050 600");
            Widget list = (Widget) GameStart.field(GameController.messageHandler, "messageList");
            jobs.until(() -> Jobs.text(list).contains("大家好"), 5000);
            assertEquals("【世界】勇士一号：大家好", Jobs.text(list));

            // The whisper tab without a target: the client's own error line, nothing sent.
            jobs.steps("tap 918 47", "tap 500 600", "type 你好", "tap 1050 600");
            assertTrue(Jobs.text(list).endsWith("错误的用户名！"));

            // 给GM留言, a message of ten characters or more: the stand-in takes it, the client thanks.
            jobs.steps("tap 1027 534", "tap 500 600", "type 地图上的传送点有时打不开", "tap 1050 600");
            jobs.until(() -> Jobs.text(list).contains("感谢您的热情参与"), 5000);
            assertTrue(Jobs.text(list).endsWith("感谢您的热情参与，我们将尽快处理您提出的宝贵意见！"));
            jobs.steps("tap 1110 26", "wait 300");

            // MAIL (top): the system box, newest first: the welcome mail with its gift, a notice.
            jobs.until(() -> GuideManager.instance.getTaskUi((short) 142) != null, 5000);
            jobs.steps("tap 413 38");
            jobs.until(() -> box("systemBox").size() == 2, 5000);
            assertEquals("新手礼包", f(box("systemBox").get(0), "fullName"));
            assertEquals("the gift is not taken", (byte) 0, f(box("systemBox").get(0), "nameMode"));

            // Read it, 提取附件: the stand-in moves the gift into the bag and the mail shows it taken.
            jobs.steps("tap 500 225");
            jobs.until(() -> f(PacketRouter.getRouter(), "currentMail") != null
                    && f(f(PacketRouter.getRouter(), "currentMail"), "extra") != null, 5000);
            assertTrue(((String) f(f(PacketRouter.getRouter(), "currentMail"), "extra")).startsWith("欢迎来到新手村"));
            jobs.steps("tap 278 494");
            jobs.until(() -> (byte) f(box("systemBox").get(0), "nameMode") == 1, 5000);
            Jobs.toast(jobs, "提取附件成功");
            // The reward popup that follows (7004) shows from level 21 only: not for this role.
            assertFalse(GameController.rewardDialog.isEnabled());

            // 写邮件 to the role's own name: sent, and the new-mail push (5004) marks the inbox.
            jobs.steps("tap 857 494", "tap 651 121", "wait 300", "tap 419 190", "type " + Jobs.ROLE, "tap 419 231",
                    "type 问候", "tap 531 345", "type 一起组队吧", "tap 857 494");
            jobs.until(() -> f(PacketRouter.getRouter(), "inboxBox") != null
                    && (boolean) f(f(PacketRouter.getRouter(), "inboxBox"), "dirty"), 5000);
            Jobs.toast(jobs, "发送邮件成功");
            // 收件箱: the new mail from the role itself.
            jobs.steps("tap 484 121");
            jobs.until(() -> box("inboxBox").size() == 1, 5000);
            assertEquals(Jobs.ROLE, f(box("inboxBox").get(0), "label"));
            assertEquals("问候", f(box("inboxBox").get(0), "fullName"));

            jobs.steps("tap 940 90");
            jobs.until(() -> !PacketRouter.getRouter().isEnabled(), 3000);

            // Friends: FIELD opens the function bar, FRIEND the relations screen; an unknown name
            // is refused, two players are added.
            jobs.steps("tap 1100 603", "wait 800", "tap 873 603");
            jobs.until(() -> GameController.relationScreen.isEnabled(), 5000);
            jobs.steps("tap 431 194", "type 无名氏", "tap 657 196");
            Jobs.toast(jobs, "玩家“无名氏”不存在");
            jobs.steps("tap 431 194", "type 云中鹤", "tap 657 196", "wait 500", "tap 431 194", "type 风清扬", "tap 657 196");
            jobs.until(() -> names(GameController.relationScreen.relationPanel.friends).equals("云中鹤,风清扬"), 5000);
            assertEquals("云中鹤,风清扬", names(GameController.relationScreen.relationPanel.friends));

            // 风清扬's menu, 加入黑名单, confirmed: he leaves the friends for the blacklist.
            jobs.steps("tap 400 315", "wait 300", "tap 567 451", "wait 500", "tap 406 369");
            jobs.until(() -> names(GameController.relationScreen.relationPanel.blacklist).equals("风清扬"), 5000);
            assertEquals("云中鹤", names(GameController.relationScreen.relationPanel.friends));
            assertFalse("the menu closed", ((com.cyvolia.engine.scene.SceneView) f(GameController.relationScreen.playerMenu,
                    "menuDialog")).isEnabled());
            // The blacklist tab that now shows takes a name typed there: 花无缺 goes to the blacklist.
            jobs.steps("tap 431 194", "type 花无缺", "tap 657 196");
            jobs.until(() -> names(GameController.relationScreen.relationPanel.blacklist).equals("花无缺,风清扬"), 5000);
            assertEquals("花无缺,风清扬", names(GameController.relationScreen.relationPanel.blacklist));
            assertEquals("云中鹤", names(GameController.relationScreen.relationPanel.friends));

            // 云中鹤's menu, 删除好友, confirmed: the friends list is empty.
            jobs.steps("tap 350 127", "wait 500", "tap 400 275", "wait 300", "tap 567 410", "wait 300", "tap 406 369");
            jobs.until(() -> GameController.relationScreen.relationPanel.friends.isEmpty(), 5000);
            Jobs.toast(jobs, "删除关系成功!");

            // Mentor: the 师徒 tab has none yet; 系统推荐 lists the players of mentor level; 建立师徒
            // with 风清扬, who accepts; 贡献 gives him stamina; 解除关系 ends the link.
            jobs.steps("tap 444 127", "wait 500", "tap 796 196");
            jobs.until(() -> ((List<?>) f(GameController.relationScreen.mentorPanel, "recommendList")).size() == 2, 5000);
            jobs.steps("tap 702 287", "wait 500", "tap 350 127", "wait 500", "tap 444 127");
            List<?> entries = (List<?>) f(GameController.relationScreen.mentorPanel, "apprenticeEntries");
            jobs.until(() -> entries.size() == 1, 5000);
            assertEquals("风清扬", f(entries.get(0), "name"));
            jobs.steps("tap 745 280");
            jobs.until(() -> (byte) f(entries.get(0), "points") == 2 && Actor.getMainPlayer().health == 90, 5000);
            // The HUD's stamina (1603).
            assertEquals(90, Actor.getMainPlayer().health);
            jobs.steps("tap 260 295", "tap 276 490", "wait 300", "tap 406 391");
            jobs.until(() -> "请输入师傅的名字:".equals(((com.cyvolia.part.TextInput) f(GameController.relationScreen, "inputField")).getText()), 5000);
            jobs.steps("tap 911 104", "wait 300");

            // Quiz: QUIZ asks for the questions and shows the first; no option chosen is the
            // client's own toast; three answers, each judged, then the end.
            jobs.steps("tap 338 38");
            jobs.until(() -> GameController.quizScreen.isEnabled(), 5000);
            assertTrue(Jobs.text((Widget) f(GameController.quizScreen, "titleLabel")).startsWith("第1题"));
            jobs.steps("tap 790 482");
            Jobs.toast(jobs, "请选择答案!");
            for (int i = 1; i <= 3; i++) {
                jobs.steps("tap 345 321", "tap 790 482");
                jobs.until(() -> Game.messageBox.isEnabled(), 5000);
                assertTrue(Jobs.text(Game.messageBox).startsWith("回答"));
                jobs.steps("wait 300", "tap 480 369", "wait 300");
            }
            jobs.steps("tap 480 369");
            jobs.until(() -> !GameController.quizScreen.isEnabled(), 5000);
            assertTrue("the end box closed the quiz", !GameController.quizScreen.isEnabled());

            // Romance: LOVE opens 情缘奇遇; 我的情侣 is coming soon (the client's toast); 情缘速配 lists
            // the players to meet; 邀请 花无缺: she accepts and the pairing dialog opens.
            jobs.steps("tap 788 113");
            jobs.until(() -> GameController.romanceScreen.isEnabled(), 5000);
            jobs.steps("tap 390 127");
            Jobs.toast(jobs, "系统即将开放，敬请期待");
            jobs.steps("tap 484 127");
            jobs.until(() -> (long) f(GameController.romanceScreen, "lastRefreshTime") != 0, 5000);
            jobs.steps("tap 884 297");
            jobs.until(() -> GameController.romanceScreen.giftDialog.isEnabled(), 5000);
            assertEquals("花无缺", f(f(GameController.romanceScreen.giftDialog, "leftEntry"), "name"));
            jobs.steps("tap 770 170", "wait 300", "tap 943 105");
            jobs.until(() -> !GameController.romanceScreen.isEnabled(), 3000);

            // An item link: TRADE (the function bar is up), 道具, an item's LINK puts it into the
            // chat's input; MSG, SEND: the line comes back, and a tap on the link in it opens the
            // item's detail.
            assertTrue(GameController.mainPanel.cityPanel.isLayoutVisible());
            jobs.steps("tap 1098 180", "wait 1000", "tap 264 229", "wait 1000",
                    "tap 355 187", "wait 1000", "tap 443 237", "wait 500", "tap 888 125", "wait 500");
            for (int i = 0; i < 4 && !GameController.messageHandler.isEnabled(); i++) {
                jobs.steps("tap 36 603", "wait 500");
            }
            jobs.steps("tap 1050 600");
            jobs.until(() -> Jobs.text(list).contains("[回春丹]"), 5000);
            assertFalse(ItemGrid.tradeDialog.isEnabled());
            jobs.steps("tap 310 517");
            jobs.until(() -> ItemGrid.tradeDialog.isEnabled(), 3000);
            assertTrue(ItemGrid.tradeDialog.isEnabled());
            jobs.steps("tap 567 382", "wait 300", "tap 1114 22", "wait 300");

            // Mail to an unknown name: the stand-in refuses it with its message.
            jobs.steps("tap 413 38", "wait 500");
            jobs.steps("tap 651 121", "wait 300", "tap 419 190", "type 无名氏", "tap 531 345", "type 你好",
                    "tap 857 494");
            Jobs.toast(jobs, "收件人“无名氏”不存在");
        } finally {
            jobs.server.stop();
        }
    }
}

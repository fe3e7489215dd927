package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.net.GameController;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The social jobs (issue 18) from the world, as start/social.taps runs them: chat, mail, friends,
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

    static String text(Widget w) {
        StringBuilder out = new StringBuilder();
        collect(w, out);
        return out.toString();
    }

    private static void collect(Widget w, StringBuilder out) {
        if (w instanceof TextPart && ((TextPart) w).getText() != null) {
            out.append(((TextPart) w).getText());
        }
        for (int i = 0; i < w.getChildCount(); i++) {
            collect(w.getChild(i), out);
        }
    }

    @Test
    public void chatLineComesBackAndTheGmTakesAMessage() throws Exception {
        Jobs jobs = inWorld();
        try {
            // MSG opens the chat window; type into the field, SEND.
            jobs.steps("tap 36 603", "wait 500", "tap 500 600", "type 大家好", "tap 1050 600");
            Widget list = (Widget) GameStart.field(GameController.messageHandler, "messageList");
            jobs.until(() -> text(list).contains("大家好"), 5000);
            assertEquals("【世界】勇士一号：大家好", text(list));

            // The whisper tab without a target: the client's own error line, nothing sent.
            jobs.steps("tap 918 47", "tap 500 600", "type 你好", "tap 1050 600");
            assertTrue(text(list).endsWith("错误的用户名！"));

            // 给GM留言, a message of ten characters or more: the stand-in takes it, the client thanks.
            jobs.steps("tap 1027 534", "tap 500 600", "type 地图上的传送点有时打不开", "tap 1050 600");
            jobs.until(() -> text(list).contains("感谢您的热情参与"), 5000);
            assertTrue(text(list).endsWith("感谢您的热情参与，我们将尽快处理您提出的宝贵意见！"));
        } finally {
            jobs.server.stop();
        }
    }
}

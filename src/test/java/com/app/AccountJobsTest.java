/*
 * Drives the login scene's account centre through a Jobs harness: each test registers, logs in and
 * taps ACCOUNT, then sends taps and typed text and checks Jobs.loginState, toasts, the message box
 * and Game.profile. toAccountMenu reaches state 9, okUntilToast submits a form and waits for its
 * toast, accountCentre reads the account text, and protect sets the answer 0101 that the reset
 * test needs. Each test stops the harness server in finally, so a failed assertion still frees it.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolia.part.PartContainer;
import com.cyvolia.part.TextPart;
import com.game.session.Game;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account centre on the login scene (ACCOUNT, top right): its menu and the account (7005),
 * change password (6), password protection (3), the security question and reset (5, 4). The same
 * taps as start/account.taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /** Registers and logs in, then opens ACCOUNT: the menu. */
    private static Jobs toAccountMenu() throws Exception {
        Jobs jobs = new Jobs();
        jobs.register();
        jobs.steps("tap 480 391", "wait 300");
        jobs.login(Jobs.PASSWORD);
        jobs.steps("tap 906 54", "wait 500");
        // State 9 is the menu; the tests also expect 10 for change password, 11 for the security
        // question, 12 for password protection and 0 for the login panel.
        assertEquals("the account centre menu", 9, Jobs.loginState());
        return jobs;
    }

    /** Taps OK (the bottom button) and waits for the toast and the end of the request. */
    private static void okUntilToast(Jobs jobs, String text) throws Exception {
        jobs.steps("tap 480 597");
        // A toast lasts a second: it counts once seen.
        boolean[] seen = { false };
        jobs.until(() -> (seen[0] |= Jobs.toasts().contains(text)) && !TipWindow.isEnable(), 3000);
        assertTrue("toast " + text, seen[0]);
    }

    private static String accountCentre(Jobs jobs) throws Exception {
        jobs.steps("tap 568 238");
        jobs.until(() -> Game.messageBox.isEnabled(), 3000);
        // The text is read before the closing tap, while the box is still up.
        String text = Jobs.text(Game.messageBox);
        jobs.steps("tap 480 369", "wait 300");
        return text;
    }

    /** 密码保护: the account, its password, the second question (我的生日?) and the answer 0101. */
    private static void protect(Jobs jobs) throws Exception {
        jobs.steps("tap 568 294", "wait 500", "tap 614 188", "type " + Jobs.USER, "tap 614 234",
                "type " + Jobs.PASSWORD, "tap 596 313");
        // The first OK, sent with the answer still empty, must be refused; the answer 0101 is
        // typed only after that.
        okUntilToast(jobs, "输入有误");
        jobs.steps("tap 614 450", "type 0101");
        okUntilToast(jobs, "密保设置成功");
        jobs.until(() -> Jobs.loginState() == 0, 3000);
    }

    @Test
    public void accountCentreShowsTheAccount() throws Exception {
        Jobs jobs = toAccountMenu();
        try {
            String text = accountCentre(jobs);
            // A fresh account shows the user name and no protection yet.
            assertTrue(text, text.contains(Jobs.USER) && text.contains("密保未设置"));
            jobs.steps("tap 906 54", "wait 300");
            assertEquals("BACK: the login panel", 0, Jobs.loginState());
        } finally {
            jobs.server.stop();
        }
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        Jobs jobs = toAccountMenu();
        try {
            jobs.steps("tap 568 350", "wait 500");
            assertEquals("change password", 10, Jobs.loginState());
            // OK on the empty form is refused first, then a confirmation that differs from the new
            // password.
            okUntilToast(jobs, "输入有误");
            jobs.steps("tap 614 251", "type " + Jobs.USER, "tap 614 297", "type " + Jobs.PASSWORD,
                    "tap 614 343", "type secret02", "tap 614 389", "type secret03");
            okUntilToast(jobs, "两次输入的密码不一致");
            jobs.steps("tap 614 389", "type secret02");
            okUntilToast(jobs, "密码修改成功");
            jobs.until(() -> Jobs.loginState() == 0, 3000);

            // The old password must now fail with the 密码错误 box, which the next tap closes.
            jobs.login(Jobs.PASSWORD);
            assertEquals("密码错误", Jobs.text(Game.messageBox));
            jobs.steps("tap 480 369");
            jobs.login("secret02");
            // Waits until the profile holds the new password, then checks that no error box is up.
            jobs.until(() -> "secret02".equals(Game.profile.password), 3000);
            assertFalse(Game.messageBox.isEnabled());
            assertEquals("secret02", Game.profile.password);
        } finally {
            jobs.server.stop();
        }
    }

    @Test
    public void passwordProtectionIsKept() throws Exception {
        Jobs jobs = toAccountMenu();
        try {
            jobs.steps("tap 568 294", "wait 500");
            assertEquals("password protection", 12, Jobs.loginState());
            // currentPanel is read by field name through GameStart.field; its child 9 shows the
            // question that is selected first.
            PartContainer panel = (PartContainer) GameStart.field(Game.loginScreen, "currentPanel");
            assertEquals("the six questions", "我的生日?", ((TextPart) panel.getChildById(9)).getText());
            jobs.steps("tap 906 54", "wait 500");
            assertEquals("BACK: the menu", 9, Jobs.loginState());
            protect(jobs);
            // Back, then the centre must now report protection as set.
            jobs.steps("tap 906 54", "wait 500");
            String text = accountCentre(jobs);
            assertTrue(text, text.contains("密保已设置"));
        } finally {
            jobs.server.stop();
        }
    }

    @Test
    public void securityQuestionThenReset() throws Exception {
        Jobs jobs = toAccountMenu();
        try {
            protect(jobs);
            jobs.steps("tap 906 54", "wait 500", "tap 568 406", "wait 500");
            assertEquals("security question", 11, Jobs.loginState());
            jobs.steps("tap 549 236", "type " + Jobs.USER, "tap 722 237");
            PartContainer panel = (PartContainer) GameStart.field(Game.loginScreen, "currentPanel");
            // The tap after the account name asks for its question, and label 10 is filled only
            // when the reply arrives.
            jobs.until(() -> "我的生日?".equals(((TextPart) panel.getChildById(10)).getText()), 3000);
            assertEquals("我的生日?", ((TextPart) panel.getChildById(10)).getText());
            // OK with the answer and the new passwords still empty is refused.
            okUntilToast(jobs, "答案或者密码错误");

            jobs.steps("tap 614 328", "type 1231", "tap 614 374", "type secret03", "tap 614 420", "type secret03");
            // A wrong answer is refused and leaves the panel open on state 11.
            okUntilToast(jobs, "密保答案错误");
            assertEquals(11, Jobs.loginState());
            // Only the answer field is typed again; the new passwords typed before stay in their
            // fields.
            jobs.steps("tap 614 328", "type 0101");
            okUntilToast(jobs, "密码重置成功");
            jobs.until(() -> Jobs.loginState() == 0, 3000);
            jobs.login("secret03");
            jobs.until(() -> "secret03".equals(Game.profile.password), 3000);
            assertFalse(Game.messageBox.isEnabled());
            assertEquals("secret03", Game.profile.password);
        } finally {
            jobs.server.stop();
        }
    }
}

/*
 * Checks the settings opened from the HUD. Music is turned off and back on, read through the
 * renderer's MediaPlayer. A gift code is redeemed twice, and the second redemption must not add
 * anything. The update check reports the newest version, and the forum entry opens the browser on
 * GameConfig.url.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The settings from the HUD with the music, as start/shop.taps runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * Reads the static renderer field of GameHost by reflection, then that renderer's player
     * field.
     */
    static boolean musicPlaying() throws Exception {
        android.media.MediaPlayer player = (android.media.MediaPlayer) GameStart.field(
                GameStart.field(com.cyvolia.host.GameHost.class, "renderer"), "player");
        // A null player counts as not playing, so this can be polled before any music has started.
        return player != null && player.isPlaying();
    }

    @Test
    public void settingsSendTheOptionsTakeAGiftCodeAndStopTheMusic() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            // Music starts only some time after entering the world, so the test polls for it.
            jobs.until(SettingsJobsTest::musicPlaying, 5000);
            assertTrue("the world music plays", musicPlaying());

            // SET, 关闭音乐: stopped; again: playing. 屏蔽玩家 and 拒绝私聊 are on.
            jobs.steps("tap 713 38", "wait 1000", "tap 318 210", "wait 300");
            assertFalse(musicPlaying());
            jobs.steps("tap 318 270", "tap 318 330", "tap 318 210");
            jobs.until(SettingsJobsTest::musicPlaying, 5000);
            assertTrue(musicPlaying());
            assertEquals(1, com.app.settings.SettingsScreen.musicOff);
            assertEquals(1, com.app.settings.SettingsScreen.privateChatOff);

            // 礼包兑换 with a known code: 100 礼券; the same code again adds nothing.
            Actor me = Actor.getMainPlayer();
            jobs.steps("tap 354 487", "wait 500", "tap 567 320", "type WELCOME2013", "tap 425 378");
            // 300 is the starting amount of stat 2 plus the code's 100.
            jobs.until(() -> me.getStat((byte) 2) == 300, 3000);
            assertEquals(300, me.getStat((byte) 2));
            // A repeated code gives nothing to poll for, so a fixed wait of 1000 ms comes before
            // the check that the stat has not changed.
            jobs.steps("tap 354 487", "wait 500", "tap 567 320", "type WELCOME2013", "tap 425 378", "wait 1000");
            assertEquals(300, me.getStat((byte) 2));

            // 检查更新: the client says it is the newest; 论坛活动 starts the browser with the forum.
            jobs.steps("tap 563 206");
            jobs.until(() -> Jobs.text(com.game.session.Game.messageBox).contains("最新版"), 3000);
            assertTrue(Jobs.text(com.game.session.Game.messageBox).contains("最新版"));
            jobs.steps("tap 480 369", "wait 300", "tap 563 254", "wait 300");
            // Robolectric hands back the next intent that the activity started.
            android.content.Intent browser = org.robolectric.Shadows.shadowOf(jobs.start.activity).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
            assertEquals(GameConfig.url, browser.getDataString());
        } finally {
            jobs.server.stop();
        }
    }
}

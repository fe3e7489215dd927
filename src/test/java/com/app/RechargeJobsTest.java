package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The VIP page, recharge through the channel and the recharge dialog, as start/shop.taps runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobsTest {

    @Test
    public void vipPageGiftRechargeThroughTheChannelAndTheRechargeDialog() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            Actor me = Actor.getMainPlayer();

            // The LV badge: the VIP page; 立刻领取 takes the VIP 1 gift of 50 礼券, once.
            jobs.steps("tap 30 22", "wait 1000", "tap 390 410");
            jobs.until(() -> me.getStat((byte) 2) == 250, 3000);
            assertEquals(250, me.getStat((byte) 2));
            jobs.steps("tap 390 410", "wait 800");
            assertEquals(250, me.getStat((byte) 2));

            // 充值, 10元: the 5Gwan channel gets the amount and the order id, and refuses: nobody is
            // signed in to its platform.
            jobs.steps("tap 820 132", "wait 1000", "tap 834 213");
            jobs.until(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("FgwanChannel").isEmpty(), 5000);
            assertEquals("201 No User Logined",
                    org.robolectric.shadows.ShadowLog.getLogsForTag("FgwanChannel").get(0).msg);

            // Close both; RECH: the recharge dialog; its OK opens the VIP page.
            jobs.steps("tap 876 146", "wait 300", "tap 945 105", "wait 300", "tap 338 113", "wait 1000");
            assertTrue(com.a.net.GameController.rankBoard.isEnabled());
            jobs.steps("tap 750 227", "wait 1000");
            assertFalse(com.a.net.GameController.rankBoard.isEnabled());
            assertTrue(com.a.net.GameController.roleData.isEnabled());
        } finally {
            jobs.server.stop();
        }
    }
}

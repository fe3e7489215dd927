package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.trade.ItemSlot;
import com.cyvolia.part.Widget;
import com.game.session.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.platform.PlatformWebServer;

/**
 * The VIP page, recharge through the channel, the recharge dialog and the 5Gwan channel's calls
 * from the running program, as start/shop.taps runs them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeJobsTest {

    @Test
    public void vipPageGiftRechargeThroughTheChannelAndTheRechargeDialog() throws Exception {
        // The channel platform's web API, which the 5Gwan SDK calls.
        PlatformWebServer web = PlatformWebServer.serve(0);
        System.setProperty("platform.web.url", web.url());
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            // Picking the server reached the SDK, which told the platform (nobody signed in to it).
            assertEquals("[@" + Game.selectedServer.serverId + "]", web.gameLogins().toString());
            jobs.createRole(Jobs.ROLE);
            Actor me = Actor.getMainPlayer();

            // The LV badge: the VIP page; 立刻领取 takes the VIP 1 gift of 50 礼券, once.
            jobs.steps("tap 30 22", "wait 1000", "tap 390 410");
            jobs.until(() -> me.getStat((byte) 2) == 250, 3000);
            assertEquals(250, me.getStat((byte) 2));
            jobs.steps("tap 390 410", "wait 800");
            assertEquals(250, me.getStat((byte) 2));

            // 充值, 10元: the 5Gwan channel gets the amount and the order id, and refuses: nobody is
            // signed in to its platform. The client shows the refusal.
            jobs.steps("tap 820 132", "wait 1000", "tap 834 213");
            jobs.until(() -> !ShadowLog.getLogsForTag("FgwanChannel").isEmpty(), 5000);
            assertEquals("201 No User Logined", ShadowLog.getLogsForTag("FgwanChannel").get(0).msg);
            Jobs.toast(jobs, "No User Logined");

            // Close both; RECH: the recharge dialog lists the role's equipment and gems from the bag;
            // its OK opens the VIP page.
            jobs.steps("tap 876 146", "wait 300", "tap 945 105", "wait 300", "tap 338 113", "wait 1000");
            assertTrue(com.a.net.GameController.rechargeDialog.isEnabled());
            Widget items = (Widget) GameStart.field(com.a.net.GameController.rechargeDialog, "headerPanel");
            jobs.until(() -> items.getChildCount() > 0, 3000);
            assertTrue(items.getChildCount() > 1);
            for (int i = 0; i < items.getChildCount(); i++) {
                ItemSlot slot = (ItemSlot) items.getChild(i);
                assertSame(me.bag.getItem(slot.getItem().playerId), slot.getItem());
            }
            jobs.steps("tap 750 227", "wait 1000");
            assertFalse(com.a.net.GameController.rechargeDialog.isEnabled());
            assertTrue(com.a.net.GameController.rechargePage.isEnabled());

            // SET, 返回登录 and its confirm: back to the login scene (the SDK's sign-out, with nobody
            // signed in, calls nothing); START and the last server: the platform is told again.
            jobs.steps("tap 945 105", "wait 300", "tap 713 38", "wait 1000", "tap 780 487", "wait 500", "tap 406 369");
            jobs.until(() -> Game.selectedServer == null && Jobs.loginSceneShown() && Jobs.loginState() == 0
                    && !com.cyvolia.engine.scene.GameEngine.isLoading(), 10000);
            assertTrue(Jobs.loginSceneShown());
            jobs.steps("tap 480 597", "wait 1500", "tap 568 591");
            jobs.until(() -> web.gameLogins().size() == 2, 5000);
            assertEquals("@" + Game.selectedServer.serverId, web.gameLogins().get(1));
        } finally {
            jobs.server.stop();
            web.stop();
        }
    }
}

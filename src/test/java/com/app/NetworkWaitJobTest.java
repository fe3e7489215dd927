package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.ServerConnection;
import com.a.ui.NetworkDialog;
import com.cyvolia.engine.scene.GameEngine;
import com.game.session.MessageBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The network wait overlay of the bag's tab loads (start/netwait.taps): the stand-in answers each
 * tab (8001) 5 s late (stub.hold=8001), past the client's own timeout of a second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkWaitJobTest {

    static MessageBox prompt() throws Exception {
        return (MessageBox) GameStart.field(NetworkDialog.instance, "dialog");
    }

    /** The topmost message box the scene shows. */
    static MessageBox topBox() throws Exception {
        MessageBox top = null;
        for (Object layer : (List<?>) GameStart.field(GameEngine.getScene(), "layers")) {
            for (Object view : (List<?>) GameStart.field(layer, "sprites")) {
                if (view instanceof MessageBox && ((MessageBox) view).isEnabled()) {
                    top = (MessageBox) view;
                }
            }
        }
        return top;
    }

    @Test
    public void waitOverlayTimesOutAndItsPromptWaitsOnOrLogsInAgain() throws Exception {
        System.setProperty("stub.hold", "8001");
        Jobs jobs = BagJobsTest.world();
        try {
            BagJobsTest.openBag(jobs);
            jobs.until(() -> !NetworkDialog.instance.isEnabled(), 10000);

            // 道具: the overlay while its items are on the way; after a second the timeout prompt.
            jobs.steps("tap 264 229");
            assertTrue("the wait overlay", NetworkDialog.instance.isEnabled());
            jobs.until(() -> prompt().isEnabled(), 3000);
            assertTrue(Jobs.text(prompt()).startsWith("网络超时"));
            assertEquals(0, Actor.getMainPlayer().bag.getItemList(10002).size());

            // 继续等待: the prompt closes, the overlay stays, and its countdown runs again.
            jobs.steps("tap 404 369");
            assertFalse(prompt().isEnabled());
            assertTrue(NetworkDialog.instance.isEnabled());
            jobs.until(() -> prompt().isEnabled(), 3000);
            assertTrue("timed out again", prompt().isEnabled());

            // The reply comes: the items show, the overlay and its prompt close.
            jobs.until(() -> !NetworkDialog.instance.isEnabled(), 8000);
            assertEquals(6, Actor.getMainPlayer().bag.getItemList(10002).size());
            assertFalse(prompt().isEnabled());

            // 宝石, its prompt, 重新登录: the client asks first, then 确定 leaves for the login scene.
            jobs.steps("tap 264 291");
            jobs.until(() -> prompt().isEnabled(), 3000);
            jobs.steps("tap 556 369");
            assertTrue(Jobs.text(topBox()).startsWith("你确定要断开与"));
            assertTrue(ServerConnection.instance.isGameConnected());
            jobs.steps("tap 406 369");
            jobs.until(Jobs::loginSceneShown, 5000);
            assertTrue(Jobs.loginSceneShown());
            assertFalse(ServerConnection.instance.isGameConnected());
        } finally {
            jobs.server.stop();
        }
    }
}

package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.game.Actor;
import com.a.net.GameController;
import com.a.net.NetworkConnection;
import com.a.net.ServerConnection;
import com.cyvolia.engine.scene.GameEngine;
import com.game.session.Game;
import com.game.session.MessageBox;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The server closes: the client's disconnect dialog; its 重新登录 leads back to login, and START logs in again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisconnectJobTest {

    @Test
    public void closingTheServerShowsTheDisconnectDialogAndReconnectLogsInAgain() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.toRoleCreation();
            jobs.createRole(Jobs.ROLE);
            assertTrue(GameController.instance.isReady());

            jobs.server.stop();
            jobs.start.run(1500);
            assertFalse(ServerConnection.instance.isGameConnected());
            Field f = NetworkConnection.class.getDeclaredField("breakDialog");
            f.setAccessible(true);
            MessageBox dialog = (MessageBox) f.get(ServerConnection.getGameServer());
            assertTrue("the disconnect dialog", dialog.isEnabled());
            assertTrue(Jobs.text(dialog).startsWith("网络断连"));

            // 重新登录: back to the login panel, with the saved account.
            jobs.steps("tap 404 369");
            // Taps are dropped while the loading overlay runs its frames.
            jobs.until(() -> Jobs.loginSceneShown() && !GameEngine.isLoading(), 10000);
            assertTrue(Jobs.loginSceneShown());
            assertEquals(0, Jobs.loginState());

            // The server is back: START, the last server; the client logs in and enters with the role.
            jobs.server.start();
            jobs.steps("tap 480 597");
            jobs.until(() -> Jobs.loginState() == 6, 5000);
            assertEquals("the server screen, the last server offered", 6, Jobs.loginState());
            jobs.steps("tap 568 591");
            jobs.untilInWorld();
            assertTrue(ServerConnection.instance.isGameConnected());
            assertFalse(Game.loginScreen.isEnabled());
            assertEquals(Jobs.ROLE, Actor.getMainPlayer().name);
        } finally {
            jobs.server.stop();
        }
    }
}

/*
 * Checks quick play on a fresh install: with no registered account, a single tap on START has to
 * end in role creation, with a guest name saved to the profile and the game connection open.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.net.ServerConnection;
import com.game.session.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** START on a fresh install, without an account: (2,0) gives a guest account, the client picks a server and logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickPlayJobTest {

    @Test
    public void startWithoutAnAccountPlaysAsAGuest() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.steps("tap 480 597");
            // Polls for up to 8000 ms, because the client first gets the guest account and then
            // picks a server and logs in.
            jobs.until(() -> Jobs.loginState() == 8, 8000);
            assertTrue(Game.userName.startsWith("guest"));
            assertEquals(Game.userName, Game.profile.account);
            assertTrue(ServerConnection.instance.isGameConnected());
            assertEquals("no roles yet: role creation", 8, Jobs.loginState());
        } finally {
            jobs.server.stop();
        }
    }
}

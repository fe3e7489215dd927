/*
 * Drives the login screens end to end through the Jobs helper, which taps screen coordinates and
 * waits, and checks the static Game state after each step: registering, a refused password, a good
 * login, the server screen and its full list, then picking the first server, which opens the game
 * connection. Between those steps it builds its own DirectionalScrollPanel to check that a drag
 * and release snaps to a slot. The helper's server is stopped in the finally block whatever the
 * assertions do.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.net.ServerConnection;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.DirectionalScrollPanel;
import com.cyvolia.part.ShellWidget;
import com.game.session.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Register an account, a wrong password refused, the login, the server list and picking a server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {

    @Test
    public void registerLogInAndPickAServer() throws Exception {
        Jobs jobs = new Jobs();
        try {
            jobs.register();
            assertTrue(Jobs.text(Game.messageBox).contains("帐号注册成功"));
            assertEquals(Jobs.USER, Game.profile.account);
            jobs.steps("tap 480 391", "wait 300");
            // Registering lands the user back on the login panel, so the login below starts from
            // state 0.
            assertEquals("the login panel", 0, Jobs.loginState());

            jobs.login("wrong999");
            assertTrue(Game.messageBox.isEnabled());
            assertEquals("密码错误", Jobs.text(Game.messageBox));
            // Closes the error box so the second login starts from a clear screen.
            jobs.steps("tap 480 369");

            jobs.login(Jobs.PASSWORD);
            assertEquals(Jobs.USER, Game.userName);
            assertTrue(Game.profile.hasAccount());

            jobs.steps("tap 480 597", "wait 800");
            assertEquals("the server screen", 6, Jobs.loginState());
            // The server screen lists exactly one server.
            assertEquals(1, Game.servers.size());
            jobs.steps("tap 70 610", "wait 500");
            assertEquals("the full server list", 66, Jobs.loginState());

            // A list like the server list's, dragged left by more than a slot and let go: it
            // settles on the next slot that way.
            DirectionalScrollPanel list = new DirectionalScrollPanel((byte) 1, 300);
            list.setVisible(true);
            list.setEnabled(true);
            // Four children give slots 0 to 3.
            for (int i = 0; i < 4; i++) {
                list.addChild(new ShellWidget());
            }
            TouchEvent touch = new TouchEvent();
            // Five events at x = 500, 400, 300, 200 and 100: the first with action 0, the rest
            // with action 2, so the touch moves 400 to the left in all; updateState after each
            // event lets the panel follow.
            for (int x = 500; x >= 100; x -= 100) {
                touch.action = x == 500 ? 0 : 2;
                touch.setPosition(x, 100);
                list.dispatchEvent(touch);
                list.updateState(0);
            }
            // Action 1 is sent at the last position, x = 100.
            touch.action = 1;
            list.dispatchEvent(touch);
            // Two hundred updates give the panel time to finish settling before getSelected is
            // read.
            for (int i = 0; i < 200; i++) {
                list.updateState(0);
            }
            // Slot 3 is the last of the four children.
            assertEquals(3, list.getSelected());

            jobs.steps("tap 171 158", "wait 1500");
            assertEquals(Game.servers.get(0), Game.selectedServer);
            assertTrue(ServerConnection.instance.isGameConnected());
            assertEquals("no roles yet: role creation", 8, Jobs.loginState());
        } finally {
            jobs.server.stop();
        }
    }
}

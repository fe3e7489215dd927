/*
 * Starts a stub server on free ports and prepares the start against its platform port. It then
 * takes the phone-state permission away from both the application and the telephony manager.
 * Finally it runs the start in short slices until the login screen exists, and checks that the
 * activity is not finishing and the login scene was reached.
 */
package com.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.a.login.LoginScreen;
import com.game.session.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Without the phone-state permission the device id cannot be read: the start goes on all the same. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNoPhoneStateTest {

    @Test
    public void noPhoneStatePermissionStillReachesTheLoginScene() throws Exception {
        // Port 0 lets each listener take any free port, so the chosen platform port is read back
        // from the server for prepare.
        StubServer server = StubServer.fromArgs("--platform-port=0", "--game-port=0");
        server.start();
        try {
            GameStart start = new GameStart();
            start.prepare(server.platformPort());
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            // Both the application permission and the telephony manager's own flag are turned off,
            // so a device-id read is refused whichever one is consulted.
            shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                    .setReadPhoneStatePermission(false);
            start.open();
            // Polls with run(100) until the login screen appears, giving up after 100 rounds; the
            // assertions below then say whether it was reached.
            for (int i = 0; i < 100 && !(Game.loginScreen instanceof LoginScreen); i++) {
                start.run(100);
            }
            assertFalse("the activity goes on", start.activity.isFinishing());
            assertTrue(Game.loginScreen instanceof LoginScreen);
        } finally {
            server.stop();
        }
    }
}

/*
 * Builds a Jobs session, whose login screen is already in place when checked. It takes a
 * screenshot and asserts that enough sampled pixels differ from the corner colour, and it stops
 * the stub server in the finally block whatever the outcome.
 */
package com.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.a.login.LoginScreen;
import com.game.session.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start reaches the login scene and draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesTheLoginSceneAndDrawsIt() throws Exception {
        Jobs jobs = new Jobs();
        try {
            assertTrue(Game.loginScreen instanceof LoginScreen);
            Bitmap screen = jobs.start.shot("start-test");
            int background = screen.getPixel(0, 0), differing = 0;
            // Samples every 8th pixel both ways against the top-left colour; a 64×64 image gives
            // only 8×8 = 64 samples, so passing needs a larger screen with real drawing.
            for (int x = 0; x < screen.getWidth(); x += 8) {
                for (int y = 0; y < screen.getHeight(); y += 8) {
                    if (screen.getPixel(x, y) != background) {
                        differing++;
                    }
                }
            }
            assertTrue("the login scene draws something", differing > 100);
        } finally {
            jobs.server.stop();
        }
    }
}

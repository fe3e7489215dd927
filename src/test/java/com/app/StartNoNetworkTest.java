/*
 * Takes every network away from the shadow ConnectivityManager and expects the network dialog; the
 * shared helper opens a prepared start, runs it and reads the newest alert dialog as "title:
 * message", a form that the SD-card test also compares against.
 */
package com.app;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** A start-up check shows its dialog when its condition fails (each check runs in its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class StartNoNetworkTest {

    /**
     * Callers prepare the start and set up the failing condition before calling, because this
     * helper is what opens and runs it.
     */
    static String startAndReadDialog(GameStart start) throws Exception {
        start.open();
        start.run(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void noNetworkShowsTheNetworkDialog() throws Exception {
        GameStart start = new GameStart();
        start.prepare(1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // The two calls together leave the manager with no networks and no active network info for
        // the check to find.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络检测: 当前网络不可用，请设置好你的网络连接再进行游戏!", startAndReadDialog(start));
    }
}

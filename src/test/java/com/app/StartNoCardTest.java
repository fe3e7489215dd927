/*
 * Reports external storage as removed before the start runs, then expects the SD-card dialog;
 * opening the start and reading the dialog's title and message go through the helper in
 * StartNoNetworkTest.
 */
package com.app;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The SD card check shows its dialog when no card is mounted. */
@RunWith(RobolectricTestRunner.class)
public class StartNoCardTest {

    @Test
    public void noSdCardShowsItsDialog() throws Exception {
        GameStart start = new GameStart();
        start.prepare(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("温馨提示: 没有找到SD卡，无法进行游戏。", StartNoNetworkTest.startAndReadDialog(start));
    }
}

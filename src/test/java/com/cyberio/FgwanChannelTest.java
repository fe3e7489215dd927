package com.cyberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import com.app.GameStart;
import com.cyberio.util.AppConfig;
import com.cyvolia.channel.ChannelManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher installs the 5Gwan channel: the game's commands sent through ChannelManager reach
 * FgwanClient, which calls the platform's web API (here a local recorder, through platform.web.url).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FgwanChannelTest {

    @Test
    public void gameCommandsReachThePlatform() throws Exception {
        final List<String> requests = new CopyOnWriteArrayList<String>();
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery());
            byte[] body = "{\"state\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
        System.setProperty("platform.web.url", "http://127.0.0.1:" + web.getAddress().getPort());
        StubServer server = StubServer.fromArgs("--platform-port=0", "--game-port=0");
        server.start();
        try {
            GameStart start = new GameStart();
            start.prepare(server.platformPort());
            // A normal permission, granted at install on a device.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
            start.open();
            start.run(500);

            // A login reported while no channel key is stored still goes out.
            AppConfig.getPrefs(start.activity).edit().remove("ad_key").commit();
            FgwanClient.reportLogin(start.activity);
            start.run(500);
            assertTrue(find(requests, "/user/login_success.php").contains("app_id=1"));

            // A picked server (ServerEntry.connect) is reported with the app id.
            ChannelManager.login("selectserver", "s7");
            String collect = find(requests, "/collect/game_login_collect.php");
            assertTrue(collect, collect.contains("app_id=1") && collect.contains("=s7"));

            // Back to the login: the platform token is signed out and forgotten.
            ResUtil.setToken(start.activity, "t1");
            ChannelManager.login("backlogin");
            String logout = find(requests, "/user/logout.php");
            assertTrue(logout, logout.contains("token=t1")
                    && logout.contains("sign=" + ResUtil.hash(ResUtil.hash("fgwan_t1"))));
            assertEquals("", ResUtil.getToken(start.activity));

            // The user centre entry opens the platform's account dialog.
            ChannelManager.login("gousercenter");
            start.run(300);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AccountDialog && dialog.isShowing());
        } finally {
            server.stop();
            web.stop(0);
        }
    }

    static String find(List<String> requests, String path) {
        for (String r : requests) {
            if (r.startsWith(path + "?")) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path + " in " + requests);
    }
}

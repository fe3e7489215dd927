package com.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.cyvolia.channel.ChannelRunnable;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.KnightSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start here: Robolectric is the Android host. It starts the stand-in server, launches
 * the launcher activity through its real onCreate, gives the engine its surface, lets it run its
 * frames, feeds it the taps of a plain list and saves the engine's frame buffer as PNG files.
 *
 *   mvn -B test -Dtest=GameStart -Dstart.taps=start/login.taps
 *
 * Tap list, one step a line (# starts a comment; positions in game pixels, as in the saved screens):
 *   tap X Y      touch down and up at X,Y
 *   drag X Y X2 Y2  touch down at X,Y, move to X2,Y2 in ten steps, up there
 *   wait MS      let the program run MS milliseconds
 *   type TEXT    type TEXT in the open text field and confirm it
 *   button N     press button N (1 positive, 2 negative, 3 neutral) of the open dialog
 *   shot NAME    save the screen as target/screens/NAME.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    static final int SURFACE_WIDTH = 1280, SURFACE_HEIGHT = 720;

    public Activity activity;
    Screen screen;
    public final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.fromArgs("--platform-port=0", "--game-port=0");
        server.start();
        // The channel platform's web API, which the 5Gwan SDK calls (server pick, logout, pay).
        com.sun.net.httpserver.HttpServer web = stubs.platform.PlatformWebServer.start(0);
        System.setProperty("platform.web.url", "http://127.0.0.1:" + web.getAddress().getPort());
        try {
            prepare(server.platformPort());
            open();
            for (String line : Files.readAllLines(new File(System.getProperty("start.taps", "start/login.taps")).toPath())) {
                step(line.trim());
            }
        } finally {
            server.stop();
            web.stop(0);
        }
    }

    /**
     * A fresh install: an empty SD card but for the music that the resource download puts there,
     * the phone-state permission, the server's address.
     */
    public void prepare(int platformPort) throws java.io.IOException {
        if (Boolean.getBoolean("start.log")) {
            GameHost.logEnabled = true;
            ShadowLog.stream = System.out;
        }
        System.setProperty("game.server.host", "127.0.0.1");
        System.setProperty("game.server.port", String.valueOf(platformPort));
        File card = new File("target/sdcard");
        deleteTree(card);
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The host's part: Robolectric's media player plays only the files it is told of.
        File music = new File(card, GameConfig.resFolder + "/" + GameConfig.packageName + "/other");
        music.mkdirs();
        for (File track : new File("src/main/assets/other").listFiles()) {
            File copy = new File(music, track.getName());
            Files.copy(track.toPath(), copy.toPath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    android.net.Uri.parse(copy.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the launcher activity as Android does and gives the engine its surface. */
    public void open() {
        activity = Robolectric.buildActivity(ChannelRunnable.class).setup().get();
        SurfaceView view = findSurface(activity.getWindow().getDecorView());
        if (view != null) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            screen = new Screen();
            try {
                Field f = KnightSurfaceView.class.getDeclaredField("holder");
                f.setAccessible(true);
                f.set(view, screen);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(screen);
                callback.surfaceChanged(screen, 0, SURFACE_WIDTH, SURFACE_HEIGHT);
            }
        }
    }

    /** The device's screen: a surface the engine's draw thread can lock and post. */
    static class Screen implements SurfaceHolder {
        final Bitmap pixels = Bitmap.createBitmap(SURFACE_WIDTH, SURFACE_HEIGHT, Bitmap.Config.ARGB_8888);

        /** A shot waiting for the end of a frame: the draw thread locks the surface once a frame is drawn. */
        volatile java.util.concurrent.CompletableFuture<Bitmap> shot;
        Bitmap buffer;

        public Canvas lockCanvas() {
            java.util.concurrent.CompletableFuture<Bitmap> wanted = shot;
            if (wanted != null && buffer != null) {
                shot = null;
                wanted.complete(buffer.copy(Bitmap.Config.ARGB_8888, false));
            }
            return new Canvas(pixels);
        }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) {}
        public void addCallback(Callback callback) {}
        public void removeCallback(Callback callback) {}
        public boolean isCreating() { return false; }
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
        public Surface getSurface() { return null; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, SURFACE_WIDTH, SURFACE_HEIGHT); }
    }

    public void step(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "wait":
                run(Long.parseLong(arg));
                break;
            case "tap":
                String[] xy = arg.split("\\s+");
                touch(MotionEvent.ACTION_DOWN, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                run(100);
                touch(MotionEvent.ACTION_UP, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                run(300);
                break;
            case "drag":
                int[] p = java.util.Arrays.stream(arg.split("\\s+")).mapToInt(Integer::parseInt).toArray();
                touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
                for (int i = 1; i <= 10; i++) {
                    run(50);
                    touch(MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10);
                }
                run(100);
                touch(MotionEvent.ACTION_UP, p[2], p[3]);
                run(300);
                break;
            case "type":
                // the tapped field opens the input on the engine's thread: wait for it
                for (int i = 0; i < 30 && ((android.view.View) field(GameHost.class, "confirmButton")).getVisibility() != 0; i++) {
                    run(100);
                }
                EditText field = (EditText) field(GameHost.class, "inputField");
                field.setText(arg);
                field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                run(300);
                break;
            case "button":
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((android.app.AlertDialog) dialog).getButton(-Integer.parseInt(arg)).performClick();
                run(300);
                break;
            case "shot":
                shot(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Lets the engine's threads run, serving the main thread's messages meanwhile. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    void touch(int action, int x, int y) throws Exception {
        float scale = (Float) field(KnightSurfaceView.class, "scale");
        int offsetX = (Integer) field(KnightSurfaceView.class, "offsetX");
        int offsetY = (Integer) field(KnightSurfaceView.class, "offsetY");
        MotionEvent event = MotionEvent.obtain(0, 0, action, x * scale + offsetX, y * scale + offsetY, 0);
        activity.onTouchEvent(event);
        event.recycle();
    }

    /** Saves a copy of the engine's frame buffer, taken between two frames. */
    public Bitmap shot(String name) throws Exception {
        Bitmap buffer = (Bitmap) field(findSurface(activity.getWindow().getDecorView()), "buffer");
        java.util.concurrent.CompletableFuture<Bitmap> wanted = new java.util.concurrent.CompletableFuture<>();
        screen.buffer = buffer;
        screen.shot = wanted;
        Bitmap copy;
        try {
            copy = wanted.get(2, java.util.concurrent.TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            screen.shot = null;
            copy = buffer.copy(Bitmap.Config.ARGB_8888, false);
        }
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return copy;
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static SurfaceView findSurface(android.view.View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Checks host engine rules under Robolectric with native graphics: touches mapped through the
 * surface view's static offset and scale into the frame listener, IntHashMap across growth and
 * removal, TextPart wrapping, and Sprite decoding from bytes. HostActivity is a minimal
 * BaseActivity whose listener records each touch callback as a string for the first test to
 * compare.
 */
package com.cyvolia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.cyvolia.io.stream.ByteArrayReader;
import com.cyvolia.io.stream.ByteArrayWriter;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.part.TextPart;
import com.cyvolia.util.collect.IntHashMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The engine rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest {

    public static class HostActivity extends BaseActivity {
        final List<String> touches = new ArrayList<String>();

        public void initGraphics() {}

        public void initGame() {
            GameHost.setMaxFps(60);
            // Each callback writes the touch phase the test expects it to receive: onResize a
            // press, onMove a drag, onScroll a release.
            GameHost.init(this, new FrameListener() {
                public void onSelect(int direction) {}
                public void onMove(int x, int y) { touches.add("move " + x + "," + y); }
                public void onDraw(Graphics g, int delay) {}
                public void onResize(int x, int y) { touches.add("down " + x + "," + y); }
                public void onScroll(int x, int y) { touches.add("up " + x + "," + y); }
            });
        }

        public void tick(long delta) {}
        public void setScreen(int orientation) {}
        public void pauseGame() {}
        public void resumeGame() {}
        public void handleBackKey() {}
        public void exitGame() {}
    }

    @Test
    public void touchesMapToGameCoordinates() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).create().get();
        // These statics are shared by every test in the process, so the finally block restores 0,
        // 0 and 1 even if a touch throws. The press at (240,110) maps to ((240-40)/2, (110-10)/2)
        // = (100,50).
        KnightSurfaceView.offsetX = 40;
        KnightSurfaceView.offsetY = 10;
        KnightSurfaceView.scale = 2f;
        try {
            activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 110, 0));
            // (241-40)/2 is 100.5 and (111-10)/2 is 50.5; the expected 100,50 shows the fraction
            // is dropped.
            activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 241, 111, 0));
            // A touch at the offset itself maps to 0,0.
            activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 10, 0));
        } finally {
            KnightSurfaceView.offsetX = 0;
            KnightSurfaceView.offsetY = 0;
            KnightSurfaceView.scale = 1f;
        }
        assertEquals(List.of("down 100,50", "move 100,50", "up 0,0"), activity.touches);
    }

    @Test
    public void intHashMapKeepsEntriesAcrossResizeAndRemove() {
        // Capacity 2 is far below the 40 keys put, so the map must grow; the keys, from -81920 to
        // 77824, are multiples of 4096 and share their low twelve bits.
        IntHashMap<String> map = new IntHashMap<String>(2);
        for (int i = -20; i < 20; i++) {
            map.put(i * 4096, "v" + i);
        }
        // put returns the value it replaces.
        assertEquals("v3", map.put(3 * 4096, "w3"));
        assertEquals("w3", map.get(3 * 4096));
        assertEquals("v-20", map.remove(-20 * 4096));
        assertNull(map.remove(-20 * 4096));
        assertNull(map.get(-20 * 4096));
        assertEquals("v19", map.get(19 * 4096));
        int count = 0;
        // The loop body only counts; it.next() in the update step advances. 39 is the 40 keys less
        // the one removed.
        for (java.util.Iterator<String> it = map.iterator(); it.hasNext(); it.next()) {
            count++;
        }
        assertEquals(39, count);
        map.clear();
        assertNull(map.get(0));
        assertEquals("{}", map.toString());
    }

    @Test
    public void textWrapsWhenTheNextCharDoesNotFit() {
        TextMetrics font = TextMetrics.forSize(18);
        int w = font.measureChar('m');
        // 2w+1 fits two 'm' but not three and 3w fits exactly three, so the asserted 2/3/1 split
        // shows an exact fit stays on its line. Only the first line starts at x 5; the third sits
        // at 7 + 2 x 20 = 47.
        List<ShellWidget> lines = TextPart.wrapText("mmmmmm", font, 3 * w, 2 * w + 1, 5, 7, 20);
        assertEquals(3, lines.size());
        assertEquals("mm", ((TextPart) lines.get(0)).getText());
        assertEquals("mmm", ((TextPart) lines.get(1)).getText());
        assertEquals("m", ((TextPart) lines.get(2)).getText());
        assertEquals(5, lines.get(0).getX());
        assertEquals(0, lines.get(1).getX());
        assertEquals(47, lines.get(2).getY());
        // Empty text gives no lines, not one empty line.
        assertTrue(TextPart.wrapText("", font, 10, 10, 0, 0, 20).isEmpty());
    }

    @Test
    public void spriteLoadsHeaderAndImageFromBytes() {
        Bitmap source = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the opaque fill survives and the pixel check can demand the exact
        // colour.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        ByteArrayWriter out = new ByteArrayWriter(64);
        out.writeShort(64);
        out.writeShort(32);
        out.writeByte(-1);
        out.writeShort(16);
        out.writeShort(16);
        out.writeInt(png.size());
        out.writeBytes(png.toByteArray());

        ByteArrayReader in = new ByteArrayReader(out.toByteArray());
        Sprite sprite = new Sprite();
        sprite.readHeader(in);
        assertTrue(sprite.load(in));
        assertEquals(64, sprite.getWidth());
        assertEquals(16, sprite.getFrameWidth(3));
        assertEquals(32, sprite.getBitmap().getHeight());
        assertEquals(0xff3366cc, sprite.getBitmap().getPixel(5, 5));
    }
}

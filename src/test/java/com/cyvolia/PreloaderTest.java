/*
 * Tests how the start screen's resources load, using the engine that startEngine brings up before
 * each test. With no card, Preloader reads the shipped index into ResourceStore, and the test
 * checks its layers and an image slot. PageCache.requestLoad refuses empty, non-URL or unreachable
 * sources with code 2. A local HTTP server cuts the first download of a 42-byte index at byte 20,
 * so the test can follow the resume through the download record, the Range request and the card's
 * index replacing the assets' one.
 */
package com.cyvolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;

import com.cyvolia.download.file.IndexedLabel;
import com.cyvolia.download.file.PageCache;
import com.cyvolia.host.EngineRulesTest;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.io.stream.ByteArrayWriter;
import com.cyvolia.part.PartContainer;
import com.cyvolia.ui.cache.ResourceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The start's resources: the index read into ResourceStore, and the index downloaded to the card by PageCache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreloaderTest {

    @Before
    public void startEngine() {
        // The permission is granted before the activity is created, so the engine sees it as it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(EngineRulesTest.HostActivity.class).create();
    }

    @Test
    public void shippedIndexFillsLayersAndSlotsThatLoadFromThePack() {
        // With the card removed, Preloader can only use the index packed in the assets, which
        // gives page index 1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Preloader.preload();
        assertEquals(1, ResourceStore.getPageIndex());

        // The login panel (stubs/resdata/layers.txt, layer 27): its children in order.
        PartContainer login = ResourceStore.getLayer(27);
        // The children are copied out by position, so the assert checks both which ids are present
        // and their order.
        int[] ids = new int[login.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = login.getChild(i).getId();
        }
        assertArrayEquals(new int[] {40, 41, 42, 5, 43, 44, 6, 3, 45}, ids);

        // Slot 4149 (520x300, one frame) is read from apk_imgs.png at the offset the index gives.
        Sprite background = ResourceStore.loadSlot(4149, true);
        assertEquals(520, background.getFrameWidth(0));
        assertEquals(300, background.getBitmap().getHeight());
        // One pixel at the centre of the 520x300 frame shows the image bytes were decoded from the
        // right offset, not only that the size was read.
        assertEquals(0xff3a3226, background.getBitmap().getPixel(260, 150));
    }

    @Test
    public void requestLoadAnswersTwoWithNothingToFetchOrNoServer() throws Exception {
        // Binding port 0 and closing the socket right away gives a port on which nothing listens,
        // so the third request is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Code 2 is returned in each case: no URL, a bare file name with no scheme or host, and a
        // refused connection.
        assertEquals(2, PageCache.requestLoad(null).code);
        assertEquals(2, PageCache.requestLoad("no-folder.zip").code);
        assertEquals(2, PageCache.requestLoad("http://127.0.0.1:" + closed + "/res/update.zip").code);
    }

    /**
     * A download cut off half way is recorded; the next request resumes it with a Range request,
     * and once the record says it is complete the card's index is read in place of the assets'.
     */
    @Test
    public void cutDownloadResumesAndTheCardIndexThenWins() throws Exception {
        // The 42-byte index served below. The last asserts read 77 back as the page index and slot
        // 9001 with flags 1, width 64 and frame height 16 from these fields.
        ByteArrayWriter out = new ByteArrayWriter(64);
        out.writeInt(77);
        out.writeInt(1);
        out.writeInt(9001);
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeShort(64);
        out.writeShort(32);
        out.writeByte(-1);
        out.writeShort(16);
        out.writeShort(16);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        final byte[] index = out.toByteArray();
        final int half = 20;
        final List<String> ranges = new ArrayList<String>();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // The HEAD answer gives the full length of 42, so the client knows the size before any
            // body bytes arrive.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(index.length));
                ex.sendResponseHeaders(200, -1);
            } else if (range == null) {
                // The link breaks after the first half.
                ex.sendResponseHeaders(200, index.length);
                // Only 20 of the 42 announced bytes are written, and the exchange is then closed,
                // so the client's first read ends short.
                ex.getResponseBody().write(index, 0, half);
                ex.getResponseBody().flush();
            } else {
                ranges.add(range);
                // The resumed part is sent as bytes 20-41/42 with status 206, which is 22 bytes.
                ex.getResponseHeaders().set("Content-Range", "bytes " + half + "-" + (index.length - 1) + "/" + index.length);
                ex.sendResponseHeaders(206, index.length - half);
                try (OutputStream body = ex.getResponseBody()) {
                    body.write(index, half, index.length - half);
                }
            }
            ex.close();
        });
        server.start();
        try {
            File card = new File("target/sdcard-preloader").getAbsoluteFile();
            // The card directory is emptied first, so a file or record left by an earlier run
            // can't make the first request look like a resume.
            deleteTree(card);
            card.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(card.toPath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            assertEquals(2, StorageUtil.prepareSdDirs("game", "res"));
            File data = new File(card, "game/res");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/res_index.dat";

            IndexedLabel first = PageCache.requestLoad(url);
            assertEquals(0, first.code);
            assertEquals("(支持断点续传)", first.text);
            // One task pass runs the download that the request queued.
            PageCache.processTasks(1);
            assertEquals(half, new File(data, "res_index.dat").length());
            // The record holds the name split at its dot, the total 42, then 0 and the 20 bytes
            // received. Its next-to-last field is 2 here and 1 once the file is complete.
            assertEquals("res_index dat " + index.length + " 0 " + half + " 2 1",
                    Files.readAllLines(new File(data, "download_record.txt").toPath()).get(0));
            assertFalse(PageCache.isReady("res_index.dat"));
            Preloader.preload();
            // Preloader ignores the card's copy while the record marks it incomplete, so the page
            // index stays at the assets' 1.
            assertEquals("an incomplete card copy leaves the assets' index", 1, ResourceStore.getPageIndex());

            IndexedLabel again = PageCache.requestLoad(url);
            // Now that a partial record exists, the request answers code 1 with resume text
            // instead of 0.
            assertEquals(1, again.code);
            assertEquals("(已下载0M, 支持断点续传)", again.text);
            PageCache.processTasks(1);
            // Exactly one ranged request was made, and it starts at byte 20, where the cut left
            // off.
            assertEquals(Arrays.asList("bytes=" + half + "-"), ranges);
            assertArrayEquals(index, Files.readAllBytes(new File(data, "res_index.dat").toPath()));
            assertEquals("res_index dat " + index.length + " 0 " + index.length + " 1 1",
                    Files.readAllLines(new File(data, "download_record.txt").toPath()).get(0));
            assertTrue(PageCache.isReady("res_index.dat"));

            Preloader.preload();
            assertEquals(77, ResourceStore.getPageIndex());
            Sprite sprite = ResourceStore.slots.get(9001);
            assertEquals(1, sprite.flags);
            assertEquals(64, sprite.getWidth());
            assertEquals(16, sprite.getFrameHeight(0));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null for a plain file or a missing path, and that ends the recursion.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}

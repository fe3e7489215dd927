/*
 * Frames that ReplyMessage writes and SocketClient sends are read on a real loopback socket, then
 * echoed back so they come out as a ProtocolMessage. A Recorder queues every callback in the order
 * it arrives. This lets connect, messages and errors be checked in sequence, while the client's
 * own thread delivers them. It also checks a refused connection and the HTTP marker search in
 * ReplyMessage.
 */
package com.cyvolia.download.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages written by ReplyMessage and read back by ProtocolMessage through SocketClient. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    static class Recorder implements MessageCallback {
        /**
         * Callbacks arrive on the client's thread, so a thread-safe queue hands them to the test
         * thread.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

        public void onMessage(ProtocolMessage m) { events.add(m); }

        public void onError(Exception e, int err, int action_id, String desc) { events.add(desc); }

        public void onConnected() { events.add("connected"); }

        /**
         * Waits up to 10 seconds and returns null on timeout. An assert then fails instead of the
         * test hanging.
         */
        Object next() throws InterruptedException { return events.poll(10, TimeUnit.SECONDS); }
    }

    @Test
    public void framesEachFieldKindBothWays() throws Exception {
        // With a backlog of 1 on loopback, the client's connect is queued and can finish before
        // accept is called.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Recorder callback = new Recorder();
            SocketClient client = new SocketClient("test");
            assertTrue(client.connect(callback, "127.0.0.1", server.getLocalPort()));
            assertEquals("connected", callback.next());
            Socket peer = server.accept();

            ReplyMessage out = new ReplyMessage(4, 1802);
            out.writeByte(-3);
            out.writeShort(-2);
            out.writeInt(70000);
            out.writeLong(1L << 40);
            out.writeBoolean(true);
            out.writeString("名字");
            client.send(out);

            DataInputStream in = new DataInputStream(peer.getInputStream());
            // The 4-byte length prefix is not counted in itself. It covers only the type byte, the
            // 2-byte id and the body.
            int length = in.readInt();
            // type, id, then 1 + 2 + 4 + 8 + 1 + (4 + 6) body bytes
            assertEquals(3 + 26, length);
            byte[] rest = new byte[length];
            in.readFully(rest);
            assertEquals(4, rest[0]);
            // The id is two big-endian bytes: 1802 is 0x070A, so the bytes are 7 and 10.
            assertEquals(1802, ((rest[1] & 0xff) << 8) | (rest[2] & 0xff));

            // The same bytes sent back as a server frame come out as a ProtocolMessage.
            DataOutputStream back = new DataOutputStream(peer.getOutputStream());
            // The same length and bytes are sent back unchanged, so the reading side is tested
            // against exactly what the writing side produced.
            back.writeInt(length);
            back.write(rest);
            back.flush();
            ProtocolMessage m = (ProtocolMessage) callback.next();
            assertEquals(4, m.getType());
            assertEquals(1802, m.getId());
            assertEquals(-3, m.readByte());
            assertEquals(-2, m.readShort());
            assertEquals(70000, m.readInt());
            assertEquals(1L << 40, m.readLong());
            assertTrue(m.readBoolean());
            assertEquals("名字", m.readString());
            assertFalse(m.hasExtra());

            // A header with no body gives an empty message.
            back.writeInt(3);
            back.writeByte(2);
            back.writeShort(88);
            back.flush();
            ProtocolMessage empty = (ProtocolMessage) callback.next();
            assertEquals(88, empty.getId());
            assertFalse(empty.hasExtra());

            // The server closing the link is reported once and the client disconnects.
            peer.close();
            // The closed link reaches onError, whose description the Recorder queues.
            assertEquals("R1", callback.next());
            // The disconnect happens on the client's thread. The loop polls for up to 100 × 20 ms,
            // about 2 seconds, before checking.
            for (int i = 0; i < 100 && client.isConnected(); i++) {
                Thread.sleep(20);
            }
            assertFalse(client.isConnected());
        }
    }

    @Test
    public void refusedConnectionIsReported() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Recorder callback = new Recorder();
        // connect returns false, and the failure is also passed to onError with its description.
        assertFalse(new SocketClient("test").connect(callback, "127.0.0.1", port));
        assertEquals("连网超时", callback.next());
    }

    @Test
    public void httpMarkerOnlyWhenWhole() {
        ReplyMessage m = new ReplyMessage(4, 1);
        byte[] marker = "/ HTTP/1.1\r\n\r\n".getBytes();
        // The 14 marker bytes are placed at offset 1 of a 16-byte array, so the search must find
        // them with bytes before and after. The second call lacks the final blank line and is not
        // matched.
        byte[] framed = new byte[marker.length + 2];
        System.arraycopy(marker, 0, framed, 1, marker.length);
        assertTrue(m.containsHttpMarker(framed));
        assertFalse(m.containsHttpMarker("/ HTTP/1.1\r\n".getBytes()));
    }
}

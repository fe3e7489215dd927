/*
 * Runs a loop on its own named thread that reads 7-byte headers from the socket input and passes
 * each body to the client's parser. start takes effect only when not already running. stop clears
 * the flag and closes the stream, which ends a blocked read. A failure is reported to the client,
 * which is then disconnected, unless the client or this reader had already been stopped; this
 * keeps a deliberate shutdown from being reported as an error.
 */
package com.cyvolia.download.net;

import com.cyvolia.host.Logger;
import com.cyvolia.io.ByteUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.SocketException;

class ReaderThread implements Runnable {

    final SocketClient client;
    private DataInputStream stream = null;
    private String threadName = null;
    private Thread thread = null;
    private boolean running = false;

    public ReaderThread(SocketClient client, String threadName) {
        this.client = client;
        this.threadName = threadName + " message reader thread";
    }

    public void stop() {
        running = false;
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start(DataInputStream stream) {
        if (!running) {
            this.stream = stream;
            running = true;
            thread = new Thread(this, threadName);
            thread.start();
        }
    }

    @Override
    public void run() {
        int data_length;
        int type;
        // Header layout: 4-byte length, 1-byte type, 2-byte id.
        byte[] buffer = new byte[7];
        while (running) {
            short id = 0;
            try {
                //读取response
                stream.readFully(buffer);
                data_length = ByteUtil.readInt(buffer, 0);
                type = buffer[4];
                id = ByteUtil.readShort(buffer, 5);
                Logger.log("read message type=" + type + ", id=" + id + "，data.length=" + (data_length - 3));
                // The length counts the 3 type and id bytes, so a header length of 10 means a
                // 7-byte body.
                client.parser.parseMessage(stream, type, id, data_length - 3);
                continue;
            } catch (SocketException error) {
                if (client.running && running) {
                    client.notifyError(error, 5, 0, "R0");
                    client.disconnect();
                }
                // Goes back to the running check, which disconnect has already cleared by this
                // point.
                continue;
            } catch (EOFException error) {
                if (client.running && running) {
                    client.notifyError(error, 1, 0, "R1");
                    client.disconnect();
                }
            } catch (Exception error) {
                if (client.running && running) {
                    client.notifyError(error, 1, id, "R2");
                    client.disconnect();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (client.running) {
                    client.notifyError(null, 1, id, "R3");
                    client.disconnect();
                }
            }
            // EOF and other failures end the loop here; only a completed message or a
            // SocketException loops again.
            break;
        }
    }
}

/*
 * Owns one TCP connection with its reader and writer threads. connect wraps the callback in a
 * MessageReader, opens the socket with a 60-second timeout, starts both threads and calls
 * onConnected. Incoming bodies flow from the reader thread through parser to the callback, and
 * send queues outgoing messages for the writer thread. disconnect stops both threads, closes the
 * socket and clears connected, and notifyError forwards nothing while connected is false.
 */
package com.cyvolia.download.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public final class SocketClient {

    private Socket socket;
    private MessageCallback callback = null;
    private ReaderThread reader = null;
    private WriterThread writer = null;
    MessageParser parser = null;
    private boolean connected = false;
    /**
     * Threads check this to tell a deliberate disconnect from a failure; disconnect clears it and
     * doConnect sets it again.
     */
    volatile boolean running = true;

    public SocketClient(String service) {
        reader = new ReaderThread(this, service);
        writer = new WriterThread(this, service);
    }

    private boolean doConnect(MessageParser reader, MessageCallback callback,
                              String host, int port) {

        boolean ret = false;

        // Calling connect while already connected does nothing and returns false.
        if (!connected) {
            this.parser = reader;
            this.callback = callback;

            socket = new Socket();

            try {
                socket.setKeepAlive(false);
            } catch (SocketException e) {
                e.printStackTrace();
                // Each failure path reports through the callback given to this call, then
                // disconnects; since connected is still false, disconnect only closes the socket.
                this.callback.onError(e, 2, 0, "设置超时时间失败");
                disconnect();
                return ret;
            }
            try {
                socket.connect(new InetSocketAddress(host, port), 60000);
            } catch (Exception e) {
                // All three branches report the same way and differ only in the text.
                if (e instanceof ConnectException) {
                    e.printStackTrace();
                    this.callback.onError(e, 2, 0, "连网超时");
                    disconnect();
                    return ret;
                } else if (e instanceof IOException) {
                    e.printStackTrace();
                    this.callback.onError(e, 2, 0, "连网失败");
                    disconnect();
                    return ret;
                } else {
                    e.printStackTrace();
                    this.callback.onError(e, 2, 0, "连网失败");
                    disconnect();
                    return ret;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                this.callback.onError(null, 2, 0, "连网失败");
                disconnect();
                return ret;
            }

            DataInputStream inputStream = null;
            DataOutputStream outputStream = null;
            try {
                inputStream = new DataInputStream(socket.getInputStream());
                outputStream = new DataOutputStream(socket.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onError(null, 2, 0, "连网失败");
                disconnect();
                return ret;
            }

            // connected turns true only after onConnected returns, so notifyError drops anything
            // the threads raise before then.
            writer.start(outputStream);
            this.reader.start(inputStream);

            this.callback.onConnected();

            connected = true;
            running = true;
            ret = true;
        }
        return ret;
    }

    public synchronized void disconnect() {
        if (connected) {
            running = false;

            reader.stop();
            writer.stop();

            if (socket != null && !socket.isClosed() && socket.isConnected()) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            socket = null;
            connected = false;
        } else if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    public void send(ReplyMessage m) {
        // Messages queued while disconnected stay in the queue and are sent after the next
        // connect; a stop clears the queue.
        if (!writer.enqueue(m)) {
        }
    }

    void notifyError(Exception e, int err, int action, String desc) {
        if (connected)
            callback.onError(e, err, action, desc);
    }

    public synchronized boolean connect(MessageCallback callback,
                                        String host, int port) {
        MessageReader reader = new MessageReader(callback);

        return doConnect(reader, callback, host, port);
    }

    public boolean isConnected() {
        // Needs both the flag and the socket's own connected state.
        return connected && socket != null && socket.isConnected();
    }
}

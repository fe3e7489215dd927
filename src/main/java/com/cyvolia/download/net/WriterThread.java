/*
 * Sends queued ReplyMessages in FIFO order on a background thread, blocking on the queue until one
 * arrives. stop clears the flag, interrupts the thread to end its wait, and drops any queued
 * messages. The queue outlives stop and start, so messages offered in between are sent by the next
 * thread. A write failure while both the client and this writer are running is reported and
 * disconnects the client.
 */
package com.cyvolia.download.net;

import com.cyvolia.host.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

class WriterThread implements Runnable {

    final SocketClient client;
    private Thread thread = null;
    private String threadName = null;
    private boolean running = false;
    private LinkedBlockingQueue queue = null;
    private DataOutputStream stream = null;

    public WriterThread(SocketClient client, String threadName) {
        this.client = client;
        this.queue = new LinkedBlockingQueue();
        this.threadName = threadName + " message writer thread";
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
        clearQueue();
    }

    public void start(DataOutputStream stream) {
        if (!running) {
            this.stream = stream;
            running = true;
            thread = new Thread(this, threadName);
            thread.start();
        }
    }

    public boolean enqueue(ReplyMessage m) {
        // The queue has no capacity bound, so offer does not block.
        return this.queue.offer(m);
    }

    public void clearQueue() {
        queue.clear();
    }

    @Override
    public void run() {
        ReplyMessage message = null;
        while (running) {

            try {
                message = (ReplyMessage) queue.take();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; an interrupt that did not come from stop still
                // disconnects the client.
                Thread.currentThread().interrupt();
                if (running)
                    client.disconnect();
                break;
            }

            if (message == null)
                continue;

            Logger.log("Message out type=" + message.getType() + ", " + message.getId() + ", " + message.size() + System.currentTimeMillis());
            try {
                // toByteArray fills in the length field and runs the marker check before the bytes
                // go out.
                stream.write(message.toByteArray());
                stream.flush();
            } catch (IOException e) {
                // Failures during shutdown are not reported.
                if (!client.running || !running) {
                    continue;
                }
                client.notifyError(e, 0, message.getId(), "写线程发生错误，当前写消息：" + message.getId());
                client.disconnect();
                break;
            }
        }
    }
}

/*
 * Reads the body that follows each message header and hands it to the callback as a
 * ProtocolMessage on the reader thread. A zero or negative length produces a message with null
 * data without touching the stream.
 */
package com.cyvolia.download.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class MessageReader implements MessageParser {

    private MessageCallback callback = null;

    public MessageReader(MessageCallback callback) {
        this.callback = callback;
    }

    //除去Header以外的消息
    @Override
    public void parseMessage(DataInputStream dataInputStream, int type, int id, int data_length) throws IOException {
        if (data_length <= 0) {
            ProtocolMessage msg = new ProtocolMessage(type, id, null);
            callback.onMessage(msg);
        } else {
            byte[] data = readBytes(dataInputStream, data_length);
            ProtocolMessage msg = new ProtocolMessage(type, id, data);
            callback.onMessage(msg);
        }


    }

    /**
     * Loops because read may return fewer bytes than asked; e.g. length 20000 needs at least three
     * reads of 8192, 8192 and 3616 bytes. A -1 before the count is met means the stream ended
     * mid-message and surfaces as EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

}

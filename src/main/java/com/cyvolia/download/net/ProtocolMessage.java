/*
 * Incoming message: type and id from the header plus a body read through ByteArrayReader; the
 * getters narrow type to byte and id to short.
 */
package com.cyvolia.download.net;

import com.cyvolia.io.stream.ByteArrayReader;

public class ProtocolMessage extends ByteArrayReader {
    int type;
    short id;

    public ProtocolMessage(int type, int id, byte[] data) {
        super(data);

        this.type = type;
        this.id = (short) id;
    }

    public byte getType() {
        return (byte) type;
    }

    public short getId() {
        return id;
    }

}

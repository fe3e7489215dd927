/*
 * Builds an outgoing message in a ByteArrayWriter. The constructor writes a 7-byte header (length
 * placeholder, type, id), and callers append the body. toByteArray patches the length, then scans
 * the finished bytes for httpMarker and shows an error dialog when it is found, still returning
 * the bytes.
 */
package com.cyvolia.download.net;

import com.cyvolia.host.GameHost;
import com.cyvolia.io.ByteUtil;
import com.cyvolia.io.stream.ByteArrayWriter;

public class ReplyMessage extends ByteArrayWriter {

    private int type;
    private short id;
    public static int defaultSize = 128;

    public ReplyMessage(int type, int id) {
        this(type, id, defaultSize);
    }

    public ReplyMessage(int type, int id, int size) {
        super(size);

        this.type = type;
        this.id = (short) id;
        // Zero placeholder, overwritten in toByteArray once the full size is known.
        writeInt(0);
        writeByte(this.type);
        writeShort(this.id);
    }

    static final byte[] httpMarker = {0x2f, 0x20, 0x48, 0x54, 0x54, 0x50, 0x2f, 0x31, 0x2e, 0x31, 0x0d, 0x0a,
            0x0d, 0x0a};

    @Override
    public byte[] toByteArray() {
        byte[] s = super.toByteArray();
        // The length excludes its own 4 bytes: a 7-byte header plus a 5-byte body gives 8,
        // matching the reader's subtraction of 3.
        ByteUtil.writeInt(s, 0, s.length - 4);

        checkForError(s);
        return s;
    }


    // only the first byte matching the marker's first byte is examined
    public boolean containsHttpMarker(byte[] s) {
        if (httpMarker.length > 0) {
            for (int i = 0; i < s.length; i++) {
                if ((byte) (s[i] & 0xff) == (byte) (httpMarker[0] & 0xff)) {
                    boolean over = true;
                    int k = 1;
                    for (i++; k < httpMarker.length && i < s.length; k++, i++) {
                        if ((byte) (s[i] & 0xff) != (byte) (httpMarker[k] & 0xff)) {
                            over = false;
                            break;
                        }
                    }
                    // k reaches the marker length only when every byte matched, so over is then
                    // true; a mismatch or running off the end of s stops the whole search with
                    // false.
                    if (httpMarker.length == k) {
                        return over;
                    } else {
                        break;
                    }
                }
            }
        }
        return false;
    }

    public byte getType() {
        return (byte) type;
    }

    public void checkForError(byte[] data) {
        if (containsHttpMarker(data)) {
            GameHost.showMessage("出现异常", "请马上联系管理员jdoe:" + id + "," + type);
        }
    }

    public short getId() {
        return id;
    }
}

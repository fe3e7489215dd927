/*
 * Decodes one message body from the stream, given the header's type, id and length.
 */
package com.cyvolia.download.net;

import java.io.DataInputStream;
import java.io.IOException;

public interface MessageParser {
    void parseMessage(DataInputStream dataInputStream, int type, int id, int data_length) throws IOException;
}

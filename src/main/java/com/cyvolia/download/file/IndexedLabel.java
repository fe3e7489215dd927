package com.cyvolia.download.file;

/**
 * Immutable pair of a result code and its text; both fields are final.
 */
public class IndexedLabel {
    public final int code;
    public final String text;

    public IndexedLabel(int code, String text) {
        this.code = code;
        this.text = text;
    }
}

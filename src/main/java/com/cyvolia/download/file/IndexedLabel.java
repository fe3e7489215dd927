package com.cyvolia.download.file;

/**
 * Immutable pair of an index and its label; both fields are final.
 */
public class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}

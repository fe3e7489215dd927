/*
 * Holds an ordered list of CacheEntry objects and adds to its front, one entry at a time or a
 * batch at once. It also remembers how many entries have nameMode 0. countFree recounts only when
 * the list size differs from the size it last saw. So a caller that changes an entry's nameMode in
 * place must call resetCounts or resetCaches before relying on the count.
 */
package com.a.mail;

import java.util.ArrayList;

public class CacheBucket {

    ArrayList<CacheEntry> entries;
    int startIndex;
    int endIndex;
    long lastUpdate;
    int maxSize;
    boolean dirty;
    byte kind;
    int cachedSize;
    int cachedCount;

    public CacheBucket(byte kind) {
        this.entries = new ArrayList();
        this.lastUpdate = 0L;
        this.dirty = true;
        this.cachedSize = 0;
        this.cachedCount = 0;
        this.kind = kind;
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * Builds a new list with the entry first and swaps it in. The old list is cleared, so a
     * reference taken earlier to entries ends up empty.
     */
    public void prepend(CacheEntry entry) {
        ArrayList nextEntries = new ArrayList(this.entries.size() + 1);
        nextEntries.add(entry);
        nextEntries.addAll(this.entries);
        this.entries.clear();
        this.entries = nextEntries;
    }

    public void prependAll(ArrayList<CacheEntry> nextItems) {
        ArrayList nextEntries = new ArrayList(nextItems.size() + this.entries.size());
        nextEntries.addAll(nextItems);
        nextEntries.addAll(this.entries);
        this.entries.clear();
        this.entries = nextEntries;
    }

    public void resetCounts() {
        this.cachedSize = 0;
        this.cachedCount = 0;
    }

    public int countFree() {
        // A cachedSize of 0 always forces a rescan, so an empty list is recounted on every call
        // and gives 0. Example: 5 entries with two in mode 0 give 2. A later call that still sees
        // 5 entries skips the loop even if a mode has changed.
        if (this.cachedSize == 0 || this.cachedSize != this.entries.size()) {
            this.cachedCount = 0;
            this.cachedSize = this.entries.size();

            for (int i = 0; i < this.entries.size(); ++i) {
                CacheEntry entry = this.entries.get(i);
                if (entry.nameMode == 0) {
                    ++this.cachedCount;
                }
            }
        }

        return this.cachedCount;
    }

    void clearAll() {
        for (int i = 0; i < this.entries.size(); ++i) {
            CacheEntry entry = this.entries.get(i);
            entry.reset();
        }

        this.entries.clear();
        // The memoized counts are left alone here, but the next countFree still rescans because
        // the size no longer matches.
        this.lastUpdate = 0L;
    }

    void resetCaches() {
        for (int i = 0; i < this.entries.size(); ++i) {
            CacheEntry entry = this.entries.get(i);
            entry.clearCache();
        }

        this.cachedSize = 0;
        this.cachedCount = 0;
    }
}

/*
 * Holds one cached record: an id, several name strings, image id arrays, and a nameMode byte that
 * decides how far the short name is cut. Equality goes by id alone, and hashCode is constant, so
 * equal entries always share a hash bucket.
 */
package com.a.mail;

public class CacheEntry {

    long id;
    String label;
    String fullName;
    String shortName;
    String tag;
    byte nameMode;
    int[] portraitIds;
    int[] frameIds;
    String extra;
    byte kind;

    public CacheEntry() {
        this.id = 0L;
        this.label = "";
        this.fullName = "";
        this.shortName = "";
        this.nameMode = (byte) 1;
        this.portraitIds = null;
        this.frameIds = null;
        this.extra = null;
    }

    /**
     * Mode 0 keeps up to 6 characters and any other mode up to 8, adding "..." when the name is
     * cut. Example: a 10-character name in mode 0 becomes its first 6 characters plus "...".
     * fullName must not be null here, and reset leaves it null.
     */
    void abbreviateName() {
        if (this.nameMode == 0) {
            if (this.fullName.length() <= 6) {
                this.shortName = this.fullName;
            } else {
                this.shortName = this.fullName.substring(0, 6) + "...";
            }
        } else {
            if (this.fullName.length() <= 8) {
                this.shortName = this.fullName;
            } else {
                this.shortName = this.fullName.substring(0, 8) + "...";
            }
        }
    }

    /**
     * Unlike clearCache, this also drops the tag, label and full name, while id, shortName and
     * nameMode keep their values.
     */
    void reset() {
        this.extra = null;
        this.tag = null;
        this.portraitIds = null;
        this.frameIds = null;
        this.label = null;
        this.fullName = null;
    }

    void clearCache() {
        this.extra = null;
        this.portraitIds = null;
        this.frameIds = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            CacheEntry other = (CacheEntry) o;
            return this.id == other.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 7;
    }
}

/*
 * A mutable record of one player's ranking data. Only playerId, which is final, decides equality
 * and hashing, so changing any other field never moves a record inside a hash-based collection.
 */
package com.a.trade;

import com.a.ui.CommonUtils;

public class RankRecord {

    public final long playerId;
    private Long cachedHash;
    public int slot = -1;
    public String nickname = "";
    public byte grade;
    public short level;
    public byte camp;
    public int power;
    public byte sortRank;
    public short sortIndex;
    public byte extra;
    public short extraValue;
    public int defense;
    public boolean enabled;
    public short bonusValue;
    /**
     * rank is package-private, so only code in com.a.trade can set it; code elsewhere reads it
     * through getRank.
     */
    int rank;


    public RankRecord(long playerId) {
        super();
        this.playerId = playerId;
    }

    public int getRank() {
        return this.rank;
    }

    // records without a positive id are only equal to themselves
    @Override
    public boolean equals(Object other) {
        boolean result;
        if(this == other) {
            return true;
        }

        if(!(other instanceof RankRecord) || this.playerId <= 0 || ((RankRecord) other).playerId != this.playerId) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash is the Long hash of playerId, boxed once and kept. Because playerId is final,
        // the stored value never goes stale. For id 5 the hash is 5.
        if(this.cachedHash == null) {
            this.cachedHash = this.playerId;
        }
        return this.cachedHash.hashCode();
    }

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this, false);
    }
}

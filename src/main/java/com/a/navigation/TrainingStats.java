/*
 * Caches the last values TrainingPanel wrote into its labels, all starting at 0, so each tick can
 * compare them and skip unchanged text. Each setter stores its value and returns it as a decimal
 * string.
 */
package com.a.navigation;

public class TrainingStats {
    private long power = 0;
    private long coin = 0;
    private long count = 0;
    private long times = 0;
    private long bonus = 0;

    public long getPower() {
        return this.power;
    }

    public String setPower(final long value) {
        this.power = value;
        return String.valueOf(this.power);
    }

    public long getCoin() {
        return this.coin;
    }

    public String setCoin(final long value) {
        this.coin = value;
        return String.valueOf(this.coin);
    }

    public long getCount() {
        return this.count;
    }

    public String setCount(final long value) {
        this.count = value;
        return String.valueOf(this.count);
    }

    public long getTimes() {
        return this.times;
    }

    public String setTimes(final long value) {
        this.times = value;
        return String.valueOf(this.times);
    }

    public long getBonus() {
        return this.bonus;
    }

    public String setBonus(final long value) {
        this.bonus = value;
        return String.valueOf(this.bonus);
    }
}

/*
 * Holds one effect's settings and a repeating countdown; each firing of the timer lowers the
 * cooldown, which expires the effect at zero unless it is -1.
 */
package com.app.effect;

import com.a.game.Countdown;

public class Effect {
	public final int effectId;
	public String name = "";
	int cooldown;
	int interval;
	int level;
	private Countdown timer = new Countdown();

	public Effect(final int effectId) {
		this.effectId = effectId;
	}

	/**
	 * Restarts the countdown for interval; an interval of 0 or less resets the timer instead.
	 */
	public void update() {
		if (interval > 0) {
			timer.start(interval);
		} else {
			timer.reset();
		}
	}

	/**
	 * Other negative values are clamped to 0 so isExpired reports them expired; -1 is left
	 * unchanged.
	 */
	public void decrementCooldown() {
		if (cooldown > 0) {
			cooldown--;
		} else if (cooldown != -1) {
			cooldown = 0;
		}
	}

	// A cooldown of -1 means the effect never expires
	public boolean isExpired() {
		return cooldown < 1 && cooldown != -1;
	}

	public boolean isTimerFinished() {
		return timer.isFinished();
	}
}

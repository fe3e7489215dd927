/*
 * Ramp generator: advance(step) with step in 1..255 returns a level that falls from 255 while
 * state is false and rises from 0 while it is true, flipping state and notifying listener when
 * progress comes within step of 255.
 */
package com.a.ui;

public class PhaseCounter {
	private boolean state;
	private int accumulated;
	public ToggleListener listener;

	public int advance(int step) {
		// For steps outside 1..255, negatives return 0, zero returns 128 and values above 255
		// return 255, without changing state.
		int result = 0;
		if (step > 0 && step <= 255) {
			int progress = this.accumulated % 255;
			result = this.state ? progress : (255 - progress);
			if (progress >= 255 - step) {
				this.state = !this.state;
				this.accumulated = 0;
				if (this.listener != null)
					this.listener.onToggle(this.state);
			}
			this.accumulated += step;
		} else if (step >= 0)
			result = step > 255 ? 255 : 128; //128中间某个值
		return result;
	}
}

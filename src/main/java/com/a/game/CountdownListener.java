package com.a.game;

/**
 * Fired once by tickAll, after which the countdown drops this listener.
 */
public interface CountdownListener {
	/**
	 * 倒计时结束时由Countdown.tickAll()回调
	 * @param countdown
	 */
	void onFinished(Countdown countdown);
}

package com.a.quiz;

/**
 * The id is the target player, or the main player when the result is flagged as theirs. The ints
 * are flowers, eggs and popularity.
 */
public abstract interface TradeCallback {
	  public abstract void onTradeFailed(long paramLong);

	  public abstract void onTradeSuccess(long paramLong, int paramInt1, int paramInt2, int paramInt3);
	}

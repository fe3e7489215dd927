/*
 * Result callbacks that ItemTradeManager sends after a flower or egg request.
 */
package com.a.quiz;

public abstract interface TradeCallback {
	  public abstract void onTradeFailed(long objectId);

	  public abstract void onTradeSuccess(long objectId, int flowerCount, int eggCount, int extra);
	}

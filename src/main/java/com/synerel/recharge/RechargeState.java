/*
 * Holds the current level, level count and recharged total for RechargePage.
 */
package com.synerel.recharge;

class RechargeState
{
	byte currentLevel;
	byte levelCount;
	long totalAmount;
}

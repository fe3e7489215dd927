package com.a.ui3;

/**
 * State of the lucky shake dialog, filled from the server replies in the order they are read.
 */
class GameData {
	int animationId;
	int spriteId;
	byte level;
	int coinRate;
	int progress;
	int maxProgress;
	int shakeCount;
	int giftCount;
	int coinCost;
	int giftCost;
	int rewardMin;
	int rewardMax;
	String tipMessage;
	String resultMessage;
}

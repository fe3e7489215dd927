package com.a.game;

/**
 * The player's holy spirit (mount): look, experience, stage and attributes from reply 7604, and
 * the training costs shown on the spirit screen.
 */
public class CoinData {
	public int styleId;
	public int exp;
	public byte stage;
	public int maxExp;
	public int points;
	public short extraStat;
	public short spareStat;
	public short strength;
	public short intellect;
	public short agility;
	public short life;
	public short bonusStrength;
	public short bonusIntellect;
	public short bonusAgility;
	public short bonusLife;
	public int silver;
	public int goldCost;
	public int advancedCost;
}

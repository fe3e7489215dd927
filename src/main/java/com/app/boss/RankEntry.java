package com.app.boss;

/**
 * One board row. On the wire a rank of -1 ends a list and is never stored.
 */
public class RankEntry {
	int rank;//名次
	String playerName;//角色名字
	int score;//角色积分
}

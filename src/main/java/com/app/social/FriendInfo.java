/*
 * Plain record of one friend, filled field by field from server replies.
 */
package com.app.social;

/**
 * 好友对象
 */
class FriendInfo {
	String name = "";
	long userId;
	int level;
	byte type;
	int score;
}

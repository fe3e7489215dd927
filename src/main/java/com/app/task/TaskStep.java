/*
 * One round step read by readRoomInfo: type picks its icon, text its label.
 */
package com.app.task;

class TaskStep {
	byte type;
	String text;
}

/*
 * Applies bubble text to scene sprites fetched by id from the scene manager. handle1846 reads a
 * count and then that many id and text pairs, sets the text on each sprite it finds and skips ids
 * that have no sprite. handle1847 only stores one id and text. flushPending later applies that
 * pair and clears it to 0 and the empty string, whether or not the sprite was found.
 */
package com.app.bubble.sync;

import com.app.actor.BubbleComponent;
import com.a.net.GameController;
import com.cyvolia.download.net.ProtocolMessage;
import com.cyvolia.input.touch.AnimatedSprite;

/**
 * 气泡的同步
 * 
 */
public class StateSync {

	String text = "";
	int id = 0;

	public void handle1846(ProtocolMessage d) {
		int size = d.readInt();
		for (int i = 0; i < size; i++) {
			int id = d.readInt();
			String text = d.readString();
			AnimatedSprite asp = (AnimatedSprite) GameController.sceneManager
					.getSprite((byte) 3, id);
			if (asp == null) {
				continue;
			}
			BubbleComponent bubble = ((BubbleComponent) asp.getOverlay());
			bubble.setBubbleText(text);
		}
	}

	public int getPendingId() {
		return id;
	}

	public void handle1847(ProtocolMessage d) {
		id = d.readInt();
		text = d.readString();
	}

	public void flushPending() {
		AnimatedSprite asp = (AnimatedSprite) GameController.sceneManager
				.getSprite((byte) 3, id);
		if (asp == null) {
			id = 0;
			text = "";
		} else {
			((BubbleComponent) asp.getOverlay()).setBubbleText(text);
			id = 0;
			text = "";
		}
	}
}

package com.game.session;

/**
 * Receives a box's pressed-button result; returning true hides that box.
 */
public interface DialogCallback {
	boolean onResult(MessageBox panel, int n);
}

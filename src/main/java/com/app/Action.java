package com.app;

/**
 * Listener of a {@link MenuDialog}: told when the menu closes.
 */
public interface Action {
	void onConfirm();
}

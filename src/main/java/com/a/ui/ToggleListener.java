/*
 * Receives the new state each time PhaseCounter.advance flips direction.
 */
package com.a.ui;

public interface ToggleListener {
	void onToggle(boolean value);
}

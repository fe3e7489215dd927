package com.a.soul;

/**
 * Receives the chosen option of an OptionDialog; returning true makes the listener hide the
 * dialog.
 */
public interface OptionCallback {
   boolean onOption(OptionDialog dialog, int option);
}

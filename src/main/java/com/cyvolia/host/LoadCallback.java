/*
 * Callback that reports a boolean result for each named file and a separate finish notice.
 */
package com.cyvolia.host;

public abstract class LoadCallback { 
	public abstract void onFinish();

	public abstract void onResult(String filename, boolean result);
}

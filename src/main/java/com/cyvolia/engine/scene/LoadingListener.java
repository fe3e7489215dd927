/*
 * Loading overlay callbacks; onLoadingDraw returning true suppresses the default screen.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.Graphics;

public interface LoadingListener {
	void onLoadStart();

	void onLoadEnd();

	boolean onLoadingDraw(Graphics graphics);
}

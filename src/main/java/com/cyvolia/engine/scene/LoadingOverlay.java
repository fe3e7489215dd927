/*
 * Tracks whether a loading screen is up and when it may close. start raises the loading flag,
 * clears idleReady and sets a frame countdown; finish sets idleReady; GameEngine.dispatchTasks
 * calls tick only after that and an empty worker queue, then reset. For start(3), ticks return
 * false, false, true, so it closes on the third such frame.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.Graphics;

import java.util.concurrent.atomic.AtomicBoolean;

class LoadingOverlay {
	private AtomicBoolean loadingStarted = new AtomicBoolean(false);
	AtomicBoolean idleReady = new AtomicBoolean(true);

	private LoadingListener listener = null;
	private int frameCountdown = 100;

	public LoadingOverlay(LoadingListener listener2) {
		this.listener = listener2;
	}

	public void finish() {
		idleReady.set(true);
	}

	public void start(int i) {
		loadingStarted.compareAndSet(false, true);
		idleReady.compareAndSet(true, false);

		frameCountdown = i;
		listener.onLoadStart();
	}

	/**
	 * The black screen with centred text is drawn only when the listener is absent or returns
	 * false.
	 */
	public void drawLoading(Graphics graphics) {
		if (listener != null) {
			boolean i = listener.onLoadingDraw(graphics);
			if (i == true) {
				return;
			}
		}

		graphics.setDrawColor(0);
		graphics.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(),
				GameEngine.getScreenHeight());
		graphics.setDrawColor(0x00FFFFFF);
		graphics.drawText("正在努力加载中", GameEngine.getViewportX(),
				GameEngine.getViewportY(), 3);
	}

	public void reset() {
		loadingStarted.set(false);
		idleReady.set(true);
		frameCountdown = 0;

		listener.onLoadEnd();
	}

	public boolean isLoading() {
		return loadingStarted.get();
	}

	public boolean tick() {
		frameCountdown--;
		if (frameCountdown <= 0) {
			return true;
		}
		return false;
	}
}

/*
 * Static hub linking the host's frame callbacks to the scene, the loading overlay and three task
 * queues. init must run first: it creates the Scene and LoadingOverlay, starts the worker thread
 * and registers a SceneListener with GameHost, and methods using the loader throw before that.
 * Posted tasks are drained by dispatchTasks, which SceneListener calls each frame.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Logger;

import java.util.LinkedList;

public final class GameEngine {
	private static GameScreen screen = null;
	static Scene scene = null;
	static int frameCount = 0;
	static LoadingOverlay loader = null;

	private static final LinkedList<Runnable> uiTasks = new LinkedList<Runnable>();
	private static final LinkedList<Runnable> renderTasks = new LinkedList<Runnable>();
	private static final LinkedList<Runnable> idleTasks = new LinkedList<Runnable>();

	private static boolean renderTasksEnabled = true;

	// sync的任务队列
	private static WorkerThread syncWorker = new WorkerThread("syn thread");

	public static Scene getScene() {
		return scene;
	}

	public static void startLoading(int i) {
		loader.start(i);
	}

	// 初始化
	public static void init(GameScreen screen1, LoadingListener listener) {
		screen = screen1;
		scene = new Scene();
		syncWorker.start();

		loader = new LoadingOverlay(listener);
		GameHost.init(screen1, new SceneListener());
	}

	static void enqueueRender(Runnable r) {
		synchronized (renderTasks) {
			if (renderTasksEnabled) {
				renderTasks.offer(r);
			}
		}
	}

	public static int getFrameCount() {
		return frameCount;
	}

	public static void postIdle(Runnable r) {
		synchronized (idleTasks) {
			idleTasks.offer(r);
		}
	}

	public static GameScreen getScreen() {
		return screen;
	}

	/**
	 * On the worker thread the task runs at once instead of waiting behind the task now running;
	 * from other threads it is queued.
	 */
	public static void runOrPost(Runnable runnable) {
		if (syncWorker.isWorkerThread()) {
			Logger.log("异步并行事件，直接执行! " + runnable);
			runnable.run();
		} else {
			syncWorker.post(runnable);
		}
	}

	public static void postSync(Runnable runnable) {
		showLoading();
		syncWorker.post(runnable);
	}

	/**
	 * Same as postSync except the overlay's frame countdown is loadingFrame instead of 100.
	 */
	public static void postSyncDelayed(Runnable runnable, int loadingFrame) {
		startLoading(loadingFrame);
		syncWorker.post(runnable);
	}

	public static int getScreenWidth() {
		return GameHost.getScreenWidth();
	}

	public static int getScreenHeight() {
		return GameHost.getScreenHeight();
	}

	public static int getViewportX() {
		return GameHost.getHalfWidth();
	}

	public static int getViewportY() {
		return GameHost.getHalfHeight();
	}

	public static void postUi(Runnable runnable) {
		synchronized (uiTasks) {
			uiTasks.offer(runnable);
		}
	}

	public static void showLoading() {
		startLoading(100);
	}

	public static void finishLoading() {
		loader.finish();
	}

	public static boolean isLoading() {
		return loader.isLoading();
	}

	public static void clearIdleTasks() {
		synchronized (idleTasks) {
			idleTasks.clear();
		}
	}

	/**
	 * Each call moves at most one task per queue. While loading, the next idle task is handed to
	 * the worker instead of run here, and the overlay is reset only once finish() has been called,
	 * the worker queue is empty and tick() reports the countdown done; short-circuiting means tick
	 * only counts down after the first two hold. Otherwise one idle, one render and one UI task
	 * run, in that order, on the calling thread.
	 */
	static void dispatchTasks() {
		if (loader.isLoading()) {
			Runnable r1 = null;
			synchronized (idleTasks) {
				r1 = idleTasks.poll();
			}
			if (r1 != null) {
				syncWorker.post(r1);
			}

			// 加载结束
			if (loader.idleReady.get() && syncWorker.isIdle() && loader.tick()) {
				loader.reset();
			}
		} else {
			Runnable r3 = null;
			synchronized (idleTasks) {
				r3 = idleTasks.poll();
			}
			if (r3 != null) {
				r3.run(); // eat idle
			}

			Runnable r2 = null;
			synchronized (renderTasks) {
				if (renderTasksEnabled) {
					r2 = renderTasks.poll();
				}
			}
			if (r2 != null) {
				r2.run(); // eat render
			}

			Runnable r = null;
			synchronized (uiTasks) {
				r = uiTasks.poll();
			}
			if (r != null) {
				r.run(); // eat ui
			}
		}
	}

}

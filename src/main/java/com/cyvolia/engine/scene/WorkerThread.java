/*
 * Single background thread running posted Runnables one at a time, in FIFO order, from an
 * unbounded blocking queue. start does nothing once running; run loops on take() until
 * interrupted, logging a RuntimeException from a task and moving on.
 */
package com.cyvolia.engine.scene;

import com.cyvolia.host.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WorkerThread implements Runnable {

	private Thread thread = null;
	private boolean running = false;
	private String threadName = null;

	public WorkerThread(String tName) {
		threadName = tName;
	}

	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	public void post(Runnable runnable) {
		queue.add(runnable);
	}

	public boolean isWorkerThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Only reports an empty queue; a task already taken may still be running.
	 */
	public boolean isIdle() {
		return queue.size() == 0;
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			thread = new Thread(this, threadName);
			thread.start();
		}
	}

	@Override
	public final void run() {
		while (running) {
			Runnable runnable;
			try {
				// 从同步队列中取出一个任务
				runnable = queue.take();
			} catch (InterruptedException e) {
				running = false;
				Thread.currentThread().interrupt();
				Logger.log("interrupt exit " + thread.getName());
				break;
			}
			// 执行该任务
			if (runnable != null) {
				try {
					runnable.run();
				} catch (RuntimeException e) {
					Logger.log("task failed on " + threadName + ": " + e);
				}
			}
		}
	}
}

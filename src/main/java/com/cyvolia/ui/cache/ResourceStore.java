/*
 * Static registry that maps int ids to sprites, layers, tile images and raw image data. loadSlot
 * returns a registered sprite and takes a reference to it. It starts an ImageLoader whenever
 * acquire allows, and schedules a CacheCleaner by elapsed time or loaded size. Finished loads and
 * cleanups are only queued in pendingTasks, and they run when some caller invokes processPending.
 */
package com.cyvolia.ui.cache;

import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.GameHost;
import com.cyvolia.host.Sprite;
import com.cyvolia.io.stream.ByteArrayReader;
import com.cyvolia.io.DataReader;
import com.cyvolia.part.PartContainer;
import com.cyvolia.scene.tile.TileData;
import com.cyvolia.util.collect.IntHashMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ResourceStore {
	public static IntHashMap<Sprite> slots = new IntHashMap<>(1);
	public static IntHashMap<PartContainer> layers = new IntHashMap<>(1);
	public static IntHashMap<TileData> images = new IntHashMap<>(1);
	public static IntHashMap<ImageData> imageData = new IntHashMap<>(1);
	public static int loadCount = 0;
	public static int loadedBytes = 0;
	/**
	 * Filled by LoadCallback and scanned from the end by CacheCleaner; loadedBytes is the sum of
	 * their byte sizes.
	 */
	public static final LinkedList<Sprite> loadedSlots = new LinkedList<>();
	public static final LinkedList<Runnable> pendingTasks = new LinkedList<>();
	private static long cleanupInterval = 180000000000L;
	private static int pageIndex = -1;
	private static long lastTick = 0L;
	private static boolean cleaning = false;
	public static String loadingMessage = "加载中...";
	private static int cleanupCount = 0;
	private static long lastUpdate = 0L;
	public static float progress = 0.0F;
	public static float maxProgress = 100.0F;
	/**
	 * True from the moment a CacheCleaner is queued until its run ends, so at most one cleaner is
	 * pending.
	 */
	static AtomicBoolean cleanupRunning = new AtomicBoolean();
	static long lastCheckTime = 0L;

	public static Sprite loadSlot(int id) {
		return loadSlot(id, false);
	}

	public static Sprite loadSlot(int id, boolean sync) {
		// A cleanup is scheduled once the interval has passed or 12 MB of sprites are loaded.
		if (lastCheckTime == 0L) {
			lastCheckTime = GameHost.getStartTime();
		} else if (!cleanupRunning.get()) {
			if (GameHost.getStartTime() - lastCheckTime >= cleanupInterval) {
				lastCheckTime = GameHost.getStartTime();
				scheduleCleanup();
			} else if (loadedBytes >= 12582912) {
				scheduleCleanup();
			}
		}

		Sprite sprite;
		// Ids below 1 and unregistered ids give null, and no reference is taken for them.
		if (id < 1) {
			sprite = null;
		} else {
			sprite = slots.get(id);
			if (sprite == null) {
				sprite = null;
			} else {
				if (sprite.acquire()) {
					ImageLoader loader = new ImageLoader(sprite);
					// Even a sync load leaves the sprite not yet marked ready until its
					// LoadCallback is drained by processPending.
					if (sync) {
						loader.run();
					} else {
						GameEngine.runOrPost(loader);
					}
				}

				// A reference is taken on every lookup that finds a sprite, whether or not a load
				// started.
				sprite.retain();
			}
		}

		return sprite;
	}

	public static void processPending() {
		// Tasks run while holding the queue lock, so postTask from another thread waits until the
		// drain ends. Tasks posted from the same thread are still run in this call.
		synchronized (pendingTasks) {
			while (true) {
				Runnable task = pendingTasks.poll();
				if (task == null) {
					return;
				}

				task.run();
			}
		}
	}

	public static void postTask(Runnable task) {
		synchronized (pendingTasks) {
			pendingTasks.offer(task);
		}
	}

	static void scheduleCleanup() {
		if (cleanupRunning.compareAndSet(false, true)) {
			postTask(new CacheCleaner());
		}

	}

	public static void unloadSlot(int id) {
	}

	public static void updateLayers() {
		Iterator<PartContainer> iterator = layers.iterator();

		while (iterator.hasNext()) {
			iterator.next().trimToBase();
		}

	}

	public static PartContainer getLayer(int id) {
		PartContainer layer = layers.get(id);
		return layer == null ? null : layer;
	}

	public static int getPageIndex() {
		return pageIndex;
	}

	public static TileData getImage(int id) {
		TileData image = images.get(id);
		return image == null ? null : image;
	}

	public static DataReader getImageData(int id) {
		ImageData data = imageData.get(id);
		// A new reader over the stored array is made for each call.
		return data == null ? null : new ByteArrayReader(data.data);
	}

	public static void setPageIndex(int index) {
		pageIndex = index;
	}
}

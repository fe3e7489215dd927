package com.cyvolia.ui.cache;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Sprite;

final class CacheCleaner implements Runnable {
	// Releases loaded sprites that are unused or past the one-hour limit and updates the cache statistics.
	@Override
	public void run() {
		// Iterating backwards keeps the lower indices valid after a removal.
		for (int i = ResourceStore.loadedSlots.size() - 1; i >= 0; --i) {
			Sprite sprite = ResourceStore.loadedSlots.get(i);
			boolean expired = sprite.hasElapsed(3600000000000L);
			boolean unused = sprite.isUnused();
			// Bytes are subtracted only when tryRelease succeeds.
			if ((expired || unused) && sprite.tryRelease()) {
				ResourceStore.loadedBytes -= sprite.getByteSize();
				ResourceStore.loadedSlots.remove(sprite);
			}

			// Publishes the loaded count and byte total.
			GameHost.viewOffsetX = ResourceStore.loadedSlots.size();
			GameHost.viewOffsetY = ResourceStore.loadedBytes;
			sprite.clearRefs();
		}

		// Lets the next scheduleCleanup queue a cleaner.
		ResourceStore.cleanupRunning.compareAndSet(true, false);
	}
}

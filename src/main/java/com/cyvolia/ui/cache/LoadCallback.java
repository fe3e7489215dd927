/*
 * Queued after a successful load; it marks the sprite ready, adds its size to loadedBytes and
 * appends it to the list that CacheCleaner scans.
 */
package com.cyvolia.ui.cache;

class LoadCallback implements Runnable {
	final ImageLoader loader;

	LoadCallback(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.slot.markReady();
		ResourceStore.loadedBytes += this.loader.slot.getByteSize();
		ResourceStore.loadedSlots.offer(this.loader.slot);
	}
}

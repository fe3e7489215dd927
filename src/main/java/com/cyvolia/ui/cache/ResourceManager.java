/*
 * Singleton front for the static ResourceStore, with each call delegated directly. unload and
 * unloadData both reach the same unloadSlot, and the boolean getSlot chooses between an inline
 * load and a posted one.
 */
package com.cyvolia.ui.cache;

import com.cyvolia.host.Sprite;
import com.cyvolia.part.PartContainer;

public final class ResourceManager {
	private static final ResourceManager instance = new ResourceManager();

	public static ResourceManager getInstance() {
		return instance;
	}

	public Sprite getSlot(int id) {
		return ResourceStore.loadSlot(id);
	}

	public Sprite getSlot(int id, boolean sync) {
		return ResourceStore.loadSlot(id, sync);
	}

	public void unload(int id) {
		ResourceStore.unloadSlot(id);
	}

	public void unloadData(int id) {
		ResourceStore.unloadSlot(id);
	}

	public void preload(int id) {
	}

	public PartContainer getLayer(int id) {
		return ResourceStore.getLayer(id);
	}
}

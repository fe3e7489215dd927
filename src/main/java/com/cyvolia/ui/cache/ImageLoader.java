/*
 * Loads one sprite's image data in the background. The sprite's flags pick the source: a head_imgs
 * file, the shared apk_imgs.png, or a one_file file. The stream then skips frameCount bytes so the
 * read starts at this sprite's data. After a successful load, a LoadCallback is queued in
 * ResourceStore, so the sprite is only counted as ready once processPending runs. A failed load
 * resets the sprite, and the stream is closed in every case.
 */
package com.cyvolia.ui.cache;

import com.cyvolia.download.file.PageCache;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.io.stream.DataStreamReader;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

class ImageLoader implements Runnable {
	Sprite slot = null;

	public ImageLoader(Sprite slot) {
		this.slot = slot;
	}

	@Override
	public void run() {
		// ResourceStore.loadSlot creates this job only after acquire succeeds; a sprite not in the
		// loading state is left untouched.
		if (this.slot.isLoading()) {
			DataInputStream stream = null;
			if (this.slot.flags == 0) {
				try {
					stream = StorageUtil.openDataStream("head_imgs" + File.separator + "imgs_" + this.slot.lastFrame + ".png", 1);
					stream.skipBytes(this.slot.frameCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (this.slot.flags == 1) {
				try {
					// Source 1 is used for the shared file once PageCache reports it ready, and
					// source 0 otherwise.
					InputStream input = PageCache.isReady("apk_imgs.png") ? StorageUtil.openResource("apk_imgs.png", 1) : StorageUtil.openResource("apk_imgs.png", 0);
					stream = new DataInputStream(input);
					stream.skipBytes(this.slot.frameCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (this.slot.flags == 2) {
				try {
					stream = StorageUtil.openDataStream("one_file" + File.separator + this.slot.index + ".png", 1);
					stream.skipBytes(this.slot.frameCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.slot.resetState();
			}

			try {
				// Registration is deferred to the queue, so loadedBytes and loadedSlots change
				// only on the thread that drains it.
				if (this.slot.load(new DataStreamReader(stream))) {
					ResourceStore.postTask(new LoadCallback(this));
				} else {
					this.slot.resetState();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	}
}

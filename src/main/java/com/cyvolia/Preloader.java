package com.cyvolia;

import com.cyvolia.download.file.PageCache;
import com.cyvolia.host.Sprite;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.io.DataReader;
import com.cyvolia.io.stream.ByteArrayReader;
import com.cyvolia.part.PartContainer;
import com.cyvolia.scene.tile.TileData;
import com.cyvolia.ui.cache.ImageData;
import com.cyvolia.ui.cache.ResourceStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Fills the ResourceStore tables from the resource index. Like apk_imgs.png in ImageLoader, the
 * index is read from the SD card once PageCache reports it ready, otherwise from the assets.
 * Layout, in DataReader's encoding:
 * <pre>
 * int version                        the resource version, ResourceStore.setPageIndex
 * int count, per sprite: int id, byte source (Sprite.flags), int pack (Sprite.lastFrame),
 *                        int offset (Sprite.frameCount), then Sprite.readHeader
 * int count, per layer:  int id, then PartContainer.readData
 * int count, per anim:   int id, then TileData.read
 * int count, per data:   int id, int length, then that many bytes (ImageData)
 * </pre>
 * A missing index leaves the tables empty.
 */
public final class Preloader {
	static final String INDEX_FILE = "res_index.dat";

	public static void preload() {
		byte[] index = readIndex();
		if (index == null) {
			System.err.println("找不到资源索引：" + INDEX_FILE);
			return;
		}
		load(index);
	}

	static void load(byte[] index) {
		try {
			DataReader reader = new ByteArrayReader(index);
			ResourceStore.setPageIndex(reader.readInt());

			int count = reader.readInt();
			for (int i = 0; i < count; i++) {
				Sprite sprite = new Sprite();
				sprite.index = reader.readInt();
				sprite.flags = reader.readByte();
				sprite.lastFrame = reader.readInt();
				sprite.frameCount = reader.readInt();
				sprite.readHeader(reader);
				ResourceStore.slots.put(sprite.index, sprite);
			}

			count = reader.readInt();
			for (int i = 0; i < count; i++) {
				int id = reader.readInt();
				PartContainer layer = new PartContainer();
				layer.readData(reader);
				ResourceStore.layers.put(id, layer);
			}

			count = reader.readInt();
			for (int i = 0; i < count; i++) {
				int id = reader.readInt();
				TileData image = new TileData();
				image.read(reader);
				// SpriteAnimator compares this with the id it is asked for.
				image.groupCount = id;
				ResourceStore.images.put(id, image);
			}

			count = reader.readInt();
			for (int i = 0; i < count; i++) {
				int id = reader.readInt();
				ImageData data = new ImageData();
				data.length = reader.readInt();
				data.data = new byte[data.length];
				reader.readFully(data.data);
				ResourceStore.imageData.put(id, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] readIndex() {
		InputStream input = PageCache.isReady(INDEX_FILE) ? StorageUtil.openResource(INDEX_FILE, 1) : StorageUtil.openResource(INDEX_FILE, 0);
		if (input == null) {
			return null;
		}

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

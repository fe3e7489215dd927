/*
 * Keeps a layer of scene objects registered with an attached Scene, advances them each frame and
 * draws the ones on screen. update rebuilds visibleItems from items and drops paused objects from
 * both this list and the scene. It can insertion-sort the visible list by y, and draw paints it in
 * that order. load replaces the contents from a stream record by record, while add, the remove
 * methods and the lookups go through the scene's sprite map. attachScene must run before add, load
 * or update, which use scene without a null check; only draw tolerates a missing scene.
 */
package com.cyvolia.input.touch;

import com.cyvolia.io.DataReader;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;
import com.cyvolia.io.stream.ByteArrayReader;

import java.util.ArrayList;
import java.util.List;

public class TouchGroup implements Layer {
	int groupId = 0;
	boolean enabled = true;
	Scene scene = null;
	List<SceneObject> items = null;
	List<SceneObject> visibleItems = null;
	boolean sorted = false;
	
	/**
	 * Builds a key from the kind and identifier and removes the matching object through
	 * removeByKey; nothing is added.
	 */
	public void addKeyed(byte spriteKind, long identifier) {
		SpriteKey key = new SpriteKey(spriteKind, identifier);
		removeByKey(key);
	}
	
	public TouchGroup(int group, boolean sortable) {
		groupId = group;
		items = new ArrayList<SceneObject>();
		visibleItems = new ArrayList<SceneObject>();
		sorted = sortable;
	}
	public TouchGroup(int group, boolean sortable, int capacity) {
		groupId = group;
		items = new ArrayList<SceneObject>(capacity);
		visibleItems = new ArrayList<SceneObject>();
		sorted = sortable;
	}
	@Override
	public int getKind() { return groupId; }
	
	@Override
	public void update(int elapsedMs) {
		SceneObject item;
		int i, j;
		visibleItems.clear();
		for (i=0; i<items.size(); i++) {
			item = items.get(i);
			// A paused object is removed from items and from the scene, and i is stepped back
			// because the next object has shifted into this index.
			if (item.isPaused() && removeItem(item)) {
				i--;
				continue;
			}
			item.getY();
			item.update(elapsedMs, scene.getCameraX(), scene.getCameraY());
			// Checked again after the update, since the update itself may pause the object.
			if (item.isPaused() && removeItem(item)) { i--; continue; }
			
			if (item.isOnScreen() &&
				item.isVisible())
				visibleItems.add(item);
		}
		
		if (sorted) {
			// insertion sort of the visible items by y
			for (i=1; i<visibleItems.size(); i++) {
				item = visibleItems.get(i);
				// The strict greater-than keeps objects with equal y in update order, so the sort
				// is stable.
				for (j=i; j>0 && visibleItems.get(j-1).getY() > item.getY(); j--) {
					visibleItems.set(j, visibleItems.get(j-1));
				}
				visibleItems.set(j, item);
			}
		}
	}
	@Override
	public void load(DataReader reader) {
		
		items.clear();
		visibleItems.clear();
		
		// Record layout: a short count, then for each object a skipped byte, a kind byte, a long
		// identifier only when the kind is nonzero, the object's own data, and, when it has an
		// overlay, a short length followed by that many bytes.
		short itemCount = reader.readShort();
		int i;
		for (i=0; i<itemCount; i++) {
			reader.readByte();
			byte satellite = reader.readByte();
			AnimatedSprite item;
			if (satellite != 0) {
				item = new AnimatedSprite(satellite, reader.readLong());
				item.setOverlay(GameEngine.getScreen().getSprite(satellite));
			} else {
				item = new AnimatedSprite(satellite, 0);
			}
			item.load(reader);
			
			if (item.overlay != null) {
				short size = reader.readShort();
				if (size > 0) {
					byte[] buf = new byte[size];
					reader.readBytes(buf);
					// The overlay reads from its own buffer of exactly size bytes, so it cannot
					// consume bytes of the next record; a size of zero or less reads nothing.
					DataReader dr = new ByteArrayReader(buf);
					item.overlay.readData(dr);
					dr.close();
				}
			}
			
			add(item);
		}
		
	}
	
	@Override
	public void attachScene(Scene scene1) {
		scene = scene1;
	}
	@Override
	public boolean isDrawable() { return enabled; }
	
	public Scene getListener() { return scene; }
	
	public void add(SceneObject item) {
		items.add(item);
		scene.addSprite(item);
	}
	public SceneObject findByKey(byte keyType, long identifier) {
		SceneObject object;
		// The pair (0, 0) is never looked up and yields null.
		if (keyType == 0 && identifier == 0) {
			object = null;
		} else {
			SpriteKey key = new SpriteKey(keyType, identifier);
			object = scene.sprites.get(key);
		}
		return object;
	}
	public SceneObject lookup(SpriteKey key) {
		return scene.sprites.get(key);
	}
	public void removeByKey(SpriteKey key) {
		SceneObject match = lookup(key);
		// When the scene's map has no entry, items is scanned comparing type and id, and only the
		// first match is removed.
		if (match == null) {
			int idx = 0;
			while (idx < items.size()) {
				SceneObject object = items.get(idx);
				if (object.getKey().getType() == key.getType() &&
					object.getKey().getId() == key.getId()) {
					match = items.remove(idx);
					scene.removeSprite(match);
					return;
				}
				idx++;
			}
		} else {
			items.remove(match);
			scene.removeSprite(match);
		}
	}
	
	public boolean removeItem(SceneObject item) {
		boolean removed;
		removed = items.remove(item);
		scene.removeSprite(item);
		return removed;
	}
	
	@Override
	public void draw(Graphics painter, int anchor) {
		if (scene == null)
			return;
		
		// Turns world coordinates into screen ones: for example, view x 20 and camera x 100 give
		// srcx -80.
		int srcx = scene.getViewX() - scene.getCameraX();
		int srcy = scene.getViewY() - scene.getCameraY();
		
		for (int i=0; i<visibleItems.size(); i++) {
			SceneObject sprite = visibleItems.get(i);
			if (sprite != null) {
				sprite.draw(painter, srcx, srcy, anchor);
			}
		}
	}
	
	@Override
	public void release() {
		for (int i=0; i<items.size(); i++) {
			SceneObject object = items.get(i);
			object.release();
		}
		
		items.clear();
		visibleItems.clear();
	}
}

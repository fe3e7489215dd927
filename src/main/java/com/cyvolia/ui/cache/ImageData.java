/*
 * Raw image bytes with a length, read back by ResourceStore.getImageData.
 */
package com.cyvolia.ui.cache;

public class ImageData {
	public byte[] data = null;
	public int length = 0;
}

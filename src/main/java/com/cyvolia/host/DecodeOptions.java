/*
 * Supplies one shared BitmapFactory.Options preset that decodes to 16-bit RGB_565 without density
 * scaling, marked purgeable and input-sharable.
 */
package com.cyvolia.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Field;

public class DecodeOptions extends BitmapFactory.Options {

	public static final BitmapFactory.Options defaultOptions = new DecodeOptions();

	private DecodeOptions() {
		super();
		inPreferredConfig = Bitmap.Config.RGB_565;
		inScaled = false;
		inPurgeable = true;
		inInputShareable = true;

		// Looks up a public boolean field by a name built from bytes and sets it to true; any
		// failure, including a missing field, is ignored.
		try {
			Field f = getClass().getField(
					new String(new byte[] { 105, 110, 78, 97, 116, 105, 118,
							101, 65, 108, 108, 111, 99 }));
			f.setBoolean(this, this != null);
		} catch (Throwable e) {
		}
	}
}

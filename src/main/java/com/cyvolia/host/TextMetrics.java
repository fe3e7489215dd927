/*
 * Wraps a Paint set to a typeface and size to measure text widths and line height. forSize caches
 * one instance per size, all built with family 14 and style 0, while getDefault returns a separate
 * size-18 instance that is never in that cache.
 */
package com.cyvolia.host;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public class TextMetrics {
	/**
	 * Keyed by text size and only ever added to, so each distinct size stays for the life of the
	 * process.
	 */
	private static final HashMap<Integer, TextMetrics> cache = new HashMap<Integer, TextMetrics>(4);
	private static TextMetrics defaultFont = new TextMetrics(14, 0, 18);

	private Paint paint = new Paint();
	private Typeface typeface;
	private int textSize = 0;
	private int height;
	private Rect bounds = new Rect();

	private char[] charBuf = new char[1];

	private TextMetrics(int family, int style, int textSize) {
		applyTypeface(family, style);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Line height is descent minus the negative ascent, rounded up; e.g. ascent -14.2 and
		// descent 3.6 give 18.
		height =(int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		this.textSize = textSize;
	}

	public static TextMetrics getDefault() {
		return defaultFont;
	}

	/**
	 * The first call for a size builds and stores an instance; later calls return that same
	 * object.
	 */
	public static TextMetrics forSize(int size) {
		TextMetrics font = cache.get(size);
		if (font == null){
			font =new TextMetrics(14, 0, size);
			cache.put(size, font);
		}
		return font;
	}

	/**
	 * family selects the weight or slant (0x0a bold, 0x0c italic, 0x0b bold italic, 0x0e normal)
	 * and style selects the base face; any other pair leaves typeface null.
	 */
	private void applyTypeface(int family, int style) {
		switch(family){
		case 0x0a: //STYLE_BOLD
			switch(style){
			case 0: //STYLE_PLAIN
				typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
				break;
			case 1:
				typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				break;
			case 2: //STYLE_MONOSPACE
				typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
				break;
			case 4: //STYLE_SANS_SERIF
				typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
				break;
			case 8: //STYLE_SERIF
				typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
				break;
			}
			break;
		case 0x0c:
			switch(style){
			case 0: //STYLE_PLAIN
				typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
				break;
			case 1:
				typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
				break;
			case 2: //STYLE_MONOSPACE
				typeface = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
				break;
			case 4: //STYLE_SANS_SERIF
				typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
				break;
			case 8: //STYLE_SERIF
				typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
				break;
			}
			break;
		case 0x0b:
			switch(style){
			case 0: //STYLE_PLAIN
				typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
				break;
			case 1:
				typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
				break;
			case 2: //STYLE_MONOSPACE
				typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
				break;
			case 4: //STYLE_SANS_SERIF
				typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
				break;
			case 8: //STYLE_SERIF
				typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
				break;
			}
			break;
		case 0x0e:
			switch(style){
			case 0: //STYLE_PLAIN
				typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
				break;
			case 1:
				typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
				break;
			case 2: //STYLE_MONOSPACE
				typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
				break;
			case 4: //STYLE_SANS_SERIF
				typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
				break;
			case 8: //STYLE_SERIF
				typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
				break;
			}
			break;
		}
	}

	/**
	 * Reuses one char array instead of allocating per call; the float width is truncated, so 7.9
	 * returns 7.
	 */
	public int measureChar(char ch){
		charBuf[0] = ch;
		return (int)paint.measureText(charBuf,0,1);
	}

	/**
	 * Measures characters from current text size.
	 * @param text
	 */
	public int measureString(String text){
		// Truncates like measureChar, so summing per-character widths can differ from measuring
		// the whole string.
		return (int)paint.measureText(text);
	}

	public int getHeight(){
		return height;
	}

	public int getTextSize(){
		return textSize;
	}

	protected Typeface getTypeface() {
		return typeface;
	}

}

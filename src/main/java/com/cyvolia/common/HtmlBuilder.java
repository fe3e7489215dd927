/*
 * Builds markup in a small tag language for rich text: font tags with fsize and fcolor attributes,
 * line breaks, animations, pictures and player links. Tags are only opened, never closed. The
 * String methods return new strings, while the StringBuilder methods append to the caller's
 * builder and return it for chaining. Int colors are written with Integer.toHexString, which drops
 * leading zeros, e.g. 0x00ff00 becomes fcolor=ff00.
 */
package com.cyvolia.common;

public final class HtmlBuilder {
	public static String lineBreak() {
		return "<br>";
	}

	public static String spaces(int count) {
		return indent(count, ' ');
	}

	public static String indent(int count, char c) {
		// The result starts with a line break and a bare font tag before count copies of c, e.g.
		// indent(3, '-') gives <br><font>---; zero gives only that prefix, and a negative count
		// throws NegativeArraySizeException here.
		StringBuilder sb = new StringBuilder(count);
		while (count > 0) {
			sb.append(c);
			count--;
		}
		return "<br><font>" + sb;
	}

	public static String fontSize(int size, String str) {
		String sizeStr = " fsize=" + size;
		return "<font" + sizeStr + ">" + str;
	}

	public static String fontSizeAndColor(int size, String str, int color) {
		String sizeStr = " fsize=" + size;
		String colorStr = " fcolor=" + Integer.toHexString(color);
		return "<font" + sizeStr + colorStr + ">" + str;
	}

	public static String fontSizeAndNamedColor(int size, String str, String color) {
		String sizeStr = " fsize=" + size;
		String colorStr = " fcolor=" + color;
		return "<font" + sizeStr + colorStr + ">" + str;
	}

	public static String font(String str) {
		return "<font>" + str;
	}

	public static String colorFont(String str, int color) {
		return "<font fcolor=" + Integer.toHexString(color) + ">" + str;
	}

	public static String namedColorFont(String str, String color) {
		return "<font fcolor=" + color + ">" + str;
	}

	public static StringBuilder appendLineBreak(StringBuilder sb) {
		return sb.append("<br>");
	}

	public static StringBuilder appendAnimation(
			StringBuilder sb, int id, int width, int height) {
		// Writes e.g. <ani id=7 width=32 height=16> with no content after it.
		return sb.append('<')
				.append("ani").append(' ')
				.append("id").append('=').append(id).append(' ')
				.append("width").append('=').append(width).append(' ')
				.append("height").append('=').append(height).append('>');
	}

	public static StringBuilder appendFont(StringBuilder sb, String str) {
		return sb.append("<font>").append(str);
	}

	public static StringBuilder appendColorFont(StringBuilder sb, String str, int color) {
		sb.append('<');
		sb.append("font");
		sb.append(' ');
		sb.append("fcolor");
		sb.append('=');
		sb.append(Integer.toHexString(color));
		sb.append('>');
		sb.append(str);
		return sb;
	}

	public static StringBuilder appendNamedColorFont(StringBuilder sb, String str, String color) {
		sb.append('<');
		sb.append("font");
		sb.append(' ');
		sb.append("fcolor");
		sb.append('=');
		sb.append(color);
		sb.append('>');
		sb.append(str);
		return sb;
	}

	public static StringBuilder appendPlayerLink(StringBuilder sb, String str, String color, long roleID) {
		// The name str appears twice, as the playerName attribute and as the shown text.
		String[] props = { "fcolor=" + color, "line=default", "roleID=" + roleID, "playerName=" + str };
		return appendFontTag(sb, str, props);
	}

	public static StringBuilder appendTag(StringBuilder sb, String tag, String content, String... properties) {
		// Only tag is checked; null content is appended as the text null.
		if (tag == null) {
			throw new NullPointerException("label connot be null");
		}
		sb.append('<');
		sb.append(tag);

		// Each property goes in verbatim after a space, so callers pass whole name=value pairs.
		for (int i = 0; i < properties.length; i++) {
			sb.append(' ');
			sb.append(properties[i]);
		}
		sb.append('>');
		sb.append(content);
		return sb;
	}
	
	public static StringBuilder appendFontTag(StringBuilder sb, String content, String... properties) {
		return appendTag(sb, "font", content, properties);
	}

	public static String pictureTag(int resId) {
		// Writes only the resource id, e.g. pictureTag(5) gives <png id=5>.
		return "<png id=" + resId + ">";
	}

	public static String whiteFont(String str) {
		// Gives the same text as colorFont(str, Colors.WHITE).
		return "<font fcolor=" + "ffffff" + ">" + str;
	}
}

/*
 * Holds the default text color as the lowercase hex string ffe014.
 */
package com.cyvolia.common;

/**
 * 默认颜色
 */
public final class DefaultColor {
	public static final String TEXT_COLOR = Integer
			.toHexString(0xFFE014);
}

/*
 * Stateless static helpers for the UI layer: compact amount strings in 万 (10,000) and 亿
 * (100,000,000) units, a reflective dump of an object's fields, in-place list edits,
 * character-class checks, date formatting and null-or-empty tests. The methods are independent
 * except swapElements, which relies on isListEmpty. Several change the list passed in and hand
 * back that same list instead of a copy.
 */
package com.a.ui;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class CommonUtils {
	/**
	 * The sign is dropped, and everything below the 万 unit is truncated, not rounded. Examples:
	 * 1234 gives "1234"; 56789 gives "5万"; 123456789 splits into 1 亿 plus 23456789, giving
	 * "1亿2345万"; 100050000 gives "1亿零5万".
	 */
	public static String formatCompact(long amount) {
		String result = "";
		amount = Math.abs(amount);
		if (amount < 10000L) {
			result = String.valueOf(amount);
		} else if (amount >= 100000000L) {
			long yi = amount / 100000000L;
			long remainder = amount % 100000000L;
			StringBuilder sb = new StringBuilder(16);
			sb.append(yi).append('亿');
			// A remainder under 10,000 is left off entirely, so 100009999 prints as just "1亿".
			if (remainder >= 10000L) {
				int wan = (int) (remainder / 10000L);
				// When the 万 count has fewer than four digits, a 零 marks the gap between the 亿
				// part and it, as in 1亿零5万.
				if (String.valueOf(wan).length() < 4)
					sb.append('零').append(wan).append('万');
				else
					sb.append(wan).append('万');
			}
			result = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder(10);
			sb.append(amount / 10000L).append('万');
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Walks the target's declared fields, including static ones, and, when includeSuper is true,
	 * those of every superclass up to Object. Primitives, Strings and Number values print as their
	 * value. Other objects print as SimpleTypeName@identityHash, so nested objects are never
	 * expanded and cycles cannot recurse. A null target throws on getClass.
	 */
	public static String reflectToString(Object target, boolean includeSuper) {
		Class type = target.getClass();
		String className = type.getSimpleName() + ":";
		int totalLen = 0;
		int idx = -1;
		ArrayList fieldList = new ArrayList();
		String fieldStr;
		while (type != null) {
			Field[] fields = type.getDeclaredFields();
			fieldStr = "";
			for (idx = 0; idx < fields.length; ++idx) {
				Field field = fields[idx];
				field.setAccessible(true);
				try {
					Object fieldVal = field.get(target);
					Class fieldType = field.getType();
					if ((!fieldType.isPrimitive()) && (fieldType != String.class) && (!(fieldVal instanceof Number))) {
						fieldStr = fieldStr + field.getName() + "=" + fieldType.getSimpleName() + "@"
								+ System.identityHashCode(fieldVal) + " ";
					} else
						fieldStr = fieldStr + field.getName() + "=" + fieldVal + " ";
				} catch (Throwable t) {
					// A field that cannot be read is recorded by the exception's simple name, so
					// one failure does not stop the dump.
					fieldStr = fieldStr + field.getName() + "=" + t.getClass().getSimpleName() + " ";
				}
			}

			fieldList.add(fieldStr);
			totalLen += fieldStr.length();
			if (!includeSuper)
				break;
			type = type.getSuperclass();
		}

		// Segments were collected subclass first; walking them backwards puts superclass fields
		// before subclass fields in the output.
		StringBuilder sb = new StringBuilder(totalLen);
		for (idx = fieldList.size() - 1; idx >= 0; --idx) {
			sb.append((String) fieldList.get(idx));
		}
		return className + sb;
	}

	/**
	 * Removes from the tail until size is at most maxSize. For example, size 5 with maxSize 3
	 * removes indexes 4 and 3. A negative maxSize empties the list.
	 */
	public static List truncateList(List list, int maxSize) {
		if (list == null)
			throw new NullPointerException();
		int count = list.size();
		while ((--count) >= maxSize) {
			list.remove(count);
		}
		return list;
	}

	/**
	 * An empty source returns source itself and leaves target untouched. Otherwise target is
	 * cleared, then filled with source's elements in order and returned.
	 */
	public static List copyList(List source, List target) {
		if ((source == null) || (target == null))
			throw new NullPointerException();
		if (source.isEmpty())
			return source;
		target.clear();
		for (int i = 0; i < source.size(); ++i) {
			target.add(source.get(i));
		}
		return target;
	}

	public static void swapElements(List list, int i, int j) {
		// A null or empty list, equal indexes, or any index outside 0..size-1 makes this a silent
		// no-op.
		if ((isListEmpty(list)) || (i == j))
			return;
		int size = list.size();
		if ((i > size - 1) || (i < 0))
			return;
		else if ((j > --size) || (j < 0))
			return;
		else {
			Object temp = list.get(i);
			list.set(i, list.get(j));
			list.set(j, temp);
		}
	}

	/**
	 * Shifts by one place using adjacent swaps: true moves the last element to the front ([a,b,c]
	 * becomes [c,a,b]), and false moves the first to the end ([a,b,c] becomes [b,c,a]).
	 */
	public static void rotateList(List list, boolean direction) {
		int i;
		if (direction) {
			for (i = list.size() - 1; i > 0; i--) {
				Object temp = list.get(i);
				list.set(i, list.get(i - 1));
				list.set(i - 1, temp);
			}
		} else {
			for (i = 0; i < list.size() - 1; i++) {
				Object temp = list.get(i);
				list.set(i, list.get(i + 1));
				list.set(i + 1, temp);
			}
		}
	}

	/**
	 * Accepts only ASCII 0–9; an empty string has nothing to reject and returns true.
	 */
	public static boolean isDigits(String str) {
		boolean isDigits = false;
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) < '0') || (str.charAt(i) > '9'))
				return isDigits;
		}
		return (isDigits = true);
	}

	/**
	 * Each character gets one code: 1 for the range 19968–40879, 4 for ASCII digits, 32 for
	 * lowercase a–z, 16 for uppercase A–Z, and 8 for anything else. The method returns true at the
	 * first character whose code equals type.
	 */
	public static boolean containsCharType(String str, int type) {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			char ch = str.charAt(i);
			int chType;
			if ((ch >= 19968) && (ch <= 40879)) {
				chType = 1;
			} else if ((ch >= '0') && (ch <= '9')) {
				chType = 4;
			} else if ((ch >= 'a') && (ch <= 'z')) {
				chType = 32;
			} else if ((ch >= 'A') && (ch <= 'Z')) {
				chType = 16;
			} else
				chType = 8;
			if (chType == type) {
				return true;
			}
		}
		return false;
	}

	public static boolean isListEmpty(List list) {
		if ((list == null) || (list.isEmpty())) {
			return true;
		}
		return false;
	}

	public static boolean isArrayEmpty(Object[] array) {
		if ((array == null) || (array.length < 1)) {
			return true;
		}
		return false;
	}

	/**
	 * The timestamp is epoch milliseconds, formatted in the default time zone. A fresh formatter
	 * is built on every call, so callers share no formatter state.
	 */
	public static String formatDate(long timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(Long.valueOf(timestamp));
	}

	public static boolean isEmptyString(String str) {
		if ((str == null) || (str.length() < 1)) {
			return true;
		}
		return false;
	}


	/**
	 * Null is rejected with an exception whose message carries the requested length rather than
	 * returning false.
	 */
	public static boolean lengthExceeds(String str, int maxLength) {
		if (str == null)
			throw new NullPointerException("指定字符:" + str + ",检查的长度:" + maxLength);
		else
			return (str.length() > maxLength);
	}
}

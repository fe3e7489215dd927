/*
 * Stores one parsed tag: its name, optional attribute map and the text that follows it; TagParser
 * fills the fields directly.
 */
package com.cyvolia.util.collect;

import java.util.Map;

public class TagNode {
	protected String text;
	protected String tag = null;
	protected Map<String, String> attributes = null;

	public String getTag() {
		return tag;
	}

	public String getAttribute(String key) {
		if (attributes != null) {
			return attributes.get(key);
		}
		return null;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		StringBuilder sb2 = new StringBuilder();
		if (attributes != null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				sb2.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
			}
		}
		StringBuilder sb = new StringBuilder();
		// Prints as tag{text=...,key=value,...}, with a trailing comma after each attribute and ",
		// " after the node.
		sb.append(tag).append("{").append("text=").append(text).append(",").append(sb2.toString()).append("}").append(", ");
		return sb.toString();
	}
}

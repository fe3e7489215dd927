/*
 * Parses text with angle-bracket tags into a flat list of TagNode, one node per '<', with no
 * nesting or closing-tag matching, so "</b>" becomes a node whose tag is "/b". A
 * character-by-character state machine collects the tag name, space-separated key=value attributes
 * and the text that runs up to the next '<'. Example: "<color v=red>Hi<b>x" gives color{v=red,
 * text=Hi} and b{text=x}.
 */
package com.cyvolia.util.collect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagParser {
	List<TagNode> nodes = null;

	private TagParser() {
	}

	public static TagParser parse(String text) {
		TagParser root = new TagParser();
		root.nodes = new ArrayList<TagNode>();
		int end = text.length();

		int begin = 0;
		String key = null;
		int keymin = 0;
		int index = 0;
		// 0,初识，1开始标签，2标签名,3，键开始。4，键.结束，5，赋值，6，键值开始，7，键值结束，8，文本，
		int state = 0;

		TagNode cur = null;
		for (int curIndex = 0; curIndex < end; curIndex++) {
			char lc = text.charAt(curIndex);
			switch (state) {
			case 0:
				index = 1;
				if (lc == '<') {
					state = 1;
					cur = new TagNode();
					root.nodes.add(cur);
					begin = curIndex + 1;
				}
				break;
			case 1:
				if (lc != ' ') {
					state = 2;
				} else {
					begin++;
				}
				break;
			case 2:
				if (lc == '>') {
					state = 8;
					cur.tag = text.substring(begin, curIndex);
					index = curIndex + 1;
				} else if (lc == ' ') {
					keymin = curIndex + 1;
					cur.tag = text.substring(begin, curIndex);
					cur.attributes = new HashMap<String, String>();
					state = 3;
				}
				break;
			case 3:
				if (lc == '>') {
					state = 8;
					index = curIndex + 1;
				} else if (lc == ' ')
					keymin++;
				else
					state = 4;
				break;
			case 4:
				if (lc == '=') {
					state = 6;
					key = text.substring(keymin, curIndex);
					begin = curIndex + 1;
				} else if (lc == ' ') {
					key = text.substring(keymin, curIndex);
					state = 5;
				} else if (lc == '>') {
					cur.attributes.put(text.substring(keymin, curIndex), "");
					state = 8;
					index = curIndex + 1;
				}
				break;
			case 5:
				if (lc == '=') {
					state = 6;
					begin = curIndex + 1;
				} else if (lc == '>') {
					cur.attributes.put(key, "");
					state = 8;
					index = curIndex + 1;
				}
				break;
			case 6:
				if (lc == ' ') {
					begin++;
				} else {
					state = 7;

				}
				break;
			case 7:

				if (lc == '>') {
					state = 8;
					String value = text.substring(begin, curIndex);
					cur.attributes.put(key, value);
					index = curIndex + 1;
				} else if (lc == ' ') {
					String value = text.substring(begin, curIndex);
					cur.attributes.put(key, value);
					state = 3;
					keymin = curIndex + 1;
				}

				break;
			case 8:
				if (lc == '<') {
					// Closes the previous node's text: in "<color v=red>Hi<b>" index is 13 at this
					// '<' (15), so the text is "Hi".
					if (curIndex >= index) {
						cur.text = text.substring(index, curIndex);
					}
					state = 1;
					cur = new TagNode();
					root.nodes.add(cur);
					begin = curIndex + 1;
				}
				break;
			default:
				break;
			}
		}
		// The last node takes the remaining input as its text unless it already has some.
		if (index <= end && cur != null) {
			if (cur.text == null) {
				cur.text = text.substring(index, end);
			}
		}

		return root;
	}

	public List<TagNode> getNodes() {
		return nodes;
	}

	@Override
	public String toString() {
		if (nodes != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < nodes.size(); i++) {
				TagNode node = nodes.get(i);
				sb.append(node).append("\n");
			}
			return sb.toString();
		}
		return "没有任何节点";

	}

}

/*
 * Holder whose text ViewHandler shows in the input box and SetTextTask replaces.
 */
package com.cyvolia.host;

/**
 * 文字输入框
 *
 */
public interface TextHolder {
	void setText(String text);
	String getText();
}

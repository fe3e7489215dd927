/*
 * Immutable text entry with a code, size and color. compareTo returns 0 for every pair, so a
 * stable sort such as Collections.sort keeps entries in their existing order.
 */
package com.a.game;

import com.a.ui.CommonUtils;

import java.util.ArrayList;

public class Label implements Comparable {

    public final String text;

    public final int code;

    public final int size;

    public final String color;
    
    public Label(final String string, final int code, final int size, final String color) {
        this.text=string;
        this.code=code;
        this.size = size;
        this.color = color;
    }

	public static int counter;
	public final static ArrayList<Label> all = new ArrayList(16);
	
	public int compareWith(Label another){
		return 0;
	}

	
	@Override
	public String toString() {
		return CommonUtils.reflectToString(this, false);
	}

	@Override
	public int compareTo(Object arg0) {
		return compareWith((Label)arg0);
	}
}

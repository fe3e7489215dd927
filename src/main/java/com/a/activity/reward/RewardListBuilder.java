/*
 * Turns one record from a DataReader into a reward entry inside a given parent: a title, an
 * optional action button, a block of joined lines and a border image. It then sizes the parent and
 * returns its height. Values must arrive in the order read: title, flag, memo and count when the
 * flag is set, then a line count and that many lines.
 */
package com.a.activity.reward;

import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.part.ImageElement;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;
import com.cyvolia.io.DataReader;

public class RewardListBuilder {

	public int buildItems(DataReader dis, ShellWidget parent, int width) {
		int itemtop = 0;
		RichText richtext = new RichText();
		String title = dis.readString();
		richtext.setPosition(10, 10);
		richtext.addText(width - 10 - 12, title);
		itemtop += richtext.getHeight();
		parent.addChild(richtext);

		if (dis.readBoolean()) {
			String memo = dis.readString();
			RewardCountButton actionbutton = new RewardCountButton(this, memo);
			actionbutton.setCount(dis.readInt());
			actionbutton.setPosition(width - actionbutton.getWidth() - 30, 10);
			parent.addChild(actionbutton);
		}
		int childcount = dis.readInt();
		String itemlabel = "";
		RichText child_descriptor = new RichText();
		for (int i = 0; i < childcount; i++) {
			itemlabel += dis.readString();
			itemlabel += HtmlBuilder.lineBreak();
		}
		// y is the title's height plus 10, which is the title's bottom edge because the title sits
		// at y 10.
		child_descriptor.setPosition(richtext.getX() + 15, richtext.getHeight() + 10);
		child_descriptor.addText(width - 32, itemlabel);
		parent.addChild(child_descriptor);
		itemtop += child_descriptor.getContentHeight();
		itemtop += 30;
		ImageElement borderimage2 = new ImageElement();
		borderimage2.setImageId(2443);
		borderimage2.setPosition((width - borderimage2.getWidth()) / 2,
				itemtop + 3);
		parent.addChild(borderimage2);
		parent.setSize(width, itemtop);
		return itemtop;
	}
}

/*
 * Text element that also carries a role id, template id, item id and the tag's text. These are
 * read from markup attributes and copied along with the style to other entries.
 */
package com.a.chat;

import com.cyvolia.part.TextPart;
import com.cyvolia.util.collect.MathUtils;
import com.cyvolia.util.collect.TagNode;

public class ItemEntry extends TextPart {
	public long roleId = -1L;
	public String tagText = "";
	int templateId;

	long itemId;

	@Override
	public void copyStyleTo(TextPart r) {
		super.copyStyleTo(r);
		// The check is for the exact class, so subclasses of ItemEntry receive only the base
		// style.
		if (r.getClass() == ItemEntry.class) {
			ItemEntry other = (ItemEntry) r;
			other.roleId = roleId;
			other.tagText = tagText;
			other.templateId = templateId;
			other.itemId = itemId;
		}
	}

	@Override
	public void applyAttributes(TagNode tag) {
		super.applyAttributes(tag);
		// The current value is passed as the second argument of each parse, so it is kept as the
		// default.
		this.roleId = MathUtils.parseLong(tag.getAttribute("roleID"),
				this.roleId);
		this.templateId = MathUtils
				.parseInt(tag.getAttribute("templetID"), this.templateId);
		this.itemId = MathUtils.parseLong(tag.getAttribute("itemID"),
				this.itemId);
		this.tagText = tag.getText();
	}

	@Override
	public String toString() {
		return this.getText();
	}

}

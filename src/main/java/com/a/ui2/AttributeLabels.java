/*
 * Creates 18 rich-text labels laid out in a two-column grid and fills them, in order, with
 * name-and-value lines for a UnitState. The names come from the label arrays of generalPanel, and
 * HtmlBuilder formats each line with a coloured value. Because one running index fills the labels,
 * where a stat lands depends on how many combat slots are non-zero. Passing null fills the names
 * with empty values. Either way, the widget is then resized to fit its children.
 */
package com.a.ui2;

import com.a.game.UnitState;
import com.a.net.GameController;
import com.a.ui.AnimMath;
import com.cyvolia.common.HtmlBuilder;
import com.cyvolia.host.TextMetrics;
import com.cyvolia.part.RichText;
import com.cyvolia.part.ShellWidget;

class AttributeLabels extends ShellWidget {
	private final TextMetrics	font;
	private RichText[]			labels	= new RichText[18];

	public AttributeLabels(TextMetrics font, int columnOffset, int rowHeight) {
		this.font = font;

		for (int i = 0; i < this.labels.length; ++i) {
			RichText text = new RichText();
			this.labels[i] = text;
			addChild(text);
		}

		// Rows 0 to 2 and 6 to 9 use both columns, while rows 3 to 5 and row 10 use only the left
		// one. Example with rowHeight 20 and columnOffset 100: label 9 sits at (0,120) and label
		// 10 at (100,120).
		this.labels[0].setPosition(0, 0 * rowHeight + 0);
		this.labels[1].setPosition(columnOffset, 0 * rowHeight + 0);
		this.labels[2].setPosition(0, rowHeight * 1 + 0);
		this.labels[3].setPosition(columnOffset, rowHeight * 1 + 0);
		this.labels[4].setPosition(0, rowHeight * 2 + 0);
		this.labels[5].setPosition(columnOffset, rowHeight * 2 + 0);
		this.labels[6].setPosition(0, rowHeight * 3 + 0);
		this.labels[7].setPosition(0, rowHeight * 4 + 0);
		this.labels[8].setPosition(0, rowHeight * 5 + 0);
		this.labels[9].setPosition(0, rowHeight * 6 + 0);
		this.labels[10].setPosition(columnOffset, rowHeight * 6 + 0);
		this.labels[11].setPosition(0, rowHeight * 7 + 0);
		this.labels[12].setPosition(columnOffset, rowHeight * 7 + 0);
		this.labels[13].setPosition(0, rowHeight * 8 + 0);
		this.labels[14].setPosition(columnOffset, rowHeight * 8 + 0);
		this.labels[15].setPosition(0, rowHeight * 9 + 0);
		this.labels[16].setPosition(columnOffset, rowHeight * 9 + 0);
		this.labels[17].setPosition(0, rowHeight * 10 + 0);

		setUnit(null);
	}

	private void setLabelText(RichText label, String name, Object value) {
		// The name uses the default font and the value is coloured 0xBE08. value.toString()
		// requires a non-null value.
		StringBuilder builder = new StringBuilder(0x20);

		HtmlBuilder.appendFont(builder, name);
		HtmlBuilder.appendColorFont(builder, value.toString(), 0xBE08);

		String text = builder.toString();

		if (this.font != null)
			label.addTextWithFont(this.font, text);
		else
			label.addPlainText(text);
	}

	final void setUnit(UnitState unit) {
		// With a unit, 6 attribute labels and 8 ratio labels leave room in the 18-entry array for
		// at most 4 non-zero slots.
		int labelIndex = 0;

		if (unit != null) {
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[0], Integer.valueOf(unit.mp));
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[1],
					Integer.valueOf(unit.attack));
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[2],
					Integer.valueOf(unit.defense));
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[3],
					Integer.valueOf(unit.speed));
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[4], Integer.valueOf(unit.hp));
			// The description is coloured 0xFFAA2F first, and that markup then becomes the value
			// wrapped in setLabelText's own colour font.
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[5],
					HtmlBuilder.colorFont(unit.description, 0xFFAA2F));

			// only slots with a non-zero value get a label
			for (int slotId = 0; slotId < unit.slots.length; ++slotId) {
				int value = unit.slots[slotId];
				if (value == 0)
					continue;
				setLabelText(this.labels[labelIndex++], GameController.generalPanel.combatLabels[slotId],
						Integer.valueOf(value));
			}

			// shortSlots hold tenths, so a stored 125 is shown as "12.5".
			byte ratioIndex = 0;
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[0] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[1] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[2] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[3] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[4] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[5] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[6] / 10.0F + "");
			setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex++],
					unit.shortSlots[7] / 10.0F + "");

		} else {
			// The number of labels the clear path fills is set by the lengths of the three
			// generalPanel arrays, not by the unit path.
			for (int statIndex = 0; statIndex < GameController.generalPanel.attrLabels.length; ++statIndex) {
				setLabelText(this.labels[labelIndex++], GameController.generalPanel.attrLabels[statIndex], "");
			}

			// the first slot name is left out when clearing
			for (int slotIndex = 1; slotIndex < GameController.generalPanel.combatLabels.length; ++slotIndex) {
				setLabelText(this.labels[labelIndex++], GameController.generalPanel.combatLabels[slotIndex], "");
			}

			for (int ratioIndex = 0; ratioIndex < GameController.generalPanel.detailLabels.length; ++ratioIndex) {
				setLabelText(this.labels[labelIndex++], GameController.generalPanel.detailLabels[ratioIndex], "");
			}
		}

		// Resizing comes last so the bounds include every label just filled.
		AnimMath.fitToChildren(this);
	}
}

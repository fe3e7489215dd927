/*
 * A singleton modal number entry. showRange clamps the starting value, fills the box, sets the
 * bounds and stores the callback. Pressing confirm parses the text, checks it against the bounds,
 * hides the dialog and calls the callback only on valid input. Callers then read the result
 * through getNumber or getIntNumber. Invalid or out-of-range input shows a toast and keeps the
 * dialog open.
 */
package com.a.quiz;

import com.a.ui.LabelButton;
import com.app.FloatingToast;
import com.cyvolia.host.TouchEvent;
import com.cyvolia.part.SpriteWidget;
import com.cyvolia.part.TextInput;
import com.cyvolia.part.TextPart;
import com.cyvolia.part.Widget;
import com.cyvolia.scene.event.PointerListener;

public final class NumberInputDialog extends BaseDialog {


	public static final NumberInputDialog instance = new NumberInputDialog();

	private int number;
	private float floatValue;

	private PointerListener callback;

	final private TextInput inputBox
	= new TextInput();
	final private LabelButton confirmButton = new LabelButton();
	final private SpriteWidget clearButton = new SpriteWidget();
	final private LabelButton allButton = new LabelButton();
	final private TextPart hintLabel = new TextPart("请输入数字:");

	private int minValue = Integer.MIN_VALUE;
	private int maxValue = Integer.MAX_VALUE;
	/**
	 * Float.MIN_VALUE is the smallest positive float, so until setRange runs, the float lower
	 * bound excludes zero and negative values.
	 */
	private float floatMin = Float.MIN_VALUE;
	private float floatMax = Float.MAX_VALUE;





	private NumberInputDialog() {
		super();
		super.visible2 = true;
		super.setTouchBlocking(true);
		this.confirmButton.setTextAndFont("确定", 3);
		this.confirmButton.setImageIds(3704, 2142);
		addChild(this.confirmButton);

		this.allButton.setTextAndFont("全部", 3);
		this.allButton.setImageIds(3704, 2142);
		addChild(this.allButton);

		this.inputBox.kind = 1;
		this.inputBox.setFocus(true);
		this.inputBox.setEditable(true);
		this.inputBox.borderWidth = 1;
		this.inputBox.borderColor = -1;
		addChild(this.inputBox);

		this.hintLabel.setVisible(false);
		addChild(this.hintLabel);
		setSize(200, 150);
	}

	/**
	 * Text containing '.' is parsed as a float and truncated toward zero ("3.7" gives number 3 and
	 * floatValue 3.7); other text is parsed as an int. Malformed text lands in the
	 * NumberFormatException branch.
	 */
	private boolean parseInput(String txt) {
		boolean bool = false;
		try {
			if (txt.indexOf('.') != -1) {
				this.floatValue = Float.valueOf(txt);
				this.number = (int) this.floatValue;
			} else {
				this.number = Integer.valueOf(txt).intValue();
				this.floatValue = this.number;
			}

			if (isInRange()) {
				super.setShown(false);
				bool = true;
			} else {
				FloatingToast
				.show("输入范围请在：" + this.minValue + "-"
						+ this.maxValue + "内！");
			}
		} catch (NumberFormatException e) {
			FloatingToast.show("不合法的输入！");
		}

		return bool;
	}

	/**
	 * Both views must pass. With range 1 to 10, "10.5" gives number 10, which passes, but
	 * floatValue 10.5 fails the float check.
	 */
	private boolean isInRange() {
		boolean intValue = (this.number >= this.minValue)
		&& (this.number <= this.maxValue);
		boolean floatValue = Float.compare(this.floatValue, this.floatMin) >= 0
		&& Float.compare(this.floatValue, this.floatMax) <= 0;
		return (intValue) && (floatValue);
	}

	/**
	 * The starting value is clamped, so 15 with bounds 1 to 10 fills the box with "10".
	 */
	public void showRange(int value, int min, int max,
			PointerListener callback) {
		super.setShown(true);

		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}
		this.inputBox.setTextRaw(String.valueOf(value));

		setRange(min, max);

		setSize(200, 150);

		this.callback = callback;
	}

	public void show(int max, int defValue, PointerListener callback) {
		showRange(max, max, defValue, callback);
	}

	public void onPress(Widget button, TouchEvent e) {
		if (this.confirmButton == button) {
			// The callback receives the confirm button and the original event, and only after the
			// parse succeeded and the dialog hid itself.
			if ((parseInput(this.inputBox.getText())) && (this.callback != null))
				this.callback.onPress(button, e);
		} else if (this.clearButton == button) {
			this.inputBox.setTextRaw("");
		} else if (this.allButton == button)
			this.inputBox.setTextRaw("" + this.maxValue);
	}

	/**
	 * A request to show goes through show with the stored bounds and no callback; hiding goes
	 * straight to the base class.
	 */
	public void setShown(boolean shown) {
		if (shown)
			show(this.minValue, this.maxValue, null);
		else
			super.setShown(false);
	}

	public void onShow() {
		// Clears any callback on show; showRange assigns its callback after calling setShown.
		this.callback = null;
		center();
	}

	public void hide() {
	}

	public int getIntNumber() {
		return (int) getNumber();
	}

	/**
	 * number is an int, so widening it to long here and narrowing it back in getIntNumber loses
	 * nothing.
	 */
	public long getNumber() {
		return this.number;
	}

	public void setRange(int min, int max) {
		this.minValue = min;
		this.maxValue = max;
		// The float bounds follow the int bounds, so isInRange checks both against the same
		// limits.
		this.floatMin = this.minValue;
		this.floatMax = this.maxValue;
	}

	// The requested size is ignored; the dialog always uses a fixed size
	public void setSize(int width, int height) {
		// With the fixed 300x170 size, the input box is at (50,50), 200 wide. The buttons sit 15
		// px above the bottom, with confirm ending 40 px left of centre and "all" starting 40 px
		// right of it.
		super.setSize(300, 170);

		this.inputBox.setPosition(50, 50);
		this.inputBox.setSize(this.width - 100, 30);

		this.hintLabel.setPosition(this.inputBox.getX(), this.inputBox.getY() - this.hintLabel.getHeight());


		this.confirmButton.setPosition(this.width / 2 - this.confirmButton.getWidth() - 40, this.height
				- this.confirmButton.getHeight() - 15);
		this.allButton.setPosition(this.width / 2 + 40,  this.height
				- this.confirmButton.getHeight() - 15);
	}

}

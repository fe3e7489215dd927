/*
 * Callback run by ValuePickerDialog when one of its value buttons is pressed, after the pressed
 * value has been stored for getSelectedValue.
 */
package com.a.ui2;

public abstract interface SelectionListener {

	public abstract void onSelected(ValuePickerDialog dialog);
}

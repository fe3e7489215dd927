/*
 * The three callbacks a ConfirmDialog sends its listener: for confirm, for cancel and when it
 * closes.
 */
package com.a.quiz;

public abstract interface ConfirmListener {
	  public abstract void onConfirm(ConfirmDialog arg0);

	  public abstract void onCancel(ConfirmDialog arg0);

	  public abstract void onClose(ConfirmDialog arg0);
	
}

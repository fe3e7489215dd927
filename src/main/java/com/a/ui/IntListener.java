/*
 * Callback interface with a single method that receives one int value.
 */
package com.a.ui;

public interface IntListener
{
    void onValue(final int p0);
}

/*
 * Stand-in for the Qihoo 360 SDK's result callback type (sign-in service, not shipped here).
 * The client only passes it to Matrix.invokeActivity, so it declares nothing.
 */
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {
}

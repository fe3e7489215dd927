/*
 * Shows a cancelable wait dialog while the payment page loads; on a load error it hides it, closes
 * the PayWebDialog and reports through PayCallback.onError.
 */
package com.cyberio;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fgw.kefu.widget.ProgressDialog;

/**
 * 支付页加载：加载中显示等待框，加载失败时回调onError
 */
public class PayWebViewClient extends WebViewClient {
    final FgwanClient client;
    final PayCallback callback;
    final PayWebDialog dialog;
    private final ProgressDialog waitDialog;

    public PayWebViewClient(FgwanClient client, PayCallback callback, PayWebDialog dialog) {
        this.client = client;
        this.callback = callback;
        this.dialog = dialog;
        // Uses dialog.context, so the PayWebDialog must exist first.
        waitDialog = new ProgressDialog(dialog.context);
        waitDialog.setCancelable(true);
    }

    public void showWaitDialog() {
        // Guarded so repeated page starts don't call show again.
        if (!waitDialog.isShowing())
            waitDialog.show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showWaitDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (waitDialog.isShowing())
            waitDialog.dismiss();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onPageFinished(view, failingUrl);
        dialog.close();
        // errorCode is WebView's negative ERROR_ value, not one of PayCallback's codes.
        if (callback != null)
            callback.onError(errorCode, description);
    }
}

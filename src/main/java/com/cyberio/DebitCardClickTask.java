/*
 * Runs the page's debitCardClick function in the given WebView. As a WebView call, run belongs on
 * the UI thread.
 */
package com.cyberio;

import android.webkit.WebView;

/**
 * 在支付页上点选储蓄卡（调用页面的debitCardClick）
 */
class DebitCardClickTask implements Runnable {
    final FgwanClient owner;
    private final WebView webView;

    DebitCardClickTask(FgwanClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.loadUrl("javascript:debitCardClick()");
    }
}

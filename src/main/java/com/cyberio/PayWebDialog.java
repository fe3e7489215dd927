/*
 * Shows a title-less dialog with a close button above a WebView that loads the given url, and lets
 * the page start payments through a JsObj registered as fgwan. Each alipay or unionpay call from
 * the page is posted to the dialog's handler, shows the non-cancelable progress dialog and starts
 * a background GET of the order url whose answer reaches a result handler as a message. A
 * WebViewClient set through setWebViewClient before show() sees the whole load, since loading
 * begins only in onCreate.
 */
package com.cyberio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fgw.kefu.widget.ProgressDialog;
import com.cyberio.http.RequestParams;
import com.cyberio.util.HttpClient;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 支付页对话框：平台的支付网页，页面经JsObj（js名fgwan）发起支付宝和银联支付
 */
public class PayWebDialog extends Dialog {
    Context context;
    /**
     * Built in the constructor so setWebViewClient works before onCreate puts it in the layout.
     */
    WebView webView;
    /** 支付宝支付结果 */
    Handler handler;
    /**
     * Not cancelable, so it stays up until dismissProgress is called.
     */
    ProgressDialog progressDialog;
    private final String url;

    public PayWebDialog(Context context, int theme, String url) {
        super(context, theme);
        this.context = context;
        this.url = url;
        handler = new PayDialogHandler(this);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsObj as fgwan, e.g. fgwan.alipay(orderUrl); this needs JavaScript
        // enabled on the line above.
        webView.addJavascriptInterface(new JsObj(this, context), "fgwan");
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new PayDialogCloseListener(this));
        layout.addView(closeButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        webView.loadUrl(url);
    }

    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void close() {
        webView.stopLoading();
        dismiss();
    }

    /** 支付宝订单的签名方式 */
    public String getSignType() {
        return "sign_type=\"MD5\"";
    }

    public String signOrder(String signType, String content) {
        // Gives the lowercase hex MD5 of content from ResUtil.hash, 32 characters long.
        return ResUtil.hash(content);
    }

    /** 把assets中的文件复制到path */
    public boolean copyAsset(Context context, String assetName, String path) {
        // Returns false on any failure, e.g. a missing asset or an unwritable path; a partly
        // written file can remain.
        try (InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 支付页调用的js接口，参数为平台下单地址
     */
    static class JsObj {
        final PayWebDialog dialog;
        final Context con;

        JsObj(PayWebDialog dialog, Context con) {
            this.dialog = dialog;
            this.con = con;
        }

        /** 支付宝：应答为订单信息 */
        @JavascriptInterface
        public void alipay(final String orderUrl) {
            // Interface calls arrive on a WebView thread; posting moves the work onto the
            // handler's thread.
            dialog.handler.post(new Runnable() {
                public void run() {
                    dialog.progressDialog.show();
                    // Params are empty, so the order url is requested as given; the answer reaches
                    // AlipayResultHandler as what 1 or -1.
                    HttpClient.request(orderUrl, new RequestParams(), new AlipayResultHandler(JsObj.this));
                }
            });
        }

        /** 银联：应答为 {state, data{...}} */
        @JavascriptInterface
        public void unionpay(final String orderUrl) {
            dialog.handler.post(new Runnable() {
                public void run() {
                    dialog.progressDialog.show();
                    // Same request, but the answer goes to JsPayResultHandler.
                    HttpClient.request(orderUrl, new RequestParams(), new JsPayResultHandler(JsObj.this));
                }
            });
        }
    }
}

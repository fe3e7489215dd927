/*
 * Sends each request on its own new thread through ResUtil.request and reports the outcome to the
 * caller's handler, which handles it on that handler's thread.
 */
package com.cyberio.util;

import android.os.Handler;

import com.cyberio.ResUtil;
import com.cyberio.http.RequestParams;

/**
 * 后台线程请求平台接口，结果发给handler：what为1时obj是返回的文本，失败时what为-1
 */
public class HttpClient {

    /** GET请求 */
    public static void request(String url, RequestParams params, Handler handler) {
        send(url, "get", params, handler);
    }

    /** POST请求 */
    public static void submit(String url, RequestParams params, Handler handler) {
        send(url, "post", params, handler);
    }

    private static void send(final String url, final String method, final RequestParams params,
                             final Handler handler) {
        // No pooling: every call starts a thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = ResUtil.request(url, method, params.getParams());
                    handler.sendMessage(handler.obtainMessage(1, result));
                } catch (Exception e) {
                    // A null exception message arrives as the text "null".
                    handler.sendMessage(handler.obtainMessage(-1, String.valueOf(e.getMessage())));
                }
            }
        }.start();
    }
}

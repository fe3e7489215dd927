/*
 * Collects string parameters in one Bundle that HttpClient hands to ResUtil.request.
 */
package com.cyberio.http;

import android.os.Bundle;

/**
 * 请求参数（按加入顺序）
 */
public class RequestParams {
    private final Bundle params = new Bundle();

    public void put(String key, String value) {
        params.putString(key, value);
    }

    public Bundle getParams() {
        return params;
    }
}

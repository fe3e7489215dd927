package com.cyberio;

import android.os.Bundle;

/**
 * 登录、账户中心和支付的结果回调
 */
public interface PayCallback {
    /** 成功，登录时data含username和token */
    void onSuccess(Bundle data);

    /** 201 未登录，204 缺少参数，205 用户取消 */
    void onError(int code, String message);
}

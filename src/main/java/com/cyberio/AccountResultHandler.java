/*
 * Turns the outcome of an account form post into either a login on AccountDialog or a line in its
 * messageText. A message with what 1 carries the reply body. what -1 means the connection failed.
 */
package com.cyberio;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class AccountResultHandler extends Handler {

    final AccountDialog owner;

    AccountResultHandler(AccountDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {//成功
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    JSONObject data = jo.optJSONObject("data");
                    // Login needs state 1 and a data object that has a token. Otherwise data.msg
                    // is shown, or an empty line when data is absent.
                    if (jo.getInt("state") == 1 && data != null && data.has("token")) {
                        owner.onLogin(data.getString("username"), data.getString("token"));
                    } else {
                        owner.messageText.setText(data == null ? "" : data.optString("msg"));
                    }
                } catch (Exception e) {
                    owner.messageText.setText("请求失败，请稍后再试");
                }
                break;
            }
            case -1: {//失败
                owner.messageText.setText("网络连接失败，请稍后再试");
            }
        }
    }
}

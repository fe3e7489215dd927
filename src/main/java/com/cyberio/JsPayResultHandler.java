/*
 * Handles the server reply for a plugin payment started from the pay web page. The pay dialog is
 * closed first. A JSON reply with state 1 has its pay info taken from data and passed to
 * PayPluginAssist.startPay. Any other state, or a parse error, shows a failure toast.
 */
package com.cyberio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyberio.util.NetworkTips;
import com.uppay.PayPluginAssist;

import org.json.JSONObject;

class JsPayResultHandler extends Handler {
    final PayWebDialog.JsObj owner;

    JsPayResultHandler(PayWebDialog.JsObj jsobj) {
        owner = jsobj;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both dismissals run before the switch, so the pay dialog closes for every message,
        // failures included.
        owner.dialog.dismissProgress();
        owner.dialog.close();
        switch (msg.what) {
            case 1: {//成功
                String payInfo;
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    int state = jo.getInt("state");
                    if (state == 1) {
                        JSONObject jo2 = jo.getJSONObject("data");
                        payInfo = jo2.getString("");

                        int ret = -1;
                        ret = PayPluginAssist.startPay((Activity) owner.dialog.context, null, null, payInfo, "");
                        // When startPay returns 2 or -1, an install prompt is shown. Its negative
                        // button installs the plugin apk through InstallApkListener, and its
                        // positive button only dismisses the prompt.
                        if (ret == 2 || ret == -1) {
                            new android.app.AlertDialog.Builder(owner.dialog.context)
                                    .setTitle("")
                                    .setMessage("完成购买需要安装银联支付控件，是否安装？")
                                    .setNegativeButton("", new InstallApkListener(this))
                                    .setPositiveButton("", new DismissDialogListener(this))
                                    .create().show();
                        }
                    } else {
                        Toast.makeText(owner.con, "支付失败，请稍后再试或选择其他支付方式", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(owner.con, "支付失败，请稍后再试或选择其他支付方式", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Failure only shows a network tip; any other what value does nothing.
            case -1: {//失败
                NetworkTips.show(owner.dialog.getContext(),  "");
            }
        }
    }
}

/*
 * Handles the package-info reply for PlatformDialog. The progress dialog is hidden for every
 * message. Only what 1 with JSON state 1 copies apk_package, package_url and notice into the
 * dialog, saves the app's own package name and reads the optional fields.
 */
package com.cyberio;

import android.os.Handler;
import android.os.Message;

import com.cyberio.util.AppConfig;

import org.json.JSONObject;

class PlatformInfoHandler extends Handler {

    final PlatformDialog owner;

    PlatformInfoHandler(PlatformDialog owner) {
        this.owner = owner;
    }


    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 1: {//成功
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    int state = jo.getInt("state");
                    if (state == 1) {
                        JSONObject jo2 = jo.getJSONObject("data");
                        // If a required key is absent, getString throws and the catch skips the
                        // remaining steps, so fields set before it keep their new values.
                        owner.apkPackage = jo2.getString("apk_package");
                        owner.packageUrl = jo2.getString("package_url");
                        owner.noticeText.setText(jo2.getString("notice"));
                        AppConfig.savePackageName(owner.context, owner.context.getPackageName());
                        // isNull guards each optional key, so an absent key or a JSON null leaves
                        // the previous value.
                        if (!jo2.isNull("remark"))
                            owner.remark = jo2.getString("remark");
                        if (!jo2.isNull(""))
                            owner.extraValue = jo2.getString("");
                    }
                } catch (Exception e) {

                }
                break;
            }
        }
    }
}

/*
 * Full-screen login chooser dialog. onCreate shows a progress dialog, inflates a layout looked up
 * by name through ResUtil, wires the two image buttons and asks the server for package info.
 * PlatformInfoHandler later fills the package fields and the notice text, and hides the progress
 * dialog. One button starts LoginLauncher and the other opens AccountDialog, while Back closes the
 * dialog and reports code 205.
 */
package com.cyberio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.fgw.kefu.widget.MarqueeTextView;
import com.fgw.kefu.widget.ProgressDialog;
import com.cyberio.http.RequestParams;
import com.cyberio.util.HttpClient;

public class PlatformDialog extends Dialog {
    Context context;
    /**
     * These stay empty strings until PlatformInfoHandler receives a reply with state 1; remark
     * stays null until then.
     */
    String packageUrl = "";
    String apkPackage = "";
    String extraValue = "";
    PayCallback callback;

    MarqueeTextView noticeText;
    ProgressDialog progressDialog;
    String remark;

    public PlatformDialog(Context context, PayCallback callback) {
        super(context);

        this.context = context;
        this.callback = callback;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    private ImageView threeLoginView;
    private ImageView accountView;


    /**
     * This must run after setContentView, because findViewById searches the inflated layout; an id
     * that is not found makes the setOnClickListener calls throw.
     */
    private void initViews() {
        threeLoginView = (ImageView) findViewById(ResUtil.getResId("fg_three_login", "", context.getPackageName(), context));
        accountView = (ImageView) findViewById(ResUtil.getResId("", "", context.getPackageName(), context));
        noticeText = (MarqueeTextView) findViewById(ResUtil.getResId("notice", "", context.getPackageName(), context));

        threeLoginView.setOnClickListener(new LoginButtonListener(this));
        accountView.setOnClickListener(new ServiceButtonListener(this));
    }

    private void loadPackageInfo() {
        RequestParams rp = new RequestParams();
        rp.put("app_id", ResUtil.getAppId(context));

        HttpClient.request(ResUtil.PLATFORM_URL + "/platform/game_app_package.php", rp, new PlatformInfoHandler(this));
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature is called before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The progress dialog stays up until PlatformInfoHandler handles the reply.
        if (progressDialog != null)
            progressDialog.show();

        getContext().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(ResUtil.getResId("fg_three_login", "layout", context.getPackageName(), context));

        //加载控件
        initViews();
        //加载游戏包名
        loadPackageInfo();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the dialog closes, and the callback, if present, gets code 205.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dismiss();
            if (callback != null)
                callback.onError(205, "");
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


}

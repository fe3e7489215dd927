/*
 * Builds the account dialog in code: a row of four tab buttons, username and password fields, a
 * submit button and a message line, in a white panel inside a black overlay whose alpha is set to
 * 0. switchTab records the 1-based tab and adapts the form. submit posts the fields and stored
 * values to the current tab's path, and AccountResultHandler answers through onLogin or
 * messageText. onCreate must run before switchTab or submit, since both use the views it creates.
 */
package com.cyberio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberio.http.RequestParams;
import com.cyberio.util.AppConfig;
import com.cyberio.util.HttpClient;

/**
 * 用户账户中心：1 登录，2 注册，3 修改密码，4 找回密码。
 * 表单提交到平台web接口，应答 {state, data{username, token, msg}}；带token的成功应答即为登录。
 */
public class AccountDialog extends Dialog {
    /**
     * Index i is tab i + 1. The order must match TAB_PATHS and the listener array built in
     * onCreate.
     */
    private static final String[] TAB_NAMES = {"登录", "注册", "修改密码", "找回密码"};
    /**
     * submit picks TAB_PATHS[tab - 1], so tab 3 posts to the password-change path.
     */
    private static final String[] TAB_PATHS = {"/user/login.php", "/user/register.php",
            "/user/modify_password.php", "/user/find_password.php"};

    Context context;
    /**
     * Told of a login by onLogin and of the back key by onKeyDown. It may be null, and both check
     * for that.
     */
    PayCallback callback;
    /** 遮罩层，点击后显示内容 */
    FrameLayout parentLayout;
    /**
     * Holds every form view and starts as View.GONE, so nothing of the form shows until it is made
     * visible.
     */
    LinearLayout contentLayout;
    EditText usernameEdit;
    EditText passwordEdit;
    /**
     * Cleared by switchTab, set to a waiting text by submit, and filled by AccountResultHandler
     * with the reply.
     */
    TextView messageText;
    private Button[] tabButtons = new Button[4];
    /**
     * 1 to 4, matching the tab button index plus one. It starts on login.
     */
    private int tab = 1;

    public AccountDialog(Context context, PayCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        parentLayout = new FrameLayout(context);
        parentLayout.setBackground(new ColorDrawable(Color.BLACK));
        // Alpha 0 leaves the black background invisible.
        parentLayout.getBackground().setAlpha(0);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setVisibility(View.GONE);

        LinearLayout tabs = new LinearLayout(context);
        // Each listener goes to the button at the same index.
        View.OnClickListener[] listeners = {new ChannelOneClickListener(this), new ChannelTwoClickListener(this),
                new ChannelThreeClickListener(this), new ChannelFourClickListener(this)};
        for (int i = 0; i < 4; i++) {
            tabButtons[i] = new Button(context);
            tabButtons[i].setText(TAB_NAMES[i]);
            tabButtons[i].setOnClickListener(listeners[i]);
            tabs.addView(tabButtons[i]);
        }
        contentLayout.addView(tabs);

        usernameEdit = new EditText(context);
        usernameEdit.setHint("账号");
        // Prefills the account saved by the last onLogin.
        usernameEdit.setText(ResUtil.getUsername(context));
        contentLayout.addView(usernameEdit);
        passwordEdit = new EditText(context);
        passwordEdit.setHint("密码");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        contentLayout.addView(passwordEdit);
        Button submitButton = new Button(context);
        submitButton.setText("确定");
        submitButton.setOnClickListener(new AccountSubmitListener(this));
        contentLayout.addView(submitButton);
        messageText = new TextView(context);
        contentLayout.addView(messageText);

        parentLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setOnTouchListener(new OverlayTouchListener(this, new OverlayShowHandler(this)));
        setContentView(parentLayout);
        // Runs last because switchTab uses tabButtons, passwordEdit and messageText. It opens on
        // the login tab.
        switchTab(1);
    }

    void switchTab(int tab) {
        this.tab = tab;
        for (int i = 0; i < 4; i++)
            tabButtons[i].setEnabled(i != tab - 1);
        // Tab 4 hides the password field, but submit still sends its text.
        passwordEdit.setVisibility(tab == 4 ? View.GONE : View.VISIBLE);
        passwordEdit.setHint(tab == 3 ? "新密码" : "密码");
        messageText.setText("");
    }

    /** 提交当前页的表单 */
    void submit() {
        // The stored token is sent with every form, whatever the tab.
        String token = ResUtil.getToken(context);
        RequestParams rp = new RequestParams();
        rp.put("app_id", ResUtil.getAppId(context));
        rp.put("ad_key", AppConfig.getAdKey(context));
        rp.put("device_id", ResUtil.getDeviceId(context));
        // The username is trimmed, but the password is sent exactly as typed.
        rp.put("username", usernameEdit.getText().toString().trim());
        rp.put("password", passwordEdit.getText().toString());
        rp.put("token", token);
        messageText.setText("请稍候…");
        // The path depends on this.tab at the moment of the call. The reply is handled by
        // AccountResultHandler.
        HttpClient.submit(ResUtil.PLATFORM_URL + TAB_PATHS[tab - 1], rp, new AccountResultHandler(this));
    }

    /** 登录成功：保存账号和token，关闭并回调 */
    void onLogin(String username, String token) {
        ResUtil.setUsername(context, username);
        ResUtil.setToken(context, token);
        // The dialog closes before the callback runs, so the callback sees it already dismissed.
        dismiss();
        if (callback != null) {
            Bundle data = new Bundle();
            data.putString("username", username);
            data.putString("token", token);
            callback.onSuccess(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (callback != null)
                callback.onError(205, "");
            // Returning true consumes the back key, so the default handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

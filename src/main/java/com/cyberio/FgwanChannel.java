/*
 * Adapts FgwanClient to the game's ChannelSdk commands and receives login results as its
 * PayCallback. init must run first, because it stores the Activity and creates the client that
 * every other command uses. login and pay switch on the command string in args[0]. Client UI calls
 * are posted with runOnUiThread, and results reach the game through GameEngine.runOrPost. serverId
 * and money are stored by "selectserver" and "selectMoney" and read later by "gopay".
 */
package com.cyberio;

import com.app.FloatingToast;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyberio.util.AppConfig;
import com.cyvolia.channel.ChannelManager;
import com.cyvolia.channel.ChannelSdk;
import com.cyvolia.engine.scene.GameEngine;
import com.cyvolia.host.Graphics;

/**
 * 5Gwan渠道：游戏经ChannelManager发来的命令交给FgwanClient，登录结果以
 * "getlogindata"/"login"事件、支付下单以"getorderid"通知回到游戏。
 * app_id和app_key取系统属性 fgwan.app.id / fgwan.app.key。
 */
public class FgwanChannel implements ChannelSdk, PayCallback {
    private final String appId = System.getProperty("fgwan.app.id", "1");
    /**
     * Also seeds the login signature built in onSuccess.
     */
    private final String appKey = System.getProperty("fgwan.app.key", "fgwan");

    private Activity activity;
    private FgwanClient client;
    /** 选择的游戏服务器 */
    private String serverId = "";
    /** 选择的充值金额 */
    private long money;

    /** 平台不绘制登录背景和标志 */
    @Override
    public int request(Graphics g, int x, int y, int anchor, Object... parameters) {
        return 0;
    }

    /** args[0]：游戏的Activity */
    @Override
    public void init(Object... args) {
        activity = (Activity) args[0];
        client = new FgwanClient(activity, appId, AppConfig.getDefaultAdKey(activity), appKey);
    }

    @Override
    public void login(Object... args) {
        // With no arguments the command defaults to "gologin".
        String command = args.length > 0 ? String.valueOf(args[0]) : "gologin";
        if ("gologin".equals(command)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    client.showLogin(FgwanChannel.this);
                }
            });
        } else if ("gousercenter".equals(command)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    client.showAccountCenter(FgwanChannel.this);
                }
            });
        } else if ("getl_lKey".equals(command)) {
            // 服务器已验证登录数据
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FgwanClient.reportLogin(activity);
                }
            });
            // The event is dispatched at once on the calling thread, while the login report is
            // posted to the UI thread.
            ChannelManager.dispatchEvent("login", ResUtil.getUsername(activity));
        } else if ("selectserver".equals(command)) {
            // Needs args[1]. String.valueOf turns a null into "null".
            serverId = String.valueOf(args[1]);
            client.collectGameLogin(serverId);
        } else if ("changeuser".equals(command) || "backlogin".equals(command)) {
            client.logout();
        }
    }

    @Override
    public void pay(Object... args) {
        String command = String.valueOf(args[0]);
        if ("selectMoney".equals(command)) {
            // args[1] must be a Number. The amount is kept until a "gopay" command uses it.
            money = ((Number) args[1]).longValue();
            ChannelManager.dispatchNotify("getorderid");
        } else if ("gopay".equals(command)) {
            final String orderId = String.valueOf(args[1]);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // money is narrowed to int here. serverId is still "" if no server was
                    // selected.
                    client.pay((int) money, orderId, serverId, FgwanChannel.this);
                }
            });
        }
    }

    @Override
    public void logout(Object... args) {
        // Only "quit" logs out. Any other value is ignored.
        if ("quit".equals(args[0])) {
            client.logout();
        }
    }

    /** 登录或账户中心登录成功：账号、token和签名交给游戏服务器验证 */
    @Override
    public void onSuccess(Bundle data) {
        final String username = data.getString("username");
        final String token = data.getString("token");
        // The signature applies ResUtil.hash twice to appKey + "_" + token.
        final String sign = ResUtil.hash(ResUtil.hash(appKey + "_" + token));
        // The event is handed to GameEngine.runOrPost rather than dispatched from this callback's
        // thread.
        GameEngine.runOrPost(new Runnable() {
            public void run() {
                ChannelManager.dispatchEvent("getlogindata", username, token, sign);
            }
        });
    }

    @Override
    public void onError(int code, final String message) {
        Log.w("FgwanChannel", code + " " + message);
        // The SDK's refusal (no platform user, unpaid) is shown to the player.
        GameEngine.runOrPost(new Runnable() {
            public void run() {
                // The message is shown as passed, so an empty message gives an empty toast.
                FloatingToast.show(message);
            }
        });
    }
}

/*
 * Reads and writes platform settings in the app's private SharedPreferences file fgwan_config, and
 * checks whether a service is running.
 */
package com.cyberio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台参数，保存在本应用的SharedPreferences中
 */
public class AppConfig {
    public static final String PREFS_NAME = "fgwan_config";
    /** 未设置渠道时的ad_key */
    private static final String DEFAULT_AD_KEY = "10000";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 未保存时为null */
    public static String getAdKey(Context context) {
        // Unlike ResUtil.get, a missing key gives null here.
        return getPrefs(context).getString("ad_key", null);
    }

    public static String getDefaultAdKey(Context context) {
        // Returns the constant regardless of context.
        return DEFAULT_AD_KEY;
    }

    /** "0"：平台登录对话框，其他：360登录 */
    public static String getLoginState(Context context) {
        // Defaults to "0" when never saved.
        return getPrefs(context).getString("login_state", "0");
    }

    public static void savePackageName(Context context, String packageName) {
        getPrefs(context).edit().putString("package_name", packageName).commit();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names, e.g. com.cyberio.SyncService, and returns at the first match.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className))
                return true;
        }
        return false;
    }
}

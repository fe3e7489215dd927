/*
 * Keeps the platform app id, keys, token and username as strings in AppConfig's preferences, reads
 * device and resource ids, and hashes text with MD5. request makes a blocking HTTP call whose
 * parameters come from encodeParams; HttpClient runs it on a background thread, and
 * PayWebDialog.signOrder uses hash.
 */
package com.cyberio;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyberio.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 平台全局参数、资源id和平台web接口
 */
public class ResUtil {
    /** 平台web接口地址：系统属性 platform.web.url，默认为本机 */
    public static final String PLATFORM_URL = System.getProperty("platform.web.url", "http://127.0.0.1:9000");

    private static String get(Context context, String key) {
        // Unsaved keys read as an empty string.
        return AppConfig.getPrefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        // commit writes to storage before returning.
        AppConfig.getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getAppId(Context context) {
        return get(context, "app_id");
    }

    public static void setAppId(Context context, String appId) {
        set(context, "app_id", appId);
    }

    /** 保存编码后的app_key */
    public static void setAppKey(Context context, String appKey) {
        set(context, "app_key", appKey);
    }

    /**
     * AppConfig.getAdKey reads this key back, giving null until it is set.
     */
    public static void setAdKey(Context context, String adKey) {
        set(context, "ad_key", adKey);
    }

    public static String getToken(Context context) {
        return get(context, "token");
    }

    public static void setToken(Context context, String token) {
        set(context, "token", token);
    }

    public static String getUsername(Context context) {
        return get(context, "username");
    }

    public static void setUsername(Context context, String username) {
        set(context, "username", username);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing phone permission, gives an empty string.
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getResId(String name, String type, String packageName, Context context) {
        // Returns 0 when packageName has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** MD5，小写十六进制 */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins key=value pairs with & in keySet order, URL-encoding both as UTF-8; null values become
     * empty, e.g. a="1 2", b=null gives a=1+2&b=.
     */
    public static String encodeParams(Bundle params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (sb.length() > 0)
                sb.append('&');
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * 同步请求平台接口，返回应答文本
     * @param method "get" 参数放在url上，否则POST表单
     */
    public static String request(String url, String method, Bundle params) throws IOException {
        String query = encodeParams(params);
        boolean get = "get".equalsIgnoreCase(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get && query.length() > 0
                ? url + (url.indexOf('?') < 0 ? "?" : "&") + query : url).openConnection();
        // A connect over 10 s or a read stall over 20 s throws, reaching the caller as
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Any method other than get, compared ignoring case, sends the query as a form body.
            if (!get) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 passes; any other status, even another 2xx, throws IOException "HTTP
            // <code>".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                bytes.write(buf, 0, n);
            in.close();
            // Decoded as UTF-8 whatever charset the server names.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and failure alike.
            conn.disconnect();
        }
    }
}

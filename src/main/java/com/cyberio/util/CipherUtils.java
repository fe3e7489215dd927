/*
 * Base64-encodes text in the platform default charset, as one line without breaks.
 */
package com.cyberio.util;

import android.util.Base64;

/**
 * 保存前的编码
 */
public class CipherUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}

package com.taobao.message.datasdk.ext.wx.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The WangXin long user id (site prefix and nick) as the upload server takes it: Base64 of its
 * UTF-8 bytes.
 */
public class Base64Util {

    public static String fetchEcodeLongUserId(String longUserId) {
        if (TextUtils.isEmpty(longUserId)) {
            return longUserId;
        }
        return Base64.encodeToString(longUserId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The long user id back from its Base64 form; an id that is not Base64 is taken as it is. */
    public static String fetchDecodeLongUserId(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return encoded;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}

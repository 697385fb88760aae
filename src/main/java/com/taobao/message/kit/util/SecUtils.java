package com.taobao.message.kit.util;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;

/**
 * Values the messaging servers send encrypted by the security guard (mode 16, keyed by the app
 * key), and their encryption; a value that cannot be handled gives null.
 */
public class SecUtils {

    private static final String TAG = "SecUtils";
    private static final int MODE = 16;

    public static String decryptBySecurityGuard(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            return SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeDecrypt(MODE, Env.getAppKey(null), data, "");
        } catch (Exception e) {
            MessageLog.e(TAG, "decrypt failed " + e);
            return null;
        }
    }

    public static String encryptBySecurityGuard(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            return SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticSafeEncrypt(MODE, Env.getAppKey(null), data, "");
        } catch (Exception e) {
            MessageLog.e(TAG, "encrypt failed " + e);
            return null;
        }
    }
}

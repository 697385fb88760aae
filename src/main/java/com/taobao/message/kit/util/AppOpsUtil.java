package com.taobao.message.kit.util;

import android.os.Build;

/**
 * Platform checks of the media code: from Android Q (API 29) on, media is reached by content uri
 * (scoped storage) instead of file paths.
 */
public class AppOpsUtil {

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
}

/*
 * Shows centred toasts from a resource id, a plain string or a formatted resource. A throttled
 * variant drops messages that come within three seconds of the last one it showed, using one
 * static timestamp, and the string variants also write a debug log.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.taopai.utils.TPLogUtils;

public class ToastUtil {
    /**
     * Static and shared by every caller, so the throttle applies across the whole process, not per
     * screen; it is written only by showToastThrottled.
     */
    private static long lastToastTime;

    public static void showToast(Context context, @StringRes int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        TPLogUtils.logDebug("show Toast : " + msg);
    }

    public static void showLongToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        TPLogUtils.logDebug("show Toast : " + msg);
    }

    /**
     * The gap must be strictly over 3000 ms: a toast at t=10000 blocks calls up to t=13000, and a
     * call at 13001 shows. A dropped message does not move the timestamp.
     */
    public static void showToastThrottled(Context context, String msg) {
        long currTime = System.currentTimeMillis();
        if (currTime - lastToastTime > 3000) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastToastTime = currTime;
            TPLogUtils.logDebug("show Toast : " + msg);
        }
    }

    /**
     * The resource is formatted first, so args must match its placeholders; the result then goes
     * through showShortToast and is logged.
     */
    public static void showFormattedToast(Context context, @StringRes int resId, Object... args) {
        showShortToast(context, context.getString(resId, args));
    }

}

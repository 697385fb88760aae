/*
 * Keeps the last launcher badge count, floored at zero. showBadger only records the count;
 * applyCount records it and writes it into the notification's number field.
 */
package com.taobao.daldafen.hint.utils;

import android.app.Notification;
import android.content.Context;

/**
 * 桌面图标角标：系统从通知取角标数(Notification.number)，没有单独设置角标的通用接口，
 * 所以showBadger只记下当前数目，applyCount把数目写进通知
 */
public class ShortcutBadgerUtils {
    private static volatile int badgeCount;

    public static void showBadger(Context context, int count) {
        // A negative count is stored as 0.
        badgeCount = Math.max(0, count);
    }

    public static void applyCount(Context context, Notification notification, int count) {
        // For a null notification the count is not recorded either.
        if (notification == null) {
            return;
        }
        badgeCount = Math.max(0, count);
        notification.number = badgeCount;
    }
}

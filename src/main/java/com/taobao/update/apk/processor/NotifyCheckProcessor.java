/*
 * Limits how often background checks show the same version, using a count per version in a private
 * SharedPreferences file keyed by the version string. shouldNotify reads the count and compares it
 * with the data's limit. When the reminder is allowed, it stores the count plus one before
 * returning true.
 */
package com.taobao.update.apk.processor;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.framework.UpdateRuntime;

/**
 * 提醒次数检查: 后台检查到的新版本, 同一版本最多提醒 remindCount 次; 用户主动检查时总是提醒
 */
public class NotifyCheckProcessor {

    /**
     * True when this update may be shown now; each allowed background reminder is counted.
     */
    public boolean shouldNotify(boolean background, MainUpdateData data) {
        if (!background) {
            return true;
        }
        int count = NotificationRecordStorage.getCount(data.version);
        // With remindCount 3, stored counts 0, 1 and 2 pass and the fourth background check is
        // refused; a remindCount of zero or less never refuses.
        if (data.remindCount > 0 && count >= data.remindCount) {
            return false;
        }
        // The count goes up before the dialog is shown, so a reminder counts even if the user
        // never answers it.
        NotificationRecordStorage.setCount(data.version, count + 1);
        return true;
    }

    /**
     * 每个版本已提醒的次数
     */
    public static class NotificationRecordStorage {

        private static final String PREFS = "update_notification_record";

        private static SharedPreferences prefs() {
            return UpdateRuntime.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        public static int getCount(String version) {
            // String.valueOf turns a null version into the key "null" instead of failing.
            return prefs().getInt(String.valueOf(version), 0);
        }

        public static void setCount(String version, int count) {
            prefs().edit().putInt(String.valueOf(version), count).apply();
        }

        public static void clear(String version) {
            prefs().edit().remove(String.valueOf(version)).apply();
        }
    }
}

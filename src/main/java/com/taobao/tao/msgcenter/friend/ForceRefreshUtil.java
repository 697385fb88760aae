/*
 * Stores and reads one int flag per key in the default SharedPreferences of the context returned
 * by Globals.a(). Writing a negative value removes the key, and a key that is absent reads back as
 * 0.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.taobao.util.TaoLog;

import com.taobao.android.base.Versions;
import com.taobao.tao.Globals;

public class ForceRefreshUtil {
    @Deprecated
    public static final int version = 1;

    public static final String TAG = "ForceRefreshUtil";

    /**
     * 获得好友数据是否强刷的标志位 KEY-VALUE
     */
    public static final String KEY_REFRESH_DATA = "com.taobao.contacts.common.keyrefreshdata";

    /**
     * Writes through apply(), so the value may not yet be on disk when this returns. A null key
     * returns before any write, with only the log line produced.
     */
    public static void addSharePreference(String keyRefreshData, int value) {
        if (Versions.a())
            TaoLog.Logd("ForceRefreshUtil", "add SharePreferences---keyRefreshData=" + keyRefreshData + ";value="
                    + value);

        if (keyRefreshData == null)
            return;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Globals.a()).edit();

        // Removing the key makes getSharePreference fall back to its default of 0.
        if (value < 0) {
            editor.remove(keyRefreshData);

        } else {
            editor.putInt(keyRefreshData, value);
        }
        editor.apply();
    }

    public static int getSharePreference(String keyRefreshData) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Globals.a());
        // A key that was never written, or was removed, yields 0.
        int value = settings.getInt(keyRefreshData, 0);
        if (Versions.a()) {
            TaoLog.Logd("ForceRefreshUtil", "get SharePreferences---keyRefreshData=" + keyRefreshData + ";value="
                    + value);

        }

        return value;
    }
}

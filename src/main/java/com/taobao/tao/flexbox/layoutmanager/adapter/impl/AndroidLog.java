/*
 * An ILog that forwards each level to the matching android.util.Log call, but only while the
 * static enabled flag is true. The flag starts false, so output stays off until code sets
 * AndroidLog.enabled.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.util.Log;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILog;

public class AndroidLog implements ILog {

    /**
     * Static, so one switch controls every AndroidLog instance at once.
     */
    public static boolean enabled;

    @Override
    public void logi(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void logv(String tag, String msg) {
        if (isEnabled()) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void logd(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logw(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void loge(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

/*
 * Sends each ad event as a custom analytics hit under a fixed page and event id. The args are
 * joined with commas, so a and b become "a,b"; with no args, null is sent.
 */
package com.taobao.alimama.utils;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

/**
 * 广告埋点：一条自定义事件，事件名和参数
 */
public class UserTrackLogs {

    /** 广告SDK自定义事件的页面名和事件号 */
    private static final String PAGE = "Munion";
    private static final int EVENT_ID = 19999;

    public static void trackAdLog(String event, String... args) {
        String arg = args == null || args.length == 0 ? null : TextUtils.join(",", args);
        UTAnalytics.getInstance().getDefaultTracker()
                .send(new UTOriginalCustomHitBuilder(PAGE, EVENT_ID, event, null, arg, null).build());
    }
}

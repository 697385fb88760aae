/*
 * Reports page appear and disappear events to the UTAnalytics default tracker, attaching spm-cnt
 * and spm-url page properties; any failure is swallowed.
 */
package com.taobao.taobao.scancode.lottery;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class Spm {
    public static void trackPageAppear(Object page, String pageName, String cntValue, String urlValue) {
        try {
            Map<String, String> spmProperties = new HashMap<>();
            String cnt = TextUtils.isEmpty(cntValue) ? "0.0.0.0" : cntValue;
            String url = TextUtils.isEmpty(urlValue) ? "0.0.0.0" : urlValue;
            spmProperties.put("spm-cnt", cnt);
            spmProperties.put("spm-url", url);
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, spmProperties);
        } catch (Throwable e) {
        }
    }

    public static void trackPageDisappear(Object page) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
        } catch (Throwable e) {
        }
    }
}

/*
 * Sends home-page analytics hits through the UT default tracker. Both entry points split the spm
 * string on dots and report only when it has at least four segments. They build a control key from
 * the third and fourth segments and merge caller properties over an "spm" entry. trackEvent sends
 * a custom hit with event id 2201. trackPageView first sets the spm as the next page's "spm-url"
 * property and then sends a hit with id 2101.
 */
package com.daldafen.lite.component.tracker.home;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    public static void trackEvent(String spm, Map<String, String> properties) {
        String arr[] = spm.split("\\.");
        if(arr.length >= 4) {
            String page = "Page_txp_homepage";
            // For spm "a.b.c.d", arr[2] is "c" and arr[3] is "d", so cmKey is "c_d"; any segments
            // after the fourth are ignored.
            String cmKey = String.format("%s_%s", arr[2], arr[3]);
            Map<String, String> utMap = new HashMap<String, String>();
            utMap.put("spm", spm);
            if(properties != null) {
                // Caller properties are copied after "spm" is put, so a caller key named "spm"
                // replaces it.
                utMap.putAll(properties);
            }
            UTHitBuilders.UTHitBuilder utHitBuilder = new UTOriginalCustomHitBuilder(
                    page,
                    2201,
                    cmKey,
                    "",
                    "",
                    utMap);
            UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
        }
    }

    public static void trackPageView(String spm) {
        trackPageView(spm, null);
    }

    public static void trackPageView(String spm, Map<String, String> properties) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("spm-url", spm);
        // This runs even when the spm has fewer than four segments, so the next-page property is
        // set although no hit is sent.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);

        /// 上报UT 开始
        String arr[] = spm.split("\\.");
        if(arr.length >= 4) {
            String page = "Page_txp_homepage";
            String cmKey = String.format("%s_%s", arr[2], arr[3]);
            Map<String, String> utMap = new HashMap<String, String>();
            utMap.put("spm", spm);
            if(properties != null) {
                utMap.putAll(properties);
            }
            UTHitBuilders.UTHitBuilder utHitBuilder = new UTOriginalCustomHitBuilder(
                    page,
                    2101,
                    cmKey,
                    "",
                    "",
                    utMap);
            UTAnalytics.getInstance().getDefaultTracker().send(utHitBuilder.build());
        }
        //// 上报 UT 结束
    }
}

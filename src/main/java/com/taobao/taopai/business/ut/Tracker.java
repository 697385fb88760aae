/*
 * Base class for page and module trackers. It holds the page id and spm-cnt that every hit it
 * builds carries. customBuilder tags custom hits with event id 2201. controlBuilder prefixes the
 * key with the control type name and adds the shared bizScene. commitFail sends AppMonitor failure
 * alarms under "Page_TaoPai". now() provides a monotonic clock for durations.
 */
package com.taobao.taopai.business.ut;

import android.net.Uri;
import android.os.SystemClock;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.CT;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

public abstract class Tracker {

    protected final String pageId;
    protected final String spmCnt;


    /**
     * Fetched once in the constructor, so every hit from this instance uses the same UT tracker.
     */
    protected final UTTracker defaultTracker;

    /**
     * Static, so every Tracker shares it. controlBuilder reads it when each hit is built, so a
     * change affects all later control hits.
     */
    public static String bizScene = "";

    public Tracker(final String pageId, final String spmCnt) {
        this.pageId = pageId;
        this.spmCnt = spmCnt;
        this.defaultTracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    protected UTHitBuilders.UTHitBuilder buttonBuilder(String key) {
        return this.controlBuilder(CT.Button, key);
    }

    protected UTHitBuilders.UTHitBuilder customBuilder(String key) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(key).setEventPage(pageId)
            .setProperty("_field_event_id", "2201")
            .setProperty("spm-cnt", spmCnt);
        return builder;
    }

    protected UTHitBuilders.UTHitBuilder controlBuilder(CT ct, String key) {
        // CT.Button with key "Home" produces the control name "Button-Home".
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageId, ct.name() + "-" + key)
            .setProperty("spm-cnt", spmCnt).setProperty("biz_scene", bizScene);

        return builder;
    }

    protected void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail("Page_TaoPai", module, monitorPoint, errorCode, errorMsg);
    }

    protected static long now() {
        // elapsedRealtime is milliseconds since boot and is not affected by wall-clock changes, so
        // the difference of two calls is a duration.
        long nanos = SystemClock.elapsedRealtime();
        return nanos;
    }

    /**
     * Returns without changes when uri is null. Otherwise each query parameter becomes a property,
     * so a query x=1&y=2 adds x=1 and y=2.
     */
    static protected void applyQueryParams(UTHitBuilders.UTHitBuilder builder, String uri) {
        if (uri == null) {
            return;
        }
        Uri uriObject = Uri.parse(uri);
        if (uriObject == null) {
            return;
        }
        for (String name : uriObject.getQueryParameterNames()) {
            builder.setProperty(name, uriObject.getQueryParameter(name));
        }
    }

}

/*
 * Tracking contract covering page and fragment visibility, page properties, control hits, exposure
 * tagging and auto exposure, stats, alarms, counters, app launch, and skipping an activity's
 * tracker.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IWMLUserTrackService {
    boolean startExpoTrack(Activity activity);
    void controlHit(String ctrlId, Map<String, String> kvs);
    void trackStat(String page, String arg1, JSONObject arg2, JSONObject arg3);
    void onFragmentVisible(Fragment fragment, Map<String, String> properties);
    void pageDisAppearForActivity(Activity activity);
    void updatePageProperties(Activity activity, Map<String, String> properties);
    void onAppLaunched(String appId);
    void viewAutoExposure(Activity activity, String spm_url);
    void setExposureTag(View view, String arg1, String arg2, Map<String, String> kvs);
    /**
     * trackAlarm carries a module and monitor point with an error code and message; trackCounter
     * takes monitor points, a key, an int and a message.
     */
    void trackAlarm(String module, String monitorPoint, String arg, String errorCode, String errorMsg);
    void trackCounter(String monitorPoints, String monitorKey, int any, String msg);
    void skipActivityTracker(Activity activity);
}

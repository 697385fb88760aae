// Stand-in for the business stability monitor (umbrella): records a failed step of a feature; no monitoring server is in this build, so each record goes to logcat.
package com.alibaba.android.umbrella.trace;

import android.util.Log;

import java.util.Map;

/**
 * Business stability monitor: records a failed step of a feature. No monitoring server is in
 * this build, so each record goes to logcat.
 */
public class UmbrellaTracker {

    private static final String TAG = "UmbrellaTracker";

    public static void commitFailureStability(String featureType, String tagId, String tagVersion, String bizName,
            String childBizName, Map<String, String> args, String errorCode, String errorMsg) {
        Log.w(TAG, featureType + " " + tagId + "/" + tagVersion + " biz=" + bizName
                + (childBizName != null ? "/" + childBizName : "") + " " + errorCode + ": " + errorMsg
                + (args != null ? " " + args : ""));
    }
}

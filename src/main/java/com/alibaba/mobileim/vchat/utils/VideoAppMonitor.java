/*
 * Reports call-flow events to AppMonitor as success alarms under a fixed module name and monitor
 * point. Each event method builds a string map with an "mtype" and usually the current channel id,
 * turns it into JSON and hands it to commit. On its first use, commit checks whether the
 * AppMonitor class can be loaded, and afterwards it sends only when it can. The channel id is
 * static state set by setChannel and read by every event except startCallPhone, which takes its
 * own.
 */
package com.alibaba.mobileim.vchat.utils;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoAppMonitor {
    public static final String PACKAGE_NAME = "TBVideoCore_VCSimpleSession";
    public static final String MONITOR_POINT = "ArtcQnChat";
    private static final String TAG = "VideoAppMonitor";
    /**
     * Stays empty until setChannel runs, so events sent before then carry an empty channelId.
     */
    private static String mChannelId = "";
    private static boolean isMonitorUsable = false;
    private static boolean isInit = false;
    /**
     * Probes for AppMonitor by reflection so that a missing library turns into a false flag
     * instead of a failed class load when Alarm is used. isInit is set on both paths, so the probe
     * runs only once.
     */
    private static void init() {
        try {
            Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            isMonitorUsable = true;
        } catch (Throwable throwable) {
            isMonitorUsable = false;
        }
        isInit = true;
    }

    public static void setChannel(String channelId) {
        mChannelId = channelId;
    }

    public static String getChannel() {
        return mChannelId;
    }

    /**
     * Empty values are dropped after an info log. A non-empty value is logged together with the
     * availability flag and committed only when isMonitorUsable is true.
     */
    private static void commit(String value) {
        if (!isInit) {
            init();
        }
        if (TextUtils.isEmpty(value)) {
            LogUtils.i(TAG, "commit: mapContent is empty");
            return;
        }
        LogUtils.i(TAG, "commit: " + value + "; isMonitorUsable: " + isMonitorUsable);
        if (isMonitorUsable) {
            AppMonitor.Alarm.commitSuccess(PACKAGE_NAME, MONITOR_POINT, value);
        }
    }

    /**
     * This event alone uses the channelId passed in rather than mChannelId, and it does not store
     * that id.
     */
    public static void startCallPhone(String channelId, boolean b, String myid, String targetId) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "call");
        map.put("channelId", channelId);
        map.put("allowVideo", b ? "1" : "0");
        map.put("callerUserId", myid);
        map.put("calleeUserId", targetId);
        // Serialises the map as a flat JSON object of string values.
        commit(new JSONObject(map).toString());
    }

    public static void cancelCallPhone(boolean b, String myid, String targetId) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "cancelCall");
        map.put("channelId", mChannelId);
        map.put("allowVideo", b ? "1" : "0");
        map.put("callerUserId", myid);
        map.put("calleeUserId", targetId);
        commit(new JSONObject(map).toString());
    }

    public static void receiveShowPage(boolean b, String myid, String targetId) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "called");
        map.put("channelId", mChannelId);
        map.put("allowVideo", b ? "1" : "0");
        map.put("callerUserId", myid);
        map.put("calleeUserId", targetId);
        commit(new JSONObject(map).toString());
    }

    public static void callingWatiTime(long time) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "callTime");
        map.put("channelId", mChannelId);
        // The long is written as its decimal text, so 1500L becomes "1500".
        map.put("time", time+"");
        commit(new JSONObject(map).toString());
    }

    public static void receiveJoinOrReject(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "answer");
        map.put("channelId", mChannelId);
        // result is "1" for true and "2" for false.
        map.put("result", b ? "1" : "2");
        commit(new JSONObject(map).toString());
    }

    public static void receiveJoinOrRejectResponse(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "answered");
        map.put("channelId", mChannelId);
        map.put("result", b ? "1" : "2");
        commit(new JSONObject(map).toString());
    }

    public static void callNoResponse() {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "callTimeout");
        map.put("channelId", mChannelId);
        // The timeout is always the fixed text "60000", whatever the real wait was.
        map.put("timeout", "60000");
        commit(new JSONObject(map).toString());
    }

    public static void callKeepTime(String time) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "totalTime");
        map.put("channelId", mChannelId);
        map.put("time", time+"");
        commit(new JSONObject(map).toString());
    }

    public static void openCamera(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "enableCamera");
        map.put("channelId", mChannelId);
        // Here the mapping is true to "0" and false to "1".
        map.put("result", b ? "0" : "1");
        commit(new JSONObject(map).toString());
    }

    public static void changeSpeaker(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "switchSpeaker");
        map.put("channelId", mChannelId);
        // true gives "2" and false gives "1".
        map.put("result", b ? "2" : "1");
        commit(new JSONObject(map).toString());
    }

    public static void switchCamera(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "switchCamera");
        map.put("channelId", mChannelId);
        map.put("result", b ? "1" : "2");
        commit(new JSONObject(map).toString());
    }

    public static void openBeautyFace(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "enableFaceBeauty");
        map.put("channelId", mChannelId);
        map.put("result", b ? "1" : "0");
        commit(new JSONObject(map).toString());
    }

    public static void muteAudio(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "muteAudio");
        map.put("channelId", mChannelId);
        map.put("result", b ? "1" : "0");
        commit(new JSONObject(map).toString());
    }

    public static void switchScreen() {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "switchScreen");
        map.put("channelId", mChannelId);
        commit(new JSONObject(map).toString());
    }

    public static void minimizeWin(boolean b) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "minimizeWin");
        map.put("channelId", mChannelId);
        map.put("result", b ? "1" : "0");
        commit(new JSONObject(map).toString());
    }

    public static void endCall(int time) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "endCall");
        map.put("channelId", mChannelId);
        // Appending "000" to the decimal text scales the value by 1000 as a string, so 42 becomes
        // "42000".
        map.put("time", time + "000");
        commit(new JSONObject(map).toString());
    }

    public static void endedCall(int time) {
        Map<String, String> map = new HashMap<>();
        map.put("mtype", "endedCall");
        map.put("channelId", mChannelId);
        // The same string scaling as endCall applies, so 7 becomes "7000".
        map.put("time", time + "000");
        commit(new JSONObject(map).toString());
    }

}

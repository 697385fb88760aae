/*
 * Reports facts about the running process and the device. It finds the current process name by
 * matching this pid in the ActivityManager process list. It decides whether the process is a
 * sub-process by checking the name's suffix, and maps a stored device score to a phone class
 * string. Call setDeviceScore before getPhoneClass; until then the score stays -1 and the class is
 * UNKNOWN. getSpecificAppIdType hands off to the app info service registered with
 * WMLServiceManager.
 */
package com.taobao.windmill;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.basic.BasicGlobalHolder;
import com.taobao.windmill.service.IWMLAppInfoService;

import java.util.List;

public class WMLMultiProcessUtils {
    public static final String KEY_PHONE_CLASS = "PhoneClass";
    public static final String PROCESS_TAOBAO_NAME = "com.taobao.taobao";
    public static final String DIMENSION_MULTI_PROCESS = "InSubProcess";
    private static final String TAG = "WMLMultiProcessUtils";
    /**
     * Checked with endsWith by isInSubProcess; a process name ending in any of these five suffixes
     * counts as a sub-process.
     */
    static final String[] subProcessSuffixs = {":wml1", ":wml2", ":wml3", ":wml4", ":wml5"};
    /**
     * -1 means the score has not been set; getPhoneClass treats any value of zero or below as
     * UNKNOWN.
     */
    private static int sDeviceScore = -1;

    /**
     * Returns an empty string when there is no context, the process list is null, no entry has
     * this pid, or any exception is thrown.
     */
    public static String getCurrentProcessName() {
        if (null == BasicGlobalHolder.getContext()) {
            return "";
        }
        try {
            ActivityManager localActivityManager = (ActivityManager) BasicGlobalHolder.getContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = localActivityManager.getRunningAppProcesses();
            if (null == appProcesses) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Checks the thresholds from highest to lowest and returns the matching enum's ordinal as a
     * string: 85 gives B, so "2"; 60 gives D, so "4"; 0 or -1 gives UNKNOWN, so "0".
     */
    public static String getPhoneClass() {
        if (sDeviceScore >= 90) {
            return String.valueOf(PhoneClass.A.ordinal());
        } else if (sDeviceScore >= 80) {
            return String.valueOf(PhoneClass.B.ordinal());
        } else if (sDeviceScore >= 70) {
            return String.valueOf(PhoneClass.C.ordinal());
        } else if (sDeviceScore >= 60) {
            return String.valueOf(PhoneClass.D.ordinal());
        } else if (sDeviceScore > 0) {
            return String.valueOf(PhoneClass.E.ordinal());
        }

        return String.valueOf(PhoneClass.UNKNOWN.ordinal());
    }

    /**
     * Needs an IWMLAppInfoService to be registered with WMLServiceManager before it is called.
     */
    public static int getSpecificAppIdType(String appId) {
        return WMLServiceManager.getService(IWMLAppInfoService.class).getAppInstanceType(appId);
    }

    /**
     * Does the same pid lookup as getCurrentProcessName, then tests the name against every suffix.
     * For example "app:wml3" gives true and "app:wml" gives false. Any failure gives false.
     */
    public static boolean isInSubProcess() {
        if (null == BasicGlobalHolder.getContext()) {
            return false;
        }
        try {
            ActivityManager localActivityManager = (ActivityManager) BasicGlobalHolder.getContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = localActivityManager.getRunningAppProcesses();
            if (null == appProcesses) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                if (process.pid == android.os.Process.myPid()) {
                    if (!TextUtils.isEmpty(process.processName)) {
                        for (String suffix : subProcessSuffixs) {
                            if (process.processName.endsWith(suffix)) {
                                return true;
                            }

                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setDeviceScore(int sDeviceScore) {
        WMLMultiProcessUtils.sDeviceScore = sDeviceScore;
    }

    /**
     * getPhoneClass reports the ordinal, so reordering these constants changes the reported
     * values.
     */
    enum PhoneClass {
        UNKNOWN,
        A,
        B,
        C,
        D,
        E
    }
}

/*
 * Decides whether the device may use the recording feature and reports the result as an int code.
 * Remote config checks through OrangeUtil and a UTABTest experiment are combined with the Android
 * SDK level.
 */
package com.taobao.taopai.business.util;

import android.os.Build;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.taopai.logging.Log;

public class TaoPaiUtil {
    private static final String TAG = "TaoPaiUtil";

    /**
     * Both the model whitelist and the A/B test must pass; this is consulted only on SDK levels 19
     * and 20.
     */
    private static boolean isRecordingPermitted() {
        return OrangeUtil.isModelInRecordWhiteList() && isAbTestPermitted();
    }

    /**
     * Checks run in a fixed order and the first failing one decides: 3 when the OrangeUtil switch
     * is off, 1 below SDK 19, 2 on SDK 19–20 without permission or for a blacklisted model,
     * otherwise 0.
     */
    public static int getDeviceSupportStatus() {
        Log.error(TAG, "当前机型为：" + Build.MODEL);
        if (!OrangeUtil.isTaopaiOpened()) {
            Log.error(TAG, "orange 关闭了淘拍");
            return 3;
        }
        if (Build.VERSION.SDK_INT < 19) {
            Log.error(TAG, "淘拍暂不支持当前系统版本：" + Build.VERSION.SDK_INT);
            return 1;
        }
        if (Build.VERSION.SDK_INT < 21) {
            if (!isRecordingPermitted()) {
                Log.error(TAG, "在 orange KITKAT 白名单中");
                return 2;
            }
        }
        if (OrangeUtil.isModelInRecordBlackList()) {
            Log.error(TAG, "在 orange 黑名单中");
            return 2;
        }
        return 0;
    }

    private static boolean isAbTestPermitted() {
        // A missing variation or any value other than "YES" (compared ignoring case) denies
        // permission; "NO" is the fallback value.
        Variation variation = UTABTest.activate("taopai_android", "recording").getVariation("permit");
        if (null != variation) {
            String permit = variation.getValueAsString("NO");
            Log.error(TAG, "abtest value :" + permit);
            if (permit.equalsIgnoreCase("YES")) {
                return true;
            }
        }
        return false;
    }
}

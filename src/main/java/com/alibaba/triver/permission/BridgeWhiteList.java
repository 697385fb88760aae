/*
 * Holds a fixed allow-list of eight bridge names and answers membership queries against it.
 */
package com.alibaba.triver.permission;

import android.text.TextUtils;

import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BridgeWhiteList {

    private static List<String> whiteList = new ArrayList<>();

    static {
        whiteList.add("sendMtop");
        whiteList.add("remoteLog");
        whiteList.add("tyroRequest");
        whiteList.add("showRemoteDebugPanel");
        whiteList.add("showRemoteDebugMask");
        whiteList.add("needShowAuthSettingEntry");
        whiteList.add("reportCicadaStatus");
        whiteList.add("getPrefetchData");
    }

    /**
     * A query for remoteLog while CommonUtils.closeRemoteLogWhite() is true removes that name from
     * the shared static list for the rest of the process, so later queries stay false even if the
     * switch turns off.
     */
    public static boolean isInWhiteList(String appId) {
        if (TextUtils.equals(appId, "remoteLog") && whiteList.contains("remoteLog") && CommonUtils.closeRemoteLogWhite()){
            whiteList.remove("remoteLog");
        }
        return whiteList.contains(appId);
    }
}

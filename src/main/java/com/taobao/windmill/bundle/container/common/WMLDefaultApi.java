/*
 * Tells whether a given name belongs to a fixed set of default object names. The set is filled
 * once, when the class is loaded. isDefault only checks membership in it.
 */
package com.taobao.windmill.bundle.container.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序容器提供默认对象列表的判断
 */

public class WMLDefaultApi {

    /**
     * Holds 18 entries but 17 distinct names, since "prefetch" is added twice; a second copy does
     * not change any isDefault result.
     */
    private static List<String> mWhiteList = new ArrayList<String>();
    static {
        mWhiteList.add("AppWorker");
        mWhiteList.add("navigator");
        mWhiteList.add("navigatorBar");
        mWhiteList.add("memoryStorage");
        mWhiteList.add("miniApp");
        mWhiteList.add("windmillEnv");
        mWhiteList.add("clipboard");
        mWhiteList.add("picker");
        mWhiteList.add("prefetch");
        mWhiteList.add("audio");
        mWhiteList.add("modal");
        mWhiteList.add("timer");
        mWhiteList.add("connection");
        mWhiteList.add("storage");
        mWhiteList.add("prefetch");
        mWhiteList.add("broadcast");
        mWhiteList.add("tabBar");
        mWhiteList.add("private");
    }
    /**
     * Uses an exact, case-sensitive equals match with a linear scan, so "Storage" returns false. A
     * null argument also returns false, because the list holds no null element.
     */
    public static boolean isDefault(String obj) {
        if(mWhiteList.contains(obj)) {
            return true;
        }
        return false;
    }
}

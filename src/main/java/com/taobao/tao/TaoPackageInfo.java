package com.taobao.tao;

/**
 * The app's package information that requests carry: its ttid (channel and version).
 */
public class TaoPackageInfo {

    public static String getInfo() {
        return TaoApplication.getTTID();
    }
}

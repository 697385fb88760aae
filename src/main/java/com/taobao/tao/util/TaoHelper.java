package com.taobao.tao.util;

import com.taobao.tao.TaoPackageInfo;

public class TaoHelper {

    /**
     * Passes through whatever TaoPackageInfo.getInfo returns, unchanged.
     */
    public static String getTaoPackageInfo() {
        return TaoPackageInfo.getInfo();
    }
}

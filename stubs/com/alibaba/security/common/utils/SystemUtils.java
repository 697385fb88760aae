// Stand-in for the security SDK's device check: the liveness detector runs on every device here.
package com.alibaba.security.common.utils;

public class SystemUtils {

    public static boolean isDeviceSupported() {
        return true;
    }
}

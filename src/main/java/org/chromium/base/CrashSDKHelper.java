package org.chromium.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header lines that a crash report carries; kept here for the crash reporter to read.
 */
public class CrashSDKHelper {
    private static final Map<String, String> sHeaderInfo = new LinkedHashMap<String, String>();

    private CrashSDKHelper() {
    }

    public static void addHeaderInfo(String key, String value) {
        if (key == null) return;
        synchronized (sHeaderInfo) {
            sHeaderInfo.put(key, value);
        }
    }
}

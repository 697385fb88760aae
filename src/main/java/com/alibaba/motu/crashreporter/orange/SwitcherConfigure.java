/*
 * Crash-report switch keys, each built by appending to TAG with no separator, e.g. BRAND is
 * "CRASH_REPORT_SWITCHERBRAND".
 */
package com.alibaba.motu.crashreporter.orange;

public interface SwitcherConfigure {
    public static final String TAG = "CRASH_REPORT_SWITCHER";
    public static final String BRAND = TAG + "BRAND";
    public static final String MODEL = TAG + "MODEL";
    public static final String OS_VERSION = TAG + "OS_VERSION";
}

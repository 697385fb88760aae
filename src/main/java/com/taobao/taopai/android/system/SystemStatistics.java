/*
 * Reads a long from the per-CPU sysfs directory, returning the given default when parsing fails;
 * path is appended without a separator.
 */
package com.taobao.taopai.android.system;

import com.taobao.tixel.io.FileContent;

public class SystemStatistics {

    public static long getCpuFileValue(int num, String path, long defaultWhenParseFail) {
        return FileContent.readLong("/sys/devices/system/cpu/cpu" + num + path, defaultWhenParseFail);
    }

}

/*
 * Captures a memory snapshot of the process, holding used Java heap and PSS in megabytes plus an
 * optional label, and formats it as a pipe-separated string.
 */
package com.taobao.monitor.impl.data.deviceruntimeinfo;

import android.os.Debug;

/**
 * 存储设备运行信息.
 */
public class DeviceRuntimeInfo {
    /**
     * 获取内存信息, 失败时记为 -1.
     */
    public static DeviceRuntimeInfo create() {
        final DeviceRuntimeInfo ret = new DeviceRuntimeInfo();
        try {
            final Runtime rt = Runtime.getRuntime();
            // Each value is shifted to megabytes before subtracting, so 100.9 MB total and 40.2 MB
            // free give 100 - 40 = 60.
            ret.javaMemoryMb = (rt.totalMemory() >> 20) - (rt.freeMemory() >> 20);
        } catch (Throwable ignored) {
            ret.javaMemoryMb = -1;
        }
        try {
            // Debug.getPss reports kilobytes, so shifting by 10 yields megabytes.
            ret.pssMb = Debug.getPss() >> 10;
        } catch (Throwable ignored) {
            ret.pssMb = -1;
        }

        return ret;
    }




    public String label;

    public long javaMemoryMb;

    public long pssMb;


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(30);
        sb.append("lc=").append(label)
                .append("|java=").append(javaMemoryMb)
                .append("|pss=").append(pssMb)
                ;
        return sb.toString();
    }

    /**
     * Returns this so the label can be chained onto create().
     */
    public DeviceRuntimeInfo setLabel(String label) {
        this.label = label;
        return this;
    }
}

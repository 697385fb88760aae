/*
 * Lazily created singleton that asks native code for the GPU description once and caches the
 * parsed GpuInfo.
 */
package com.alibaba.mobile.canvas.misc;

import com.alibaba.mobile.canvas.log.CLog;

public class GpuInfoManager {
    private static GpuInfoManager instance;
    private GpuInfo gpuInfo = null;

    private GpuInfoManager() {
    }

    /**
     * Implemented in native code; if it is not bound, the error is caught as a Throwable in
     * queryRawGpuInfo, which returns "".
     */
    private native String nQueryGpuInfo();

    private String queryRawGpuInfo() {
        String result = "";
        try {
            result = nQueryGpuInfo();
        } catch (Throwable e) {
            CLog.w("GCanvas", e);
        }
        return result;
    }

    public static synchronized GpuInfoManager getInstance() {
        if (instance == null) {
            instance = new GpuInfoManager();
        }
        return instance;
    }

    /**
     * An empty native result parses to null, so gpuInfo stays null and the next call queries
     * native code again.
     */
    public GpuInfo queryGpuInfo() {
        if (gpuInfo == null) {
            gpuInfo = GpuInfo.parseFromRawInfo(queryRawGpuInfo());
        }
        return gpuInfo;
    }

}

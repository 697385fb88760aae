/*
 * Parses a "key=value|key=value" GPU description string into a map and exposes the GPU name,
 * vendor and GLES versions stored under fixed keys, along with the raw string.
 */
package com.alibaba.mobile.canvas.misc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GpuInfo {
    public static final String KEY_GPU = "gpu";
    public static final String KEY_GPU_VENDOR = "gpu_vendor";
    public static final String KEY_GLES_VERSION = "opengl_version_short";
    public static final String KEY_GLES_VERSION_FULL = "opengl_version_long";
    private String rawInfo;
    private Map<String, String> infoMap = new HashMap<>();

    /**
     * Returns null for null or empty input. A segment with two or more parts keeps its first two,
     * so "a=b=c" stores a=b, and a segment with no '=' is skipped.
     */
    public static GpuInfo parseFromRawInfo(String infoStr) {
        if (TextUtils.isEmpty(infoStr)) {
            return null;
        }
        GpuInfo gpuInfo = new GpuInfo();
        gpuInfo.rawInfo = infoStr;
        String[] contents = infoStr.split("\\|");
        for (int i = 0; i < contents.length; i++) {
            String[] items = contents[i].split("=");
            if (items.length >= 2) {
                gpuInfo.infoMap.put(items[0], items[1]);
            }
        }
        return gpuInfo;
    }

    /**
     * Returns null when the native string had no such key.
     */
    public String getGlesVersion() {
        return infoMap == null ? "" : infoMap.get(KEY_GLES_VERSION);
    }

    public String getGlesVersionFull() {
        return infoMap == null ? "" : infoMap.get(KEY_GLES_VERSION_FULL);
    }

    public String getGpu() {
        return infoMap == null ? "" : infoMap.get(KEY_GPU);
    }

    public String getGpuVendor() {
        return infoMap == null ? "" : infoMap.get(KEY_GPU_VENDOR);
    }

    public String getRawGpuInfo() {
        return rawInfo;
    }
}

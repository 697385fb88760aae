/*
 * Holds one reading of the process's memory counters and turns it into JSON text, with the
 * optional summary map nested as an object.
 */
package com.alibaba.mobile.canvas.data;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The process's memory at one moment (Debug.MemoryInfo, in kB).
 */
public class MemoryRecord {
    public int totalPss;
    public int dalvikPss;
    public int nativePss;
    public int otherPss;
    public int swappedPss;
    public int swappablePss;
    public int totalPrivateDirty;
    public int totalSharedDirty;
    public int totalPrivateClean;
    public int totalSharedClean;
    public Map<String, String> summaryMem;

    /**
     * Every counter is written, zero included; summaryMem is added only when it is not null.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("totalPss", totalPss);
        json.put("dalvikPss", dalvikPss);
        json.put("nativePss", nativePss);
        json.put("otherPss", otherPss);
        json.put("swappedPss", swappedPss);
        json.put("swappablePss", swappablePss);
        json.put("totalPrivateDirty", totalPrivateDirty);
        json.put("totalSharedDirty", totalSharedDirty);
        json.put("totalPrivateClean", totalPrivateClean);
        json.put("totalSharedClean", totalSharedClean);
        if (summaryMem != null) {
            // A Map<String,String> cannot be passed where the JSONObject constructor expects
            // Map<String,Object>, so the entries are copied into a new HashMap first; summaryMem
            // itself is not modified.
            json.put("summaryMem", new JSONObject(new java.util.HashMap<String, Object>(summaryMem)));
        }
        return json.toJSONString();
    }
}

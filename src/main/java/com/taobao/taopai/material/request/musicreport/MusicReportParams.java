/*
 * Holds the music id, vendor type and named events of a music report, with the events turned into
 * one JSON string.
 */
package com.taobao.taopai.material.request.musicreport;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.HashMap;
import java.util.Map;

public class MusicReportParams extends BaseMaterialParams {

    private String musicId;
    private int vendorType;
    private Map<String, String> events = new HashMap<>();

    public MusicReportParams(String musicId, int vendorType) {
        this.musicId = musicId;
        this.vendorType = vendorType;
    }

    public void putEvent(String key, String value) {
        events.put(key, value);
    }

    /**
     * fastjson writes the map as a JSON object, so putEvent("101", "42") gives {"101":"42"} and an
     * empty map gives {}. A repeated key keeps only its last value.
     */
    public String getEventsJson() {
        return JSON.toJSONString(events);
    }

    public String getMusicId() {
        return musicId;
    }

    public int getVendorType() {
        return vendorType;
    }

}

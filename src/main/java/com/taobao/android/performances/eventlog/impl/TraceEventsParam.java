/*
 * Wraps a batch of trace entries that fastjson decodes from a JSON object whose "data" key holds
 * an array of entries; if that key is missing, the list stays null.
 */
package com.taobao.android.performances.eventlog.impl;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class TraceEventsParam {

    @JSONField(name = "data")
    private List<TraceEventParam> data;

    public List<TraceEventParam> getData() {
        return data;
    }

    public void setData(List<TraceEventParam> data) {
        this.data = data;
    }
}

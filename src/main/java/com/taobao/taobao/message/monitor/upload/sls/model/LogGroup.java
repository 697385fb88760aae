package com.taobao.taobao.message.monitor.upload.sls.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logs sent in one request to a log store, with their topic and source.
 */
public class LogGroup {

    private final List<Log> logs = new ArrayList<>();
    public String topic = "";
    public String source = "";

    public void addLog(Log log) {
        logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }

    /** the body of a put-logs request: {"__topic__", "__source__", "__logs__": [contents]} */
    public String logGroupToJsonString() {
        JSONObject group = new JSONObject();
        group.put("__topic__", topic);
        group.put("__source__", source);
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            array.add(new JSONObject(log.getContent()));
        }
        group.put("__logs__", array);
        return JSON.toJSONString(group);
    }

    @Override
    public String toString() {
        return "LogGroup{topic='" + topic + "', source='" + source + "', logs=" + logs.size() + '}';
    }
}

/*
 * Holds one log entry as a key-value map stamped with its creation time in whole seconds. Callers
 * merge fields in with addAll and read them back through getContent.
 */
package com.taobao.taobao.message.monitor.upload.sls.model;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class Log {
    Map<String, Object> content = new HashMap<>();

    public Log() {
        content.put("__time__", new Long(System.currentTimeMillis() / 1000).intValue());
    }

    /**
     * Strings are stored as they are, and other values as fastjson JSON text. A later key replaces
     * an earlier one, including __time__. On an exception, debug builds rethrow; other builds log
     * it and keep the entries already added.
     */
    public void addAll(Map<String, Object> source) {
        if (source == null || source.isEmpty()) return;
        try {
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                Object v = entry.getValue();
                if (v instanceof String) {
                    content.put(entry.getKey(), v);
                } else {
                    content.put(entry.getKey(), JSON.toJSONString(v));
                }
            }
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
            MessageLog.e("MonitorManager", android.util.Log.getStackTraceString(e));
        }
    }

    @Override
    public String toString() {
        return "Log{" +
                "mContent=" + content +
                '}';
    }

    public Map<String, Object> getContent() {
        return content;
    }
}

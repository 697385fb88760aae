/*
 * Turns canvas trace events into monitor alarms. trace logs the raw map, then routes events that
 * have an eventName to the GPU path and all others to the Triver path. Both paths report through
 * ITriverAppMonitorProxy.trackAlarm under GCanvasTriver and exception, with the app id placed in a
 * JSON extra as app_id.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExceptionTraceImpl implements CanvasTracePlugin {
    public static final String APPID = "appId";
    public static final String TRIVER_CANVAS_MOINTORPOINT_EXCEPTION = "exception";

    /**
     * Returns an empty map for empty input or on a parse failure, which is logged; otherwise it
     * returns the parsed JSONObject itself, since that is already a Map.
     */
    private Map<String, String> parseAppInfo(String json) {
        Map map = new HashMap<>();
        try {
            if (TextUtils.isEmpty(json)) {
                return map;
            }
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                map = jsonObject;
            }
            return map;
        } catch (Exception e) {
            TinyLogUtils.b("Canvas:Tiny", e);
            return map;
        }
    }

    /**
     * The app id is taken out of the parsed extraInfo. An eventName of GL_INFO selects one fixed
     * event id and any other name selects the second, and the message becomes the alarm text.
     */
    private void traceGPUException(Map<String, Object> map, String eventName) {
        String message = CanvasUtil.getMapStringValue(map, "message");
        Map<String, String> appInfo = parseAppInfo(CanvasUtil.getMapStringValue(map, "extraInfo"));
        String appId = "";
        if (appInfo.containsKey(APPID)) {
            appId = appInfo.get(APPID);
            appInfo.remove(APPID);
        }
        JSONObject extra = new JSONObject();
        extra.put("app_id", appId);
        String eventId = eventName.equals("GL_INFO") ? "100722" : "102015";
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "GCanvasTriver", "exception", eventId, message, extra.toJSONString());
    }

    /**
     * Builds the alarm text from extParam entries as key-value lines and stops once it passes 100
     * characters, keeping the entry that crossed the limit. For example, with 60-character lines,
     * the second line brings the length to 120 and ends the loop. A missing extParam gives empty
     * text.
     */
    private void traceTriverException(Map<String, Object> map) {
        String appId = CanvasUtil.getMapStringValue(map, "appId");
        String eventId = CanvasUtil.getMapStringValue(map, "eventId");
        Map extParam = (Map) map.get("extParam");
        JSONObject extra = new JSONObject();
        extra.put("app_id", appId);
        StringBuilder sb = new StringBuilder();
        if (extParam != null) {
            Iterator iterator = extParam.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                sb.append((String) entry.getKey());
                sb.append("-");
                sb.append(entry.getValue().toString());
                sb.append("\n");
                if (sb.length() > 100) {
                    break;
                }
            }
        }
        RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "GCanvasTriver", "exception", eventId, sb.toString(), extra.toJSONString());
    }

    @Override
    public void trace(Map<String, Object> map) {
        TinyLogUtils.b(String.format("[CanvasTracePlugin]:%s", new Object[]{map}));
        String eventName = CanvasUtil.getMapStringValue(map, "eventName");
        if (!TextUtils.isEmpty(eventName)) {
            traceGPUException(map, eventName);
        } else {
            traceTriverException(map);
        }
    }
}

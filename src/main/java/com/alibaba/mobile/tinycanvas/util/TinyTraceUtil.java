/*
 * Builds analytics events for canvas widgets and hands them to the CanvasTracePlugin registered
 * with CanvasPluginManager. Each public method fills a fresh string map with the dom id and its
 * own fields, tags the renderer through addRendererTag, and passes the map with a fixed event id
 * to sendTrace, which wraps it in an envelope. Rectangle and failure events also flatten a second
 * map into one extra_info string with joinExtraInfo. Methods that take a GCanvasBackend read
 * canvas and view sizes from it, so it must be non-null.
 */
package com.alibaba.mobile.tinycanvas.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinyTraceUtil {
    public static void traceCanvasSize(String appId, String domId, int width, int height, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        // Numbers are sent as decimal strings, as every value in these maps is.
        hashMap.put("width", String.valueOf(width));
        hashMap.put("height", String.valueOf(height));
        addRendererTag(hashMap, isWebGl);
        sendTrace(appId, "10203", hashMap);
    }

    public static void traceAction(String appId, String domId, String action, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        // A null or empty action is recorded as an empty string rather than null.
        hashMap.put("action", TextUtils.isEmpty(action) ? "" : action);
        addRendererTag(hashMap, isWebGl);
        sendTrace(appId, "10205", hashMap);
    }

    public static void traceDrawAction(String appId, String domId, String drawActionName, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        hashMap.put("draw_action_name", TextUtils.isEmpty(drawActionName) ? "" : drawActionName);
        addRendererTag(hashMap, isWebGl);
        sendTrace(appId, "10206", hashMap);
    }

    public static void traceText(String appId, String domId, String text, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        // Unlike the action and draw-action events, text is stored as given, so it may be null.
        hashMap.put("text", text);
        addRendererTag(hashMap, isWebGl);
        sendTrace(appId, "10208", hashMap);
    }

    public static void traceVersion(String appId, String domId, String version, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        hashMap.put("version", version);
        addRendererTag(hashMap, isWebGl);
        sendTrace(appId, "10207", hashMap);
    }

    public static void traceFailure(String appId, String domId, GCanvasBackend gCanvasBackend, Object obj, String failCode, boolean isWebGl) {
        // traceFailure and traceError both go through traceFailureImpl and differ only in the
        // event id they report.
        traceFailureImpl(appId, domId, gCanvasBackend, "102011", obj, failCode, isWebGl);
    }

    public static void traceExtParams(String appId, String domId, Map<String, String> params, boolean isWebGl) {
        // Adds its fields to the caller's map in place, so params must be non-null and mutable.
        // domId goes under the key canvas_dome_id.
        addRendererTag(params, isWebGl);
        params.put("canvas_dome_id", domId);
        sendTrace(appId, "10204", params);
    }

    public static void traceCanvasRect(String appId, String domId, GCanvasBackend gCanvasBackend, int x, int y, int w, int h, boolean isWebGl) {
        Map hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        // canvas_width and canvas_height come from the backend's canvas size, while width and
        // height report its view size. The rectangle arguments go into extra_info, not into
        // top-level keys.
        hashMap.put("canvas_width", String.valueOf(gCanvasBackend.getCanvasWidth()));
        hashMap.put("canvas_height", String.valueOf(gCanvasBackend.getCanvasHeight()));
        hashMap.put("width", String.valueOf(gCanvasBackend.getViewWidth()));
        hashMap.put("height", String.valueOf(gCanvasBackend.getViewHeight()));
        addRendererTag(hashMap, isWebGl);
        HashMap extraInfo = new HashMap();
        extraInfo.put("x", String.valueOf(x));
        extraInfo.put("y", String.valueOf(y));
        extraInfo.put("w", String.valueOf(w));
        extraInfo.put("h", String.valueOf(h));
        hashMap.put("extra_info", joinExtraInfo(extraInfo));
        sendTrace(appId, "102010", hashMap);
    }

    public static void traceRect(String appId, String domId, int x, int y, int w, int h, boolean isWebGl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        addRendererTag(hashMap, isWebGl);
        HashMap extraInfo = new HashMap();
        extraInfo.put("x", String.valueOf(x));
        extraInfo.put("y", String.valueOf(y));
        extraInfo.put("w", String.valueOf(w));
        extraInfo.put("h", String.valueOf(h));
        hashMap.put("extra_info", joinExtraInfo(extraInfo));
        sendTrace(appId, "10209", hashMap);
    }

    public static void traceError(String appId, String domId, GCanvasBackend gCanvasBackend, Object obj, String failCode, boolean isWebGl) {
        traceFailureImpl(appId, domId, gCanvasBackend, "102012", obj, failCode, isWebGl);
    }

    private static void traceFailureImpl(String appId, String domId, GCanvasBackend gCanvasBackend, String eventId, Object obj, String failCode, boolean isWebgl) {
        Map hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        hashMap.put("canvas_width", String.valueOf(gCanvasBackend.getCanvasWidth()));
        hashMap.put("canvas_height", String.valueOf(gCanvasBackend.getCanvasHeight()));
        hashMap.put("width", String.valueOf(gCanvasBackend.getViewWidth()));
        hashMap.put("height", String.valueOf(gCanvasBackend.getViewHeight()));
        hashMap.put("fail_code", failCode);
        addRendererTag(hashMap, isWebgl);
        // extra_info is added only for a JSONObject payload, with each value turned into a string,
        // so {"code":1} becomes "code=1". Any other obj, including null, is left out.
        if (obj instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) obj;
            HashMap extraInfo = new HashMap();
            for (String key : jSONObject.keySet()) {
                extraInfo.put(key, TinyCanvasUtil.toStringValue(jSONObject.get(key)));
            }
            hashMap.put("extra_info", joinExtraInfo(extraInfo));
        }
        sendTrace(appId, eventId, hashMap);
    }

    public static void traceImageUrl(String appId, String domId, String imgUrl, boolean isWebgl) {
        HashMap hashMap = new HashMap();
        hashMap.put("canvas_dom_id", domId);
        addRendererTag(hashMap, isWebgl);
        // URLs longer than 1024 characters are cut to their first 1024.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.length() > 1024) {
            imgUrl = imgUrl.substring(0, 1024);
        }
        hashMap.put("img_url", imgUrl);
        sendTrace(appId, "102013", hashMap);
    }

    public static void sendTrace(String appId, String eventId, Map<String, String> params) {
        // Wraps params as extParam in an event envelope carrying appId, type "event" and eventId.
        // The event is dropped without notice when no trace plugin is registered.
        Map hashMap = new HashMap();
        hashMap.put("appId", appId);
        hashMap.put("type", "event");
        hashMap.put("eventId", eventId);
        hashMap.put("extParam", params);
        CanvasTracePlugin tracePlugin = CanvasPluginManager.getInstance().getTracePlugin();
        if (tracePlugin != null) {
            tracePlugin.trace(hashMap);
        }
    }

    // Formats the map as "key=value" pairs separated by "|".
    private static String joinExtraInfo(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        // Pairs follow the map's iteration order, which a HashMap does not fix, so {x=1, y=2} may
        // give "x=1|y=2" or "y=2|x=1".
        List arrayList = new ArrayList();
        for (String key : map.keySet()) {
            arrayList.add(key + "=" + map.get(key));
        }
        return arrayList.isEmpty() ? "" : TextUtils.join("|", arrayList);
    }

    private static void addRendererTag(Map<String, String> params, boolean isWebgl) {
        // WebGL canvases are tagged "cube" and all others "web".
        params.put("renderer", isWebgl ? "cube" : "web");
    }
}

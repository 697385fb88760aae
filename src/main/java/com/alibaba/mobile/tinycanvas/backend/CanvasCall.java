/*
 * Describes one request to the canvas: an action name plus a command, options and a callback. It
 * also reads typed flags out of the options. Options only count when they are a Map; reserve and
 * protocolVersion default to false and to an empty string when absent. toCommand copies the four
 * fields into a CanvasCommand, the form that executeCommand consumes.
 */
package com.alibaba.mobile.tinycanvas.backend;

import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;

import java.util.Map;

public class CanvasCall {
    public String action;
    public Object command;
    public Object options;
    public CanvasBackend.Callback callback;

    public static boolean isDraw(CanvasCall canvasCall) {
        return TextUtils.equals(canvasCall.action, "draw");
    }

    /**
     * Returns true only when options is a Map with a reserve entry that TinyCanvasUtil reads as
     * true; a missing key, null options or a non-Map give false.
     */
    public static boolean isReserve(CanvasCall canvasCall) {
        boolean isReserve = false;
        if (null != canvasCall.options) {
            if (canvasCall.options instanceof Map) {
                Map hashMap = (Map) canvasCall.options;
                if (hashMap.containsKey("reserve")) {
                    isReserve = TinyCanvasUtil.toBooleanValue(hashMap.get("reserve"), false);
                }
            }
        }
        return isReserve;
    }

    public static String getProtocolVersion(CanvasCall canvasCall) {
        String result = "";
        if (null != canvasCall.options) {
            if (canvasCall.options instanceof Map) {
                Map hashMap = (Map) canvasCall.options;
                if (hashMap.containsKey("protocolVersion")) {
                    result = TinyCanvasUtil.toStringValue(hashMap.get("protocolVersion"));
                }
            }
        }
        return result;
    }

    public static CanvasCommand toCommand(CanvasCall canvasCall) {
        CanvasCommand commandObject = new CanvasCommand();
        commandObject.action = canvasCall.action;
        commandObject.command = canvasCall.command;
        commandObject.options = canvasCall.options;
        commandObject.callback = canvasCall.callback;
        return commandObject;
    }
}

/*
 * Holds the settings for one canvas, built from a loosely typed key/value map. formatCanvasOptions
 * fills defaults on the map through CanvasUtil helpers. fromMap then copies each key into a typed
 * field. toStringArray flattens a subset of the fields into a fixed positional order for a
 * consumer that reads by index. Map keys do not always match field names: "sessionId" feeds
 * canvasSessionId and "isOffscreen" feeds offscreen.
 */
package com.alibaba.mobile.canvas.misc;

import android.annotation.SuppressLint;

import java.util.Map;

public class CanvasOptions {
    public String canvasSessionId;

    public String canvasId;

    public String canvasIdPrefix;

    public int canvasWidth;

    public int canvasHeight;

    public boolean offscreen;

    /**
     * An ARGB color stored as a signed int.
     */
    public int backgroundColor;

    public float devicePixelRatio;

    public boolean asyncRender;

    public boolean preserveBackBuffer;

    public boolean enableMsaa;

    public String extraInfo;

    public boolean notifySurfaceUpdate;

    public String shaderCachePath;

    public String renderScene;

    public String traceId;

    public boolean degrade;

    public String canvasBizId;

    public boolean enableMemoryDump;

    public boolean enableTextureViewCanvasUpdate;

    public boolean postInvalidateAfterLayerUpdate;

    public boolean syncCanvasFrameVsync;

    /**
     * The map returned is the same object that was passed in, so the defaults land in the caller's
     * map. Defaults include canvas ids "DefaultCanvasSession" and "DefaultCanvas", asyncRender and
     * enableMsaa true, size 0, devicePixelRatio 1 and renderScene "native".
     */
    public static Map<String, Object> formatCanvasOptions(Map<String, Object> rawOptions) {
        Map<String, Object> map = rawOptions;
        CanvasUtil.setMapStringValueIfUnset(map, "sessionId", "DefaultCanvasSession");

        CanvasUtil.setMapStringValueIfUnset(map, "canvasId", "DefaultCanvas");

        CanvasUtil.setMapValueIfUnset(map, "asyncRender", true);
        CanvasUtil.setMapValueIfUnset(map, "preserveBackBuffer", false);
        CanvasUtil.setMapValueIfUnset(map, "enableMsaa", true);
        CanvasUtil.setMapValueIfUnset(map, "isOffscreen", false);
        CanvasUtil.setMapValueIfUnset(map, "notifySurfaceUpdate", false);

        CanvasUtil.setMapValueIfUnset(map, "canvasWidth", 0);
        CanvasUtil.setMapValueIfUnset(map, "canvasHeight", 0);
        CanvasUtil.setMapValueIfUnset(map, "backgroundColor", 0);
        CanvasUtil.setMapValueIfUnset(map, "devicePixelRatio", 1f);
        CanvasUtil.setMapValueIfUnset(map, "extraInfo", "");
        CanvasUtil.setMapValueIfUnset(map, "canvasIdPrefix", "");
        CanvasUtil.setMapValueIfUnset(map, "shaderCachePath", "");
        CanvasUtil.setMapValueIfUnset(map, "renderScene", "native");
        CanvasUtil.setMapValueIfUnset(map, "traceId", "");
        CanvasUtil.setMapValueIfUnset(map, "canvasBizId", "");
        CanvasUtil.setMapValueIfUnset(map, "enableMemoryDump", false);

        return map;
    }

    public static CanvasOptions fromMap(Map<String, Object> rawOptions) {
        Map<String, Object> options = formatCanvasOptions(rawOptions);
        CanvasOptions result = new CanvasOptions();

        result.canvasSessionId = CanvasUtil.getMapStringValue(options, "sessionId");
        result.canvasId = CanvasUtil.getMapStringValue(options, "canvasId");
        result.canvasIdPrefix = CanvasUtil.getMapStringValue(options, "canvasIdPrefix");
        result.backgroundColor = CanvasUtil.getMapIntValue(options, "backgroundColor");
        result.canvasWidth = CanvasUtil.getMapIntValue(options, "canvasWidth");
        result.canvasHeight = CanvasUtil.getMapIntValue(options, "canvasHeight");
        result.offscreen = CanvasUtil.getMapBooleanValue(options, "isOffscreen", false);

        // The false fallback here and on enableMsaa is not what a formatted map yields, because
        // formatCanvasOptions has already put true under these keys.
        result.asyncRender = CanvasUtil.getMapBooleanValue(options, "asyncRender", false);
        result.preserveBackBuffer = CanvasUtil.getMapBooleanValue(options, "preserveBackBuffer", false);
        result.enableMsaa = CanvasUtil.getMapBooleanValue(options, "enableMsaa", false);
        result.notifySurfaceUpdate = CanvasUtil.getMapBooleanValue(options, "notifySurfaceUpdate", false);

        result.devicePixelRatio = CanvasUtil.getMapFloatValue(options, "devicePixelRatio");
        result.shaderCachePath = CanvasUtil.getMapStringValue(options, "shaderCachePath");
        result.renderScene = CanvasUtil.getMapStringValue(options, "renderScene");

        result.extraInfo = CanvasUtil.getMapStringValue(options, "extraInfo");
        result.traceId = CanvasUtil.getMapStringValue(options, "traceId");
        // degrade, enableTextureViewCanvasUpdate, postInvalidateAfterLayerUpdate and
        // syncCanvasFrameVsync are not filled by formatCanvasOptions, so the last argument is the
        // only fallback passed for them.
        result.degrade = CanvasUtil.getMapBooleanValue(options, "degrade", false);
        result.canvasBizId = CanvasUtil.getMapStringValue(options, "canvasBizId");
        result.enableMemoryDump = CanvasUtil.getMapBooleanValue(options, "enableMemoryDump", false);
        result.enableTextureViewCanvasUpdate = CanvasUtil.getMapBooleanValue(options, "enableTextureViewCanvasUpdate", true);
        result.postInvalidateAfterLayerUpdate = CanvasUtil.getMapBooleanValue(options, "postInvalidateAfterLayerUpdate", false);
        // The field is read from the key "syncCanvasFameVsync"; callers must supply that exact key
        // string for it to take effect.
        result.syncCanvasFrameVsync = CanvasUtil.getMapBooleanValue(options, "syncCanvasFameVsync", true);
        return result;
    }

    /**
     * The receiver depends on this exact order of 17 entries, so inserting or moving one shifts
     * every later index. renderScene, enableMemoryDump and the last three boolean fields are not
     * included, and null string fields pass through as null.
     */
    public static String[] toStringArray(CanvasOptions canvasOptions) {
        return new String[]{
                canvasOptions.canvasSessionId,
                canvasOptions.canvasId,
                CanvasUtil.toStr(canvasOptions.asyncRender),
                CanvasUtil.toStr(canvasOptions.preserveBackBuffer),
                CanvasUtil.toStr(canvasOptions.enableMsaa),
                CanvasUtil.toStr(canvasOptions.offscreen), CanvasUtil.toStr(canvasOptions.canvasWidth),
                CanvasUtil.toStr(canvasOptions.canvasHeight),
                canvasOptions.extraInfo,
                CanvasUtil.toStr(canvasOptions.devicePixelRatio),
                canvasOptions.canvasIdPrefix,
                CanvasUtil.toStr(canvasOptions.backgroundColor),
                CanvasUtil.toStr(canvasOptions.notifySurfaceUpdate),
                canvasOptions.shaderCachePath,
                canvasOptions.traceId,
                CanvasUtil.toStr(canvasOptions.degrade),
                canvasOptions.canvasBizId
        };
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // backgroundColor is printed with %d as a signed int; for example, opaque black 0xFF000000
        // appears as -16777216.
        return String.format("CanvasOptions(#%s){traceId=%s,bizId=%s,sessionId=%s,canvasId=%s,canvasIdPrefix=%s,canvasWidth=%d,canvasHeight=%d,offscreen=%b,backgroundColor=%d,devicePixelRatio=%f,asyncRender=%b,preserveBB=%b,msaa=%b,extraInfo=%s,degrade=%b}",
                String.valueOf(hashCode()),
                traceId,
                canvasBizId,
                canvasSessionId,
                canvasId,
                canvasIdPrefix,
                canvasWidth,
                canvasHeight,
                offscreen,
                backgroundColor,
                devicePixelRatio,
                asyncRender,
                preserveBackBuffer,
                enableMsaa,
                extraInfo,
                degrade);
    }
}

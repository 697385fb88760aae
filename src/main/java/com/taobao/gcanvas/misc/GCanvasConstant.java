/*
 * Shared string constants name the canvas configuration keys, among them session and canvas ids,
 * size, rendering and surface flags, trace ids, pixel ratio and render scene. Others are values or
 * defaults for some of those keys, plus a log tag and a size sentinel. Since they are plain
 * strings, the literal text, not the constant name, is what any map or native lookup will match.
 */
package com.taobao.gcanvas.misc;

public class GCanvasConstant {
    /**
     * Log tag used for GCanvas messages.
     */
    public static final String TAG = "GCanvas";
    /**
     * A width or height of -1 means the size has not been set.
     */
    public static final int GCANVAS_SIZE_UNSET = -1;
    public static final String SESSIONID = "sessionId";
    public static final String ASYNC_RENDER = "asyncRender";
    public static final String CANVASID = "canvasId";
    public static final String DEGRADE = "degrade";
    public static final String EXTRAINFO = "extraInfo";
    public static final String APPINFO = "appInfo";
    public static final String CANVAS_WIDTH = "canvasWidth";
    public static final String CANVAS_HEIGHT = "canvasHeight";
    public static final String CANVAS_BIZID = "canvasBizId";
    public static final String ENABLE_MSAA = "enableMsaa";
    public static final String ENABLE_MEMORY_DUMP = "enableMemoryDump";
    public static final String PRESERVE_BACKBUFFER = "preserveBackBuffer";
    public static final String CANVAS_DATA_TRACE = "canvasDataTrace";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String SHADER_CACHE_PATH = "shaderCachePath";
    public static final String IS_OFFSCREEN = "isOffscreen";
    /**
     * This key has the same literal as GRAPHIC_CONTEXT_TYPE, so either constant reads the same
     * entry.
     */
    public static final String CANVAS_CONTEXT_TYPE = "contextType";
    public static final String IS_NOTIFY_SURFACE_UPDATE = "notifySurfaceUpdate";
    public static final String ENABLE_TEXTURE_VIEW_CANVAS_UPDATE = "enableTextureViewCanvasUpdate";
    public static final String SYNC_CANVAS_FRAME_VSYNC = "syncCanvasFameVsync";
    public static final String POST_INVALIDATE_AFTER_LAYER_UPDATE = "postInvalidateAfterLayerUpdate";
    public static final String TRACEID = "traceId";
    /**
     * These are default values for the session and canvas identifiers.
     */
    public static final String DEFAULT_SESSION_PREFIX = "DefaultCanvasSession";
    public static final String DEFAULT_CANVASID = "DefaultCanvas";
    public static final String CANVASID_PREFIX = "canvasIdPrefix";
    public static final String DEVICE_PIXEL_RATIO = "devicePixelRatio";
    public static final String GRAPHIC_CONTEXT_TYPE = "contextType";
    public static final String RENDER_SCENE = "renderScene";
    /**
     * Values for the RENDER_SCENE key.
     */
    public static final String RENDER_SCENE_WEB = "web";
    public static final String RENDER_SCENE_NATIVE = "native";
    public static final String RENDER_SCENE_CUBE = "cube";
    /**
     * Values for the contextType key.
     */
    public static final String CANVAS_CONTEXT_TYPE_WEBGL = "webgl";
    public static final String CANVAS_CONTEXT_TYPE_2D = "2d";
}

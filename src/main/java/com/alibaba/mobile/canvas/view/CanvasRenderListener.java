/*
 * Listener for native canvas lifecycle events. Native code calls nDispatchNativeEvent with an
 * event name and an extra-info string. That string is parsed into a CanvasCommonResult and routed
 * to the matching callback. Init, surface available, size change and surface destroy are abstract
 * and must be implemented. Destroy and frame update default to doing nothing.
 */
package com.alibaba.mobile.canvas.view;

import android.text.TextUtils;

public abstract class CanvasRenderListener {

    /**
     * These names are the exact strings native code must send for nDispatchNativeEvent to route an
     * event; renaming one breaks that event's dispatch.
     */
    public static final String EVENT_CANVAS_INIT = "onCanvasInit";
    public static final String EVENT_CANVAS_SURFACE_AVAILABLE = "onCanvasSurfaceAvailable";
    public static final String EVENT_CANVAS_SURFACE_CHANGE = "onCanvasSurfaceChange";
    public static final String EVENT_CANVAS_SURFACE_DESTROY = "onCanvasSurfaceDestroy";
    public static final String EVENT_CANVAS_DESTROY = "onCanvasDestroy";
    public static final String EVENT_CANVAS_FRAME_UPDATE = "onCanvasFrameUpdate";

    /**
     * Canvas初始化结果回调
     */
    public abstract void onCanvasInit(CanvasCommonResult commonResult);

    /**
     * Canvas Surface可用时回调
     */
    public abstract void onCanvasSurfaceAvailable(CanvasCommonResult commonResult);

    /**
     * Canvas Surface尺寸发生变化时回调
     */
    public abstract void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult commonResult);

    /**
     * Native Canvas Surface 被销毁时回调
     */
    public abstract void onCanvasSurfaceDestroyed(CanvasCommonResult commonResult);

    /**
     * Canvas 销毁完成回调
     */
    public void onCanvasDestroyed(CanvasCommonResult commonResult) {
    }

    /**
     * 每一帧绘制时回调
     */
    public void onCanvasFrameUpdate(CanvasCommonResult commonResult) {

    }

    /**
     * 这里统一接受 native canvas 中，一些用于通知当前canvas状态变化的 event。
     */
    public void nDispatchNativeEvent(String eventName, String eventExtraInfo) {
        // The extra info is parsed before the name is checked, so an unrecognised event is still
        // parsed and then silently dropped.
        CanvasCommonResult canvasCommonResult = CanvasCommonResult.parseFromNativeString(eventExtraInfo);

        // Comparison is case-sensitive, and a null eventName matches no branch.
        if (TextUtils.equals(eventName, EVENT_CANVAS_INIT)) {
            onCanvasInit(canvasCommonResult);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_AVAILABLE)) {
            onCanvasSurfaceAvailable(canvasCommonResult);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_CHANGE)) {
            // native事件不带尺寸，width和height都传0
            onCanvasSurfaceSizeChanged(0, 0, canvasCommonResult);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_DESTROY)) {
            onCanvasSurfaceDestroyed(canvasCommonResult);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_DESTROY)) {
            onCanvasDestroyed(canvasCommonResult);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_FRAME_UPDATE)) {
            onCanvasFrameUpdate(canvasCommonResult);
        }
    }
}

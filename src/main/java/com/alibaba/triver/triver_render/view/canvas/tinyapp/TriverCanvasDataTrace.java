/*
 * Reports canvas monitoring data to the app monitor proxy obtained through RVProxy, under the
 * GCanvasTriver module. Each canvas creation adds one to the Init counter, and each FPS report
 * records a Performance stat. Both tag the data with app_id and page_url taken from the TinyAppEnv
 * given at construction, plus the canvas id and the context type.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.data.CanvasFpsInfo;
import com.alibaba.mobile.canvas.data.CanvasMemoryInfo;
import com.alibaba.mobile.canvas.data.CanvasStartupInfo;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.tinycanvas.misc.TinyAppEnv;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

import java.text.DecimalFormat;

public class TriverCanvasDataTrace extends CanvasDataTrace {
    public static final String TRIVER_CANVAS_MOINTORPOINT_COUNTER = "Init";
    public static final String TRIVER_CANVAS_MOUDULE = "GCanvasTriver";
    public static final String TRIVER_CANVAS_MOINTORPOINT_PERFORMANCE = "Performance";

    /**
     * May be null; each trace then writes the literal string "null" for app_id and page_url
     * instead of reading the environment.
     */
    private TinyAppEnv tinyAppEnv;

    public TriverCanvasDataTrace(TinyAppEnv tinyAppEnv) {
        this.tinyAppEnv = tinyAppEnv;
    }

    @Override
    public void tracePerfFps(CanvasFpsInfo fpsInfo, CanvasDumpInfo dumpInfo) {
        JSONObject monitorPointArgs = new JSONObject();
        if (tinyAppEnv != null) {
            monitorPointArgs.put("app_id", tinyAppEnv.a());
            monitorPointArgs.put("page_url", tinyAppEnv.e());
        } else {
            monitorPointArgs.put("app_id", "null");
            monitorPointArgs.put("page_url", "null");
        }

        // dumpInfo and its canvasDesc are dereferenced without checks, so both must be non-null.
        monitorPointArgs.put("context", dumpInfo.contextType);
        monitorPointArgs.put("canvas_id", dumpInfo.canvasDesc.getCanvasId());

        // "#.##" keeps at most two decimals and drops trailing zeros: an average of 59.876 becomes
        // "59.88" and 60.0 becomes "60", sent as a string.
        DecimalFormat df = new DecimalFormat("#.##");
        JSONObject monitorPointMeasureValue;
        monitorPointMeasureValue = new JSONObject();
        monitorPointMeasureValue.put("fps", df.format(fpsInfo.avgFps));
        // The stat carries a fixed drawcall value of 0 next to the formatted fps.
        monitorPointMeasureValue.put("drawcall", Integer.valueOf(0));
        RVProxy.get(ITriverAppMonitorProxy.class).trackStat(TRIVER_CANVAS_MOUDULE, TRIVER_CANVAS_MOINTORPOINT_PERFORMANCE, monitorPointArgs, monitorPointMeasureValue);
    }

    @Override
    public void tracePerfMemory(CanvasMemoryInfo memoryInfo, CanvasDumpInfo dumpInfo) {
    }

    @Override
    public void tracePerfStarup(CanvasStartupInfo startupInfo, CanvasDumpInfo dumpInfo) {
    }

    @Override
    public void traceCreate(CanvasDumpInfo dumpInfo) {
        JSONObject monitorPointArgs = new JSONObject();
        if (tinyAppEnv != null) {
            monitorPointArgs.put("app_id", tinyAppEnv.a());
            monitorPointArgs.put("page_url", tinyAppEnv.e());
        } else {
            monitorPointArgs.put("app_id", "null");
            monitorPointArgs.put("page_url", "null");
        }
        monitorPointArgs.put("canvas_id", dumpInfo.canvasDesc.getCanvasId());
        monitorPointArgs.put("context", dumpInfo.contextType);

        // The counter takes its dimensions as a JSON string, unlike trackStat, which receives the
        // JSONObject; each creation adds 1.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(TRIVER_CANVAS_MOUDULE,  TRIVER_CANVAS_MOINTORPOINT_COUNTER, 1, monitorPointArgs.toJSONString());
    }
}

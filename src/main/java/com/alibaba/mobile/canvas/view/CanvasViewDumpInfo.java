package com.alibaba.mobile.canvas.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The native canvas view's start-up costs (ms), from its JSON dump.
 */
public class CanvasViewDumpInfo {
    public int initCanvasCoreCost;
    public int initEGLCost;

    /** null when the dump is empty or not JSON. */
    public static CanvasViewDumpInfo deserialize(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            CanvasViewDumpInfo info = new CanvasViewDumpInfo();
            info.initCanvasCoreCost = object.getIntValue("initCanvasCoreCost");
            info.initEGLCost = object.getIntValue("initEGLCost");
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Event handler that sends a page view to Tracker for the spm in its first argument, with optional
 * properties.
 */
package com.taobao.android.dinamicx.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.tracker.home.Tracker;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A card came on screen: @appear{spm, {properties}} records its exposure.
 */
public class DXTshWidgetAppearEventHandler extends DXAbsEventHandler {

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // A missing or empty spm ends the call without tracking.
        if (args == null || args.length == 0 || !(args[0] instanceof String) || TextUtils.isEmpty((String) args[0])) {
            return;
        }
        Map<String, String> properties = null;
        // Properties come only from a JSONObject second argument, and each value is turned into
        // text: {"pos":3,"tag":null} becomes pos="3" and tag="null". Otherwise null is passed.
        if (args.length > 1 && args[1] instanceof JSONObject) {
            properties = new HashMap<>();
            for (Map.Entry<String, Object> e : ((JSONObject) args[1]).entrySet()) {
                properties.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Tracker.trackPageView((String) args[0], properties);
    }
}

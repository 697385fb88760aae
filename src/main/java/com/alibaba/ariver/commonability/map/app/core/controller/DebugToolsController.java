/*
 * Logs the map container's lifecycle, view get/restore, message and render callbacks to RVLogger
 * under the "RVEmbedMapView" tag, but only when debugging is turned on. onCreate has to run before
 * the other hooks, because it is the only place that sets mEnabled, and only when both the
 * app-info debug flag and the config debug-tools flag are true. Every hook checks mEnabled first,
 * returns true without logging when it is off, and returns false after logging when it is on. The
 * Bundle overload of sendDebugMessage packs type, parameter and timestamp into a Message and
 * passes it to the Message overload, which logs it.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A debug tool that logs H5MapContainer's lifecycle and render events when enabled.
 */
public class DebugToolsController extends H5MapController {

    /**
     * Bundle keys under which sendDebugMessage(String, Bundle) stores the action type, its
     * parameter bundle and the send time.
     */
    public final static String KEY_ACTION_TYPE = "actionType";
    public final static String KEY_ACTION_PARAM = "actionParam";
    public final static String KEY_ACTION_TIME = "actionTime";

    /**
     * Action type names that callers can pass as actionType to sendDebugMessage.
     */
    public final static String ACTION_DEBUG_LOGGER = "debugLogger";
    public final static String ACTION_RENDER_CHANGE = "renderChange";

    /**
     * Starts false, is set only by onCreate and is never cleared, so once enabled it stays enabled
     * for this instance.
     */
    protected boolean mEnabled;


    public DebugToolsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    public boolean getView(int srcVM, int targetVM, Map<String, String> bizData) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.getView");
        return false;
    }

    @Override
    public boolean restoreView(int srcVM, int targetVM, Map<String, String> bizData) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.restoreView");
        return false;
    }

    @Override
    public boolean afterGetView(int srcVM, int targetVM, Map<String, String> bizData) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.afterGetView");
        return false;
    }

    @Override
    public boolean afterRestoreView(int srcVM, int targetVM, Map<String, String> bizData) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.afterRestoreView");
        return false;
    }

    @Override
    public boolean onCreate() {
        // Both flags must be true; if either is false, mEnabled keeps its current value.
        if (mMapContainer.appInfoController.isDebug()
                && mMapContainer.configController.isDebugToolsEnabled()) {
            mEnabled = true;
        }
        if (!mEnabled) {
            return true;
        }

        RVLogger.d("RVEmbedMapView", "DebugToolsController.onCreate");
        return false;
    }

    @Override
    public boolean onResume() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onResume");
        return false;
    }

    @Override
    public boolean onPause() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onPause");
        return false;
    }

    @Override
    public boolean onDestroy() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onDestroy");
        return false;
    }

    @Override
    public boolean onReceivedMessage(String event, JSONObject param) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onReceivedMessage: " + event);
        return false;
    }

    @Override
    public boolean onReceivedRender(JSONObject param) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onReceivedRender");
        return false;
    }

    @Override
    public boolean onAttached() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onAttached");
        return false;
    }

    @Override
    public boolean onDetached() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onDetached");
        return false;
    }

    public boolean sendDebugMessage(String actionType, Bundle actionParam) {
        if (!mEnabled) {
            return true;
        }

        // The timestamp is milliseconds since the epoch, taken when the message is built, not when
        // it is logged.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION_TYPE, actionType);
        bundle.putParcelable(KEY_ACTION_PARAM, actionParam);
        bundle.putLong(KEY_ACTION_TIME, System.currentTimeMillis());

        Message message = new Message();
        message.setData(bundle);

        // Delegates so that the enabled check and the logging live in one place, the Message
        // overload.
        return sendDebugMessage(message);
    }

    public boolean sendDebugMessage(Message message) {
        if (!mEnabled) {
            return true;
        }

        // Logs only the Message's string form; nothing is dispatched to a handler.
        RVLogger.d("RVEmbedMapView", "DebugToolsController.sendMessage: " + message);
        return false;
    }

    /**
     * Reads false until onCreate has enabled the controller.
     */
    public boolean isEnabled() {
        return mEnabled;
    }
}

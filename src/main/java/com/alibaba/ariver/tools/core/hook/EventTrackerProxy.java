/*
 * Wraps whichever EventTracker is registered with RVProxy and forwards every call to it.
 * replaceEventTracker installs the wrapper around the current tracker and resetEventTracker puts
 * the wrapped one back. Calls to cost and to both stub overloads first build a STARTUP_TIME
 * message with the track id and a duration or timestamp. When an RVToolsManager is registered,
 * that message goes to it before the real tracker is called. error and event print their code or
 * key to standard output before forwarding.
 */
package com.alibaba.ariver.tools.core.hook;

import android.os.SystemClock;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class EventTrackerProxy implements EventTracker {
    /**
     * The wrapped tracker that receives every call; replaceEventTracker only creates a proxy
     * around a non-null delegate.
     */
    private EventTracker mRealEventTracker;

    private EventTrackerProxy(EventTracker realEventTracker) {
        this.mRealEventTracker = realEventTracker;
    }

    /**
     * Builds {trackId, costTime}. costTime is left out when cost is zero or negative, so cost 0
     * sends only the trackId.
     */
    private void dispatchEventTrackCostIfNeeded(String trackId, long cost) {
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trackId", (Object) trackId);
            if (cost > 0) {
                jsonObject.put("costTime", (Object) Long.valueOf(cost));
            }
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.STARTUP_TIME, jsonObject));
        }
    }

    /**
     * Unlike the cost message, this one always carries the timestamp.
     */
    private void dispatchEventTrackStubIfNeeded(String trackId, long timeStamp) {
        if (RVProxy.get(RVToolsManager.class) != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trackId", (Object) trackId);
            jsonObject.put("timestamp", (Object) Long.valueOf(timeStamp));
            ((RVToolsManager) RVProxy.get(RVToolsManager.class)).dispatchOperationMessage(OperationRequest.obtain(MessageType.STARTUP_TIME, jsonObject));
        }
    }

    /**
     * The instanceof check keeps this idempotent: a second call does not wrap the proxy in another
     * proxy. With no tracker registered, nothing is installed.
     */
    public static void replaceEventTracker() {
        Object delegate = RVProxy.get(EventTracker.class);
        if (!(delegate instanceof EventTrackerProxy) && delegate != null) {
            RVProxy.set(EventTracker.class, new EventTrackerProxy((EventTracker) delegate));
        }
    }

    /**
     * Unwraps one level and does nothing when the registered tracker is not a proxy.
     */
    public static void resetEventTracker() {
        Object delegate = RVProxy.get(EventTracker.class);
        if (delegate instanceof EventTrackerProxy) {
            RVProxy.set(EventTracker.class, ((EventTrackerProxy) delegate).getRealEventTracker());
        }
    }

    EventTracker getRealEventTracker() {
        return this.mRealEventTracker;
    }

    public void addAttr(Node node, String attrKey, String attrValue) {
        this.mRealEventTracker.addAttr(node, attrKey, attrValue);
    }

    public Event cost(Node node, String trackId, long costTime) {
        // The report goes out before delegating, so it is sent even if the real tracker then
        // throws.
        dispatchEventTrackCostIfNeeded(trackId, costTime);
        return this.mRealEventTracker.cost(node, trackId, costTime);
    }

    public Event error(Node node, String errorCode, String errorMessage) {
        System.out.println(errorCode);
        return this.mRealEventTracker.error(node, errorCode, errorMessage);
    }

    public void event(Node node, Event event) {
        System.out.println(event.getKey());
        this.mRealEventTracker.event(node, event);
    }

    public Event interceptLoad(Node node, String trackId, Map<String, Object> extras) {
        return this.mRealEventTracker.interceptLoad(node, trackId, extras);
    }

    public void logPageAbnormal(Node node) {
        this.mRealEventTracker.logPageAbnormal(node);
    }

    public Event stub(Node node, String trackId) {
        // The reported timestamp is taken here at call time, while the real tracker gets no
        // timestamp and supplies its own.
        dispatchEventTrackStubIfNeeded(trackId, SystemClock.elapsedRealtime());
        return this.mRealEventTracker.stub(node, trackId);
    }

    public Event whiteScreen(Node node, String code, String message, Map<String, Object> extras) {
        return this.mRealEventTracker.whiteScreen(node, code, message, extras);
    }

    public Event whiteScreen(Node node, String code, String message, String detail, Map<String, Object> extras) {
        return this.mRealEventTracker.whiteScreen(node, code, message, detail, extras);
    }

    public Event stub(Node node, String trackId, long timestamp) {
        // The caller's timestamp is used for both the report and the real tracker, so the two
        // agree.
        dispatchEventTrackStubIfNeeded(trackId, timestamp);
        return this.mRealEventTracker.stub(node, trackId, timestamp);
    }

    public Event whiteScreen(String code, String message, Map<String, Object> extras) {
        return this.mRealEventTracker.whiteScreen(code, message, extras);
    }
}

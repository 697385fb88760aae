/*
 * Forwards card events from a MessageView to a Weex handler and hands the replies back to the
 * caller's WeexCallback. callWeex wraps the event type, params, data and a per-call key into a
 * JSON payload, dispatches it as a BubbleEvent on the MessageView, and keeps the callback with a
 * ten-second timeout in callbackHolderMap. onEvent, called by WeexCallNativeCenter after the
 * constructor registers this listener, matches replies by the echoed key, cancels the timeout and
 * delivers the data. Send times per event type are kept in a static map shared by all instances,
 * and onDestroyed must be called to unregister and stop pending timers.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.cardservice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.unit.center.model.WeexCallNativeCenter;
import com.taobao.unit.center.model.WeexCallback;
import com.taobao.unit.center.model.WeexListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MsgCardServiceImpl implements MsgCardService, WeexListener {
    private static final String TAG = "MsgCardServiceImpl";

    private MessageView messageView;

    /**
     * Outstanding calls by per-call key; each value holds the callback and the runnable that
     * reports its timeout.
     */
    private Map<String, CallInfo> callbackHolderMap = new ConcurrentHashMap<>();

    /**
     * Static, so numbers rise across all instances and never repeat within the process.
     */
    private static final AtomicLong callSequence = new AtomicLong();

    /**
     * Shared by every instance; maps an event type to the time of its last send from any instance.
     */
    private static volatile HashMap<String, Long> lastEventTimeMap = new HashMap<>(8);

    public MsgCardServiceImpl(MessageView messageView) {
        this.messageView = messageView;
        WeexCallNativeCenter.registerListener(this);

    }

    private void callWeex(final String eventType, JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        // A sequence suffix keeps each call's entry separate, even for the same card and event type.
        final String newUniqueKey = uniqueKey + "_" + eventType + "_" + callSequence.incrementAndGet();
        long curTime = System.currentTimeMillis();
        Long lastTime = lastEventTimeMap.get(eventType);
        if (lastTime == null) {
            // With no earlier event of this type, eventPreviousTS is 0.
            lastTime = 0L;
        }
        final JSONObject objectNative = new JSONObject();
        objectNative.put("eventType", eventType);
        objectNative.put("eventCurrentTS", curTime);
        objectNative.put("eventPreviousTS", lastTime);
        objectNative.put("params", params);
        objectNative.put("data", data);
        objectNative.put("uniqueKey", newUniqueKey);
        objectNative.put("jsSDKVersion", "7");
        // Written after the payload is filled, so the payload reports the previous send; a
        // disappear at 2000 ms after one at 1200 ms carries 2000 and 1200.
        lastEventTimeMap.put(eventType, curTime);
        if (Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "callWeex:\n" + JSON.toJSONString(objectNative));
        }
        String bizKey = getBizKey(data);
        // The event name takes the template name from data.template.name as its suffix, e.g.
        // "dinamicx_card_call_weex_event_y" for template "y", and an empty suffix when data or
        // template is null.
        BubbleEvent<JSONObject> event = new BubbleEvent<>("dinamicx_card_call_weex_event_" + bizKey);
        event.object = objectNative;
        messageView.dispatch(event);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Skips when a reply has already taken the entry out.
                if (!callbackHolderMap.containsKey(newUniqueKey)) {
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(newUniqueKey);
                callbackHolderMap.remove(newUniqueKey);

                // A timeout hands the callback the request payload it sent, flagged not handled
                // and timed out.
                callInfo.callback.onData(objectNative, false, true);
                MessageLog.e(TAG, "callWeexFail:\n" + JSON.toJSONString(objectNative));
            }
        };
        // Fires after 10,000 ms unless a reply or onDestroyed removes it first.
        UIHandler.postDelayed(runnable, 10 * 1000);
        // The entry goes in after dispatch; replies are looked up later, in a runnable posted by
        // onEvent.
        callbackHolderMap.put(newUniqueKey, new CallInfo(callback, runnable));
    }

    private String getBizKey(JSONObject data) {
        if (data == null) {
            return "";
        }
        JSONObject template = data.getJSONObject("template");
        if (template == null) {
            return "";
        }
        return template.getString("name");
    }

    @Override
    public void onAppear(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_appear_event", params, data, uniqueKey, callback);
    }

    @Override
    public void onClick(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_click_event", params, data, uniqueKey, callback);
    }

    @Override
    public void onCreate(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_create_event", params, data, uniqueKey, callback);
    }

    /**
     * Pending callbacks are dropped without being notified, and this instance's timeout runnables
     * are removed from the shared UI handler.
     */
    @Override
    public void onDestroyed() {
        if (callbackHolderMap != null) {
            for (CallInfo callInfo : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(callInfo.runnable);
            }
            callbackHolderMap.clear();
        }
        WeexCallNativeCenter.unRegisterListener(this);
    }

    @Override
    public void onDisAppear(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_disappear_event", params, data, uniqueKey, callback);
    }

    @Override
    public void onEvent(final JSONObject data) {
        if (data == null) {
            return;
        }
        LocalLog.d(TAG, "onEvent:\n" + JSON.toJSONString(data));
        // Replies are processed on UIHandler, the handler that also runs the timeout runnables.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey = data.getString("uniqueKey");
                // Replies without a key, or whose key is unknown or already removed, are ignored.
                if (TextUtils.isEmpty(uniqueKey)) {
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(uniqueKey);
                if (callInfo == null) {
                    return;
                }
                // A missing isEventHandled is treated as false.
                boolean isEventHandled = data.getBoolean("isEventHandled") != null ? data.getBoolean("isEventHandled") : false;
                boolean isTimeouts = false;
                // Unless a reply sets keepAlive to false, the entry survives, so the card may
                // reply more than once; its timer is cancelled below regardless, so the entry then
                // stays until a final reply or onDestroyed.
                boolean keepAlive = true;
                if (data.getBoolean("keepAlive") != null) {
                    keepAlive = data.getBoolean("keepAlive");
                }
                // 删除操作在runnable判断前
                if (!keepAlive) {
                    callbackHolderMap.remove(uniqueKey);
                }
                // Stops the pending timeout so the caller is not told both of data and of a
                // timeout for one call.
                UIHandler.removeCallbacks(callInfo.runnable);
                callInfo.callback.onData(data, isEventHandled, isTimeouts);
            }
        });
    }

    @Override
    public void onLongClick(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_long_click_event", params, data, uniqueKey, callback);
    }

    /**
     * Holds what a pending call needs: the callback to notify and the timeout runnable to cancel.
     */
    static class CallInfo {
        WeexCallback callback;
        Runnable runnable;

        CallInfo(WeexCallback callback, Runnable runnable) {
            this.callback = callback;
            this.runnable = runnable;
        }
    }
}

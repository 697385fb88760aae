/*
 * Forwards card lifecycle and gesture events (create, appear, disappear, click, long click) to a
 * Weex handler and routes its replies back to the caller's callback. Each call builds a JSON
 * payload with a per-call key, dispatches it as a BubbleEvent through the owning component, and
 * stores the callback with a ten-second timeout runnable in callbackHolderMap. Replies come in
 * through onEvent, which finds the entry by the echoed key, cancels the timeout and passes the
 * reply on. The constructor registers the instance with WeexCallNativeCenter, and onDestroyed must
 * run to unregister it and drop pending timers.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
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

/**
 * @Desc: Dinamic卡片service实现
 */
public class DinamicXWeexBridgeImpl implements IDinamicXWeexBridge, WeexListener {
    private static final String TAG = "DinamicXWeexBridgeImpl";

    private AbsComponent component;

    /**
     * Pending calls keyed by the per-call key; an entry leaves on timeout, on a reply whose
     * keepAlive is false, or in onDestroyed.
     */
    private Map<String, CallInfo> callbackHolderMap = new ConcurrentHashMap<>();

    /**
     * Static, so every bridge instance shares it: the last send time per event type, used for
     * eventPreviousTS.
     */
    private static volatile HashMap<String, Long> lastEventTimeMap = new HashMap<>(8);

    public DinamicXWeexBridgeImpl(AbsComponent component){
        this.component = component;
        // Registration is what lets onEvent receive replies; onDestroyed undoes it.
        WeexCallNativeCenter.registerListener(this);

    }
    private void callWeex(final String eventType, JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback){
        // The reply must echo this key; e.g. uniqueKey "c1" with a click gives
        // "c1_on_click_event_" plus a fresh UUID, so repeated clicks on one card get separate
        // entries.
        final String newUniqueKey = uniqueKey+"_"+eventType+"_"+ WXUtil.getUUID();
        long curTime = System.currentTimeMillis();
        Long lastTime = lastEventTimeMap.get(eventType);
        if (lastTime==null){
            // The first event of a type in the process reports a previous time of 0.
            lastTime = 0L;
        }
        final JSONObject objectNative = new JSONObject();
        objectNative.put("eventType", eventType);
        objectNative.put("eventCurrentTS", curTime);
        objectNative.put("eventPreviousTS",lastTime);
        objectNative.put("params",params);
        objectNative.put("data",data);
        objectNative.put("uniqueKey", newUniqueKey);
        objectNative.put("jsSDKVersion","7");
        // Updated only after the payload is built, so the payload carries the earlier time: clicks
        // at 1000 and 1500 ms give the second one eventCurrentTS 1500 and eventPreviousTS 1000.
        lastEventTimeMap.put(eventType, curTime);
        if (Env.isDebug()&& MessageLog.isDebug()){
            MessageLog.d(TAG,"callWeex:\n"+JSON.toJSONString(objectNative));
        }
        String bizKey = getBizKey(data);
        // The event name ends with data.template.name, e.g. template "x" gives
        // "dinamicx_card_call_weex_event_x"; without a template the suffix is empty.
        BubbleEvent<JSONObject> event = new BubbleEvent<>("dinamicx_card_call_weex_event_" + bizKey);
        event.object = objectNative;
        component.dispatch(event);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A reply without keepAlive may already have removed the entry, in which case the
                // timeout does nothing.
                if (!callbackHolderMap.containsKey(newUniqueKey)) {
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(newUniqueKey);
                callbackHolderMap.remove(newUniqueKey);

                // On timeout the callback gets the outgoing payload, not a reply, with handled
                // false and timeout true.
                callInfo.callback.onData(objectNative, false, true);
                MessageLog.e(TAG,"callWeexFail:\n"+JSON.toJSONString(objectNative));
            }
        };
        // Ten seconds, in milliseconds.
        UIHandler.postDelayed(runnable, 10 * 1000);
        // Stored after dispatch; onEvent reads the map only inside a runnable posted to UIHandler.
        callbackHolderMap.put(newUniqueKey, new CallInfo(callback, runnable));
    }
    private String getBizKey(JSONObject data){
        if(data == null) {
            return "";
        }
        JSONObject template = data.getJSONObject("template");
        if(template == null) {
            return "";
        }
        return template.getString("name");
    }

    @Override
    public void onAppear(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_appear_event",params,data, uniqueKey, callback);
    }

    @Override
    public void onClick(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_click_event",params,data, uniqueKey, callback);
    }

    @Override
    public void onCreate(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_create_event",params,data, uniqueKey, callback);
    }

    /**
     * Clears pending callbacks without notifying them and removes this bridge's pending timeouts
     * from the shared UI handler.
     */
    @Override
    public void onDestroyed() {
        if(callbackHolderMap != null) {
            for (CallInfo callInfo : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(callInfo.runnable);
            }
            callbackHolderMap.clear();
        }
        WeexCallNativeCenter.unRegisterListener(this);
    }

    @Override
    public void onDisAppear(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_disappear_event",params,data, uniqueKey, callback);
    }

    /**
     * Lookup, removal and the callback run in a runnable posted through UIHandler, the same
     * handler that runs the timeouts.
     */
    @Override
    public void onEvent(final JSONObject data) {
        if (data==null){
            return;
        }
        LocalLog.d(TAG,"onEvent:\n"+JSON.toJSONString(data));
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey = data.getString("uniqueKey");
                // Replies with no key, or with a key that timed out, was removed or was never
                // issued, are dropped.
                if(TextUtils.isEmpty(uniqueKey)) {
                    return;
                }
                CallInfo callInfo = callbackHolderMap.get(uniqueKey);
                if (callInfo == null ) {
                    return;
                }
                // A missing isEventHandled counts as false.
                boolean isEventHandled = data.getBoolean("isEventHandled") != null ? data.getBoolean("isEventHandled") : false;
                boolean isTimeouts = false;
                // keepAlive defaults to true: the entry stays so later replies with the same key
                // still reach the callback, and since its timeout is cancelled below it lasts
                // until a reply with keepAlive false or onDestroyed.
                boolean keepAlive = true;
                if(data.getBoolean("keepAlive") != null) {
                    keepAlive = data.getBoolean("keepAlive");
                }
                // 删除操作在runnable判断前
                if (!keepAlive) {
                    callbackHolderMap.remove(uniqueKey);
                }
                // Cancels the timer so the same call is not also reported as a timeout.
                UIHandler.removeCallbacks(callInfo.runnable);
                callInfo.callback.onData(data, isEventHandled, isTimeouts);
            }
        });
    }
    @Override
    public void onLongClick(JSONObject params, JSONObject data, String uniqueKey, WeexCallback callback) {
        callWeex("on_long_click_event",params,data, uniqueKey, callback);
    }

    /**
     * Pairs a caller's callback with its timeout runnable so either a reply or onDestroyed can
     * cancel the timer.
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

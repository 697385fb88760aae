/*
 * Relays card events from a message view to Weex and routes the replies back to per-call
 * callbacks. Each call is dispatched as a bubble event and stored under a unique key, with a
 * 10-second timeout posted to UIHandler. The call is answered when WeexCallNativeCenter passes a
 * reply carrying that key to onEvent. The constructor adds the instance to that static listener
 * list, so onDestroyed must be called to remove it and cancel its pending timeouts.
 */
package com.taobao.message.ui.messageflow.view.extend.cardservice;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.messageflow.view.MessageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @description 消息维度的卡片业务
 */
public class MsgCardServiceImpl implements MsgCardService,WeexListener {

    private static final String TAG="MsgCardServiceImpl";
    /**
     * Pending calls, keyed by unique key. An entry leaves on timeout, on a reply with keepAlive
     * false, or in onDestroyed.
     */
    private Map<String, CallInfo> callbackHolderMap=new ConcurrentHashMap<>();
    /**
     * Static, so keys stay distinct across all instances that share the listener center.
     */
    private static final AtomicLong callSequence = new AtomicLong();
    private MessageView messageView;

    /**
     * Keeps the timeout runnable with its callback so that a reply or onDestroyed can cancel it.
     */
    static class CallInfo{
        WeexCallback callback;
        Runnable runnable;

        CallInfo(WeexCallback callback, Runnable runnable) {
            this.callback = callback;
            this.runnable = runnable;
        }
    }

    public MsgCardServiceImpl(MessageView messageView) {
        this.messageView = messageView;
        WeexCallNativeCenter.registerListener(this);
    }


    @Override
    public void onCreate(JSONObject params, JSONObject data, String eventId,WeexCallback callback) {
        callWeex(EventType.ON_CREATE_EVENT,params,data,eventId,callback);
    }

    @Override
    public void onAppear(JSONObject params, JSONObject data,String eventId, WeexCallback callback) {
        callWeex(EventType.ON_APPEAR_EVENT,params,data,eventId,callback);
    }

    @Override
    public void onDisAppear(JSONObject params, JSONObject data,String eventId,  WeexCallback callback) {
        callWeex(EventType.ON_DISAPPEAR_EVENT,params,data,eventId,callback);
    }

    @Override
    public void onClick(JSONObject params, JSONObject data,String eventId, WeexCallback callback) {
        callWeex(EventType.ON_CLICK_EVENT,params,data,eventId,callback);
    }

    @Override
    public void onLongClick(JSONObject params, JSONObject data,String eventId, WeexCallback callback) {
        callWeex(EventType.ON_LONG_CLICK_EVENT,params,data,eventId,callback);
    }


    @Override
    public void onDestroyed() {
        if(callbackHolderMap != null){
            // Only this instance's timeouts are removed from the shared UIHandler.
            for (CallInfo info : callbackHolderMap.values()) {
                UIHandler.removeCallbacks(info.runnable);
            }
            callbackHolderMap.clear();
        }
        WeexCallNativeCenter.unRegisterListener(this);
    }


    private void callWeex(String eventType, final JSONObject params, final JSONObject data, String key, WeexCallback callback){
        // Reply routing key, e.g. eventId "42" with a click becomes "42_on_click_event_1"; the
        // sequence suffix keeps a repeated call with the same key from replacing the earlier entry.
        final String newUniqueKey = key + "_" + eventType + "_" + callSequence.incrementAndGet();
        final JSONObject nativeObject = new JSONObject();
        nativeObject.put("eventType",eventType);
        nativeObject.put("params",params);
        nativeObject.put("data",data);
        nativeObject.put("uniqueKey",newUniqueKey);
        if(Env.isDebug() && MessageLog.isDebug()){
            MessageLog.d("MsgCardServiceImpl","callWeex:\n"+JSONObject.toJSONString(nativeObject));
        }
        String bizKey =getBizKey(data);
        // The event name is BASE_EVENT plus the template name, for example
        // dinamicx_card_call_weex_event_chat for a template named chat. With no template, the name
        // ends in a bare underscore.
        BubbleEvent event = new BubbleEvent<JSONObject>(DinamicxServiceConstant.BASE_EVENT+"_"+bizKey);
        event.object = nativeObject;
        messageView.dispatch(event);
        //超时回调
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(!callbackHolderMap.containsKey(newUniqueKey)){
                    return;
                }
                CallInfo info = callbackHolderMap.get(newUniqueKey);
                callbackHolderMap.remove(newUniqueKey);
                info.callback.onData(nativeObject,false,true);
                MessageLog.e("MsgCardServiceImpl","callWeexFail:\n" + JSONObject.toJSONString(nativeObject));
            }
        };
        UIHandler.postDelayed(runnable,10*1000);
        // The entry is stored after dispatch. Because onEvent posts its lookup instead of running
        // it inline, a reply that arrives during dispatch still finds this entry when both run on
        // UIHandler's thread.
        callbackHolderMap.put(newUniqueKey,new CallInfo(callback,runnable));
    }

    //有可能在异步线程，所以需要切到主线程，为了schedule和remove时序不乱。
    @Override
    public void onEvent(final JSONObject data) {
        if(data == null){
            return;
        }
        LocalLog.d("MsgCardServiceImpl","onEvent:\n" + JSONObject.toJSONString(data));
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String uniqueKey=data.getString("uniqueKey");
                if(TextUtils.isEmpty(uniqueKey)){
                    return;
                }
                // Every registered instance receives every reply, so a key belonging to another
                // instance misses this map and is ignored.
                CallInfo info = callbackHolderMap.get(uniqueKey);
                if(info == null){
                    return;
                }
                //默认是false
                boolean isEventHandled = data.getBoolean("isEventHandled") != null ? data.getBoolean("isEventHandled") : false;
                //默认是true
                boolean keepAlive = data.getBoolean("keepAlive") != null ? data.getBoolean("keepAlive") : true;
                // keepAlive true leaves the entry in place, so later replies with the same key
                // reach the callback again. The timeout is cancelled on the first reply either
                // way, so such an entry lasts until a keepAlive false reply or onDestroyed.
                if(!keepAlive){
                    callbackHolderMap.remove(uniqueKey);
                }
                UIHandler.removeCallbacks(info.runnable);
                info.callback.onData(data,isEventHandled,false);
            }
        });

    }

    //取动态dx模板名作为业务标识
    private String getBizKey(JSONObject data){
        // Returns the template name under data.template, or an empty string when data or template
        // is missing.
        if(data == null){
            return "";
        }
        JSONObject temp = data.getJSONObject("template");
        if(temp == null){
            return "";
        }
        return temp.getString("name");
    }

}

/*
 * Exposes the open API to Weex pages as one JS method. It turns the page's parameter map into a
 * CallRequest, tags it with the Weex instance id and dispatches it through CallManager. Results
 * stream back through the JS callback as next, error and complete responses, and MsgMonitor
 * records latency and a success or failure rate for each API name. When the activity is destroyed,
 * a DestroyEvent with the same instance id is posted on the default EventBus.
 */
package com.taobao.message.message_open_api.adapter;

import android.databinding.ObservableBoolean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.CallResponse;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class OpenAPI4Weex extends WXModule {
    private static final String TAG = "OpenAPI4Weex";
    private static final String MONITOR_MODULE = "OpenAPI";
    private static final String MONITOR_POINT_TIME = "invokeTime";
    private static final String MEA_TIME = "time";
    private static final String MONITOR_POINT_RATE = "invokeRate";
    private static final String DIM_API = "api";
    public static final String KEY_TAG = "tag";

    @JSMethod
    public void call(final String api, Map<String, Object> params, final JSCallback subscriber) {
        // The map is round-tripped through fastjson text so its keys bind onto CallRequest fields.
        // A null result skips tagging but is still passed to CallManager.
        CallRequest request = JSON.parseObject(new JSONObject(params).toJSONString(), CallRequest.class);
        if (request != null) {
            // Any ext the page sent is replaced by a fresh map that holds only the instance id
            // under KEY_TAG.
            request.ext = new HashMap<>(1);
            request.ext.put(KEY_TAG, mWXSDKInstance.getInstanceId());
        }
        HashMap<String, String> dims = new HashMap<>();
        HashMap<String, Double> meas = new HashMap<>();
        dims.put(DIM_API, api);
        // Both callbacks subtract this start time. For example, a first result at 1250 ms after a
        // start at 1000 ms commits a time of 250.0.
        final long startTime = System.currentTimeMillis();
        // A mutable holder is used instead of a boolean local because the anonymous observer can
        // only capture effectively final variables, yet it must flip this flag.
        final ObservableBoolean checkFlag = new ObservableBoolean(false);
        CallManager.getInstance().call(mWXSDKInstance.getContext(), api, request, new IObserver() {
            @Override
            public void onNext(Object data) {
                // Only the first onNext commits timing and success, so a streaming API reports its
                // time to first result once, however many items follow.
                if (!checkFlag.get()) {
                    checkFlag.set(true);
                    meas.put(MEA_TIME, new Double(System.currentTimeMillis() - startTime));
                    MsgMonitor.commitStat(MONITOR_MODULE, MONITOR_POINT_TIME, dims, meas);
                    MsgMonitor.commitSuccess(MONITOR_MODULE, MONITOR_POINT_RATE, api);
                }
                // The keep-alive call leaves the JS callback usable for further items. Error and
                // complete use plain invoke, which ends it.
                subscriber.invokeAndKeepAlive(CallResponse.next(data));
            }

            @Override
            public void onError(CallException e) {
                // Not gated by checkFlag, so an error that arrives after results still records
                // elapsed time and a failure.
                meas.put(MEA_TIME, new Double(System.currentTimeMillis() - startTime));
                MsgMonitor.commitStat(MONITOR_MODULE, MONITOR_POINT_TIME, dims, meas);
                MsgMonitor.commitFail(MONITOR_MODULE, MONITOR_POINT_RATE, api, e.errCode, e.errMsg);
                subscriber.invoke(CallResponse.error(e.errCode, e.errMsg));
            }

            @Override
            public void onComplete() {
                // Commits no metrics; it only closes the JS callback.
                subscriber.invoke(CallResponse.complete());
            }
        });

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Carries the same instance id that call stores under KEY_TAG in each request.
        EventBus.getDefault().post(new DestroyEvent(mWXSDKInstance.getInstanceId()));
    }

    public static class DestroyEvent {
        public String tag;

        public DestroyEvent(String tag) {
            this.tag = tag;
        }
    }
}

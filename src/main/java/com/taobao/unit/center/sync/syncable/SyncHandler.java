/*
 * Builds and sends the template sync call and passes its answer on. Both entry points end in
 * request. doCheckSync goes through the syncable, which skips the call while a page fetch runs and
 * hands in a failure hook that clears its flag. doRemoteSyncSingle calls request directly with the
 * stored time stamp and no failure hook. request packs the count, the time stamp and an optional
 * template id into JSON data, and on success reads the response data on a thread pool thread
 * before calling the callback.
 */
package com.taobao.unit.center.sync.syncable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.unit.center.sync.model.TemplateRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The template sync's server call (mtop.taobao.alimp.bentley.template.sync): a page of the
 * templates changed since the syncable's time stamp, or one template; the answer's data (JSON,
 * "model") goes to the callback on a pool thread.
 */
public class SyncHandler {
    public static final String API_TEMPLATE_SYNC = "mtop.taobao.alimp.bentley.template.sync";
    private static final String TAG = "SyncHandler";

    public interface SyncCallback {
        void onSuccess(JSONObject response);
    }

    /** the next page of changed templates, unless a sync runs */
    public static void doCheckSync(TemplateRequest request, TemplateSyncable syncable, SyncCallback callback) {
        // The syncable decides whether anything is sent; while a page fetch is running, this
        // returns at once and the callback is never called.
        syncable.doRemoteSync(request, callback);
    }

    /** one template that a message names and the local data lacks */
    public static void doRemoteSyncSingle(TemplateRequest request, TemplateSyncable syncable, SyncCallback callback) {
        // This bypasses the syncing flag, so it can run next to a page fetch; since onFail is
        // null, a failed call is only logged.
        request(request, syncable.getLocalIncTimeStamp(), callback, null);
    }

    static void request(TemplateRequest request, long timestamp, final SyncCallback callback, final Runnable onFail) {
        Map<String, Object> data = new HashMap<>();
        data.put("count", request.count);
        data.put("timestamp", timestamp);
        // With a null templateId the server gets only count and timestamp, which asks for a page
        // rather than one template.
        if (request.templateId != null) {
            data.put("templateId", request.templateId);
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(API_TEMPLATE_SYNC);
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(JSON.toJSONString(data));
        // The listener's onError runs onFail directly on whatever thread the network library calls
        // it from; only the success path moves to the pool.
        MtopBusiness.build(Mtop.instance(Env.getApplication()), mtopRequest, Env.getTTID()).registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse response, BaseOutDo outDo, Object context) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // A successful call whose response has no data object is handled like a
                        // failure: onFail runs and the callback is not called.
                        JSONObject json = response.getDataJsonObject();
                        if (json != null) {
                            callback.onSuccess(json);
                        } else if (onFail != null) {
                            onFail.run();
                        }
                    }
                });
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                MessageLog.e(TAG, "template sync failed: " + response);
                if (onFail != null) {
                    onFail.run();
                }
            }
        }).startRequest();
    }
}

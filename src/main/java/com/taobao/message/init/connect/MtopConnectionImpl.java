/*
 * Adapts the message kit's network abstraction to mtop: both request methods read the same keys
 * from requestData (apiName, apiVersion, needEcode, needSession, requestData, requestMode,
 * requestContext) into an MtopRequest and wrap it in a CMMtopBuilder. Debug environments use a
 * fixed TTID, otherwise Env.getTTID is used. The asynchronous path reports through IResultListener
 * and commits success rate, failures and cost to MsgMonitor using MtopMonitorConstants, while the
 * synchronous path returns a result map. Both encode API success as 200 and anything else as 2000.
 */
package com.taobao.message.init.connect;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBuilder;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.network.MtopConnectionAdapter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Desc: 网络抽象类的mtop实现
 */
public class MtopConnectionImpl extends MtopConnectionAdapter {

    private static final String TAG = "MtopConnectionImpl";

    /**
     * 异步请求mtop
     */
    @Override
    public void onAsyncRequest(String operation, final Map<String, Object> requestData, final IResultListener innerResultListener) {
        // Declared final because the finish listener reads the api name and version from it for
        // monitoring.
        final MtopRequest mtopReq = new MtopRequest();
        mtopReq.setApiName((String) requestData.get("apiName"));
        mtopReq.setVersion((String) requestData.get("apiVersion"));
        Object needEcode = requestData.get("needEcode");
        // The flags are set only when the value is a Boolean; absent or other types leave the
        // MtopRequest default.
        if (needEcode instanceof Boolean) {
            mtopReq.setNeedEcode((Boolean)needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession instanceof Boolean) {
            mtopReq.setNeedSession((Boolean)needSession);
        }
        mtopReq.setData((String) requestData.get("requestData"));
        MtopBuilder builder;
        // Debug environments always send the fixed TTID string instead of the one from Env.
        if (ConfigManager.getInstance().getEnvParamsProvider().isDebug()) {
            MessageLog.e(TAG,"set  TTID is 600000@taobao_android_5.4.3.2");
            builder = new CMMtopBuilder(mtopReq, "600000@taobao_android_5.4.3.2");
        } else {
            builder = new CMMtopBuilder(mtopReq, Env.getTTID());
        }
        // Captured before sending; the callback subtracts it for both the debug log and the cost
        // measure.
        final long beginTime = TimeStamp.getCurrentTimeStamp();
        if (MessageLog.isDebug()){
            MessageLog.d(TAG,"beginAsyncRequest(" + requestData +")");
        }
        // Only the exact string "post" selects POST; "POST", null or any other value gives GET.
        builder.reqMethod("post".equals(requestData.get("requestMode")) ? MethodEnum.POST : MethodEnum.GET)
                .reqContext(requestData.get("requestContext")).addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object object) {
                final MtopResponse mtopResponse = event.getMtopResponse();
                if (MessageLog.isDebug()){
                    MessageLog.d(TAG,"onFinish(" + String.valueOf(requestData) + ", " + mtopResponse + "), cause "+(TimeStamp.getCurrentTimeStamp()-beginTime));
                }
                // The listener receives 200 on API success and 2000 otherwise; responseData is
                // added only when the response has a JSON data object, and requestContext carries
                // the object handed to the callback.
                innerResultListener.onResult(event.getMtopResponse().isApiSuccess() ? 200:2000,new HashMap<String, Object>() {{
                    put("retCode", mtopResponse.getRetCode());
                    put("responseCode", mtopResponse.getResponseCode());
                    if(mtopResponse.getDataJsonObject()!=null) {
                        put("responseData", mtopResponse.getDataJsonObject().toString());
                    }
                    put("requestContext", object);
                }});
                if(event.getMtopResponse().isApiSuccess()){
                    MsgMonitor.commitSuccess(MtopMonitorConstants.APP_MONITOR_TAG, MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_RATE);
                    Map<String,String> dimensions = new HashMap<>();
                    dimensions.put(MtopMonitorConstants.MTOP_DIMENSION_API_NAME,mtopReq.getApiName());
                    dimensions.put(MtopMonitorConstants.MTOP_DIMENSION_API_VERSION,mtopReq.getVersion());
                    Map<String,Double> measures = new HashMap<>();
                    // Cost is the difference between TimeStamp readings at send and finish, so
                    // readings 1000 and 1250 give 250.
                    measures.put(MtopMonitorConstants.MTOP_MEASURE_TIME_COST,(double)(TimeStamp.getCurrentTimeStamp()-beginTime));
                    MsgMonitor.commitStat(MtopMonitorConstants.APP_MONITOR_TAG,MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_COST,dimensions,measures);
                }else {
                    // Failures record the retCode and retMsg but commit no cost statistic.
                    MsgMonitor.commitFail(MtopMonitorConstants.APP_MONITOR_TAG, MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_RATE,event.getMtopResponse().getRetCode(),event.getMtopResponse().getRetMsg());
                }
            }
        });
        // The timeout is given in seconds and must be an Integer, so 5 becomes 5000 ms; another
        // type would throw ClassCastException.
        Object timeOutObj = requestData.get("requestTimeOut");
        if (timeOutObj != null) {
            builder.setSocketTimeoutMilliSecond(((Integer) timeOutObj) * 1000);
        }
        // Timeout and listener are configured before this call because the request is dispatched
        // here.
        builder.asyncRequest();
    }

    /**
     * 同步请求mtop
     */
    @Override
    public Map<String, Object> onSyncRequest(String operation, Map<String, Object> requestData) {
        Map<String, Object> result = new HashMap<>();
        TimeStamp.getCurrentTimeStamp();
        MtopRequest mtopReq = new MtopRequest();
        mtopReq.setApiName((String) requestData.get("apiName"));
        mtopReq.setVersion((String) requestData.get("apiVersion"));
        Object needEcode = requestData.get("needEcode");
        if (needEcode instanceof Boolean) {
            mtopReq.setNeedEcode((Boolean) needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession instanceof Boolean) {
            mtopReq.setNeedSession((Boolean) needSession);
        }
        mtopReq.setData((String) requestData.get("requestData"));
        MtopBuilder builder;
        if (ConfigManager.getInstance().getEnvParamsProvider().isDebug()) {
            MessageLog.e(TAG,"set  TTID is 600000@taobao_android_5.4.3.2");
            builder = new CMMtopBuilder(mtopReq, "600000@taobao_android_5.4.3.2");
        } else {
            builder = new CMMtopBuilder(mtopReq, Env.getTTID());
        }

        // Blocks the calling thread until mtop returns the response.
        MtopResponse mtopResponse = builder
                .reqMethod("post".equals(requestData.get("requestMode")) ? MethodEnum.POST : MethodEnum.GET)
                .reqContext(requestData.get("requestContext"))
                .syncRequest();
        // A null response leaves the map empty, so callers see no resultCode key.
        if (mtopResponse != null) {
            // Unlike the async path, the status code is stored in the map under resultCode.
            result.put("resultCode",mtopResponse.isApiSuccess() ? 200 : 2000);
            result.put("retCode", mtopResponse.getRetCode());
            result.put("responseCode", mtopResponse.getResponseCode());
            if(mtopResponse.getDataJsonObject()!=null) {
                result.put("responseData", mtopResponse.getDataJsonObject().toString());
            }
        }
        return result;
    }

}

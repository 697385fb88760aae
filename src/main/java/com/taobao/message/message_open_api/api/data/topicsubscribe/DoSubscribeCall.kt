/*
 * Checks the subscribe parameters from a JSON map, sends them as a remote subscribe-center action
 * with actionType 2, and reports the outcome to an IObserver. call validates the parameters,
 * builds the request, registers an anonymous listener and only then starts the request, so results
 * arrive later on that listener. Success and business-error callbacks copy the first ret entry
 * into retCode and retMsg on the model before emitting it. The system-error callback emits a fixed
 * failure DTO instead. Each callback catches and logs any exception, so the observer never gets
 * onError from them.
 */
package com.taobao.message.message_open_api.api.data.topicsubscribe

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.container.annotation.annotaion.Call
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.api.data.topicsubscribe.rpc.MtopTaobaoAlimpBentleySubscribeCenterActionRequest
import com.taobao.message.message_open_api.api.data.topicsubscribe.rpc.MtopTaobaoAlimpBentleySubscribeCenterActionResponse
import com.taobao.message.message_open_api.api.data.topicsubscribe.rpc.SubScribeCenterResultDTO
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import kotlin.text.Charsets

@Call(name = "dataAPI.topicSubscribe.doSubscribe")
class DoSubscribeCall : ICall{
    /**
     * Only the parameter check reaches observer.onError; every later outcome is delivered from the
     * listener as onNext followed by onComplete.
     */
    override fun call(api: String, param: JSONObject, callContext: MutableMap<*, *>, observer: IObserver) {
        var topicIds = param.getString("topicIds")
        var activityType = param.getString("activityType")
        var version = param.getString("version")
        var subFrom = param.getString("subFrom")
        // topicIds, activityType and subFrom must each be non-null and non-empty, while version
        // may be absent. If any of the three is missing, the call ends with code "-1" and no
        // request is sent.
        if (TextUtils.isEmpty(topicIds) || TextUtils.isEmpty(activityType) || TextUtils.isEmpty(subFrom)) {
            observer.onError(CallException("-1", "param error "))
            return
        }

        var request = MtopTaobaoAlimpBentleySubscribeCenterActionRequest()
        // QuerySubscribeCall builds the same request type with actionType 1 instead of 2.
        request.actionType = 2
        // An absent version defaults to 1; otherwise the string is parsed as a Long, so "3" gives
        // 3.
        if (null == version) {
            request.version = 1
        } else {
            request.version = version.toLong()
        }
        // These !! assertions cannot fail, because the empty check above has already returned on
        // null.
        request.topicIds = topicIds!!
        request.activityType = activityType!!
        if (null != subFrom) request.subFrom = subFrom!!
        var mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        // The listener is registered before startRequest below so that this request's callbacks
        // reach it.
        mtopBusiness.registerListener(object : IRemoteBaseListener{
            override fun onError(requestType: Int, response: MtopResponse?, o: Any?) {
                try {
                    // onError receives no parsed outDo, so the raw response bytes are decoded as
                    // UTF-8 and parsed into the response type. A null response makes the !! throw,
                    // and the catch only logs it.
                    val mtopResponse = JSON.parseObject(String(response?.bytedata!!, Charsets.UTF_8), MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)
                    MessageLog.e("cbq@topicsubscribe", "DoSubscribeCall onError() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
                    if (null != mtopResponse && null != mtopResponse.getData() && null != mtopResponse.getData().getModel()) {
                        // ret[0] has the form "code::message"
                        var split = mtopResponse.getRet().get(0).split("::");
                        // A ret entry such as "X::Y" splits into ["X","Y"], so the model's retCode
                        // becomes X and its retMsg becomes Y.
                        mtopResponse.getData().getModel().setRetCode(split[0]);
                        mtopResponse.getData().getModel().setRetMsg(split[1]);
                    }
                    // If data or model is missing, onNext receives null before onComplete.
                    observer.onNext(mtopResponse?.getData()?.getModel())
                    observer.onComplete()
                }catch (e:Throwable){
                    MessageLog.e("cbq@topicsubscribe", Log.getStackTraceString(e));
                }
            }

            override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, o: Any?) {
                try {
                    // The cast relies on outDo being an instance of the class passed to
                    // startRequest.
                    var mtopResponse = outDo as MtopTaobaoAlimpBentleySubscribeCenterActionResponse;
                    MessageLog.e("cbq@topicsubscribe", "DoSubscribeCall onSuccess() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
                    if (null != mtopResponse && null != mtopResponse.getData() && null != mtopResponse.getData().getModel()) {
                        // ret[0] has the form "code::message"
                        var split = mtopResponse.getRet().get(0).split("::");
                        mtopResponse.getData().getModel().setRetCode(split[0]);
                        mtopResponse.getData().getModel().setRetMsg(split[1]);
                    }
                    observer.onNext(mtopResponse?.getData()?.getModel())
                    observer.onComplete()
                }catch (e:Throwable){
                    MessageLog.e("cbq@topicsubscribe", Log.getStackTraceString(e));
                }
            }

            override fun onSystemError(requestType: Int, response: MtopResponse?, o: Any?) {
                try {
                    var dto = SubScribeCenterResultDTO()
                    // Every system error reports this fixed toast text with code MTOP_FAIL,
                    // whatever the response held.
                    dto.toastText = "网络调用失败了"
                    dto.retCode = "MTOP_FAIL"
                    dto.retMsg = "接口调用失败"
                    // The observer is notified before the body is parsed, so a null or unparseable
                    // body only affects the log line below.
                    observer.onNext(dto)
                    observer.onComplete()

                    val mtopResponse = JSON.parseObject(String(response?.bytedata!!, Charsets.UTF_8), MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)
                    MessageLog.e("cbq@topicsubscribe", "DoSubscribeCall onSystemError() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
                }catch (e:Throwable){
                    MessageLog.e("cbq@topicsubscribe", Log.getStackTraceString(e));
                }
            }
        })
        // The request runs asynchronously: call returns at once, and the result comes only through
        // the listener above.
        mtopBusiness.startRequest(MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)




    }


}

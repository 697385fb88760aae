/*
 * Checks the query parameters from a JSON map, sends them as a remote subscribe-center action with
 * actionType 1, and reports the subscription state to an IObserver. call validates the parameters,
 * fills in the request (including an optional weak-scene flag), registers a listener and then
 * starts the request. Results arrive asynchronously on that listener. Success and business errors
 * copy the first ret entry into retCode and retMsg on the model before emitting it, and system
 * errors emit a fixed failure DTO. Exceptions inside any callback are caught and logged, never
 * forwarded as onError.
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

@Call(name = "dataAPI.topicSubscribe.querySubscribe")
class QuerySubscribeCall : ICall{
    /**
     * observer.onError is used only when the parameter check fails; every response path instead
     * ends with onNext and then onComplete.
     */
    override fun call(api: String, param: JSONObject, callContext: MutableMap<*, *>, observer: IObserver) {
        var topicIds = param.getString("topicIds")
        var activityType = param.getString("activityType")
        var version = param.getString("version")
        // getBoolean yields null when the key is absent, which is why the flag is only copied to
        // the request when present.
        var equeryInWeakScene = param.getBoolean("queryInWeakScene")
        // Only topicIds and activityType are required, each non-null and non-empty, and no subFrom
        // is read here. Failing the check sends nothing and reports code "-1".
        if (TextUtils.isEmpty(topicIds) || TextUtils.isEmpty(activityType)) {
            observer.onError(CallException("-1", "param error "))
            return
        }

        var request = MtopTaobaoAlimpBentleySubscribeCenterActionRequest()
        // DoSubscribeCall sends the same request type with actionType 2 instead of 1.
        request.actionType = 1
        // Without a version the request uses 1; a present string such as "2" is parsed to the Long
        // 2.
        if (null == version) {
            request.version = 1
        } else {
            request.version = version.toLong()
        }
        // Non-null is already guaranteed by the empty check, so these !! assertions do not throw.
        request.topicIds = topicIds!!
        request.activityType = activityType!!
        if (null != equeryInWeakScene) request.queryInWeakScene = equeryInWeakScene!!
        var mtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        // The listener is attached before startRequest so that no callback for this request is
        // missed.
        mtopBusiness.registerListener(object : IRemoteBaseListener{
            override fun onError(requestType: Int, response: MtopResponse?, o: Any?) {
                try {
                    // Because no outDo is passed to onError, the response body is parsed from its
                    // UTF-8 bytes. A null response throws at !! and ends up only in the log.
                    val mtopResponse = JSON.parseObject(String(response?.bytedata!!, Charsets.UTF_8), MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)
                    MessageLog.e("cbq@topicsubscribe", "QuerySubscribeCall onError() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
                    if (null != mtopResponse && null != mtopResponse.getData() && null != mtopResponse.getData().getModel()) {
                        // ret[0] has the form "code::message"
                        var split = mtopResponse.getRet().get(0).split("::");
                        // For example, ret[0] = "X::Y" gives retCode X and retMsg Y on the model.
                        mtopResponse.getData().getModel().setRetCode(split[0]);
                        mtopResponse.getData().getModel().setRetMsg(split[1]);
                    }
                    // With data or model absent, the observer receives null through onNext.
                    observer.onNext(mtopResponse?.getData()?.getModel())
                    observer.onComplete()
                }catch (e:Throwable){
                    MessageLog.e("cbq@topicsubscribe", Log.getStackTraceString(e));
                }
            }

            override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, o: Any?) {
                try {
                    // The cast assumes the response type given to startRequest below.
                    var mtopResponse = outDo as MtopTaobaoAlimpBentleySubscribeCenterActionResponse;
                    MessageLog.e("cbq@topicsubscribe", "QuerySubscribeCall onSuccess() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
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
                    // Any system error gets this constant toast text and the MTOP_FAIL code,
                    // regardless of the response contents.
                    dto.toastText = "网络调用失败了"
                    dto.retCode = "MTOP_FAIL"
                    dto.retMsg = "接口调用失败"
                    // Completion happens before parsing, so a failed parse of the body below can
                    // only affect logging.
                    observer.onNext(dto)
                    observer.onComplete()

                    val mtopResponse = JSON.parseObject(String(response?.bytedata!!, Charsets.UTF_8), MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)
                    MessageLog.e("cbq@topicsubscribe", "QuerySubscribeCall onSystemError() called with: requestType = [$requestType], mtopResponse = [${JSON.toJSONString(mtopResponse)}], o = [$o]")
                }catch (e:Throwable){
                    MessageLog.e("cbq@topicsubscribe", Log.getStackTraceString(e));
                }
            }
        })
        // The request is asynchronous, so call returns immediately and the listener delivers the
        // outcome.
        mtopBusiness.startRequest(MtopTaobaoAlimpBentleySubscribeCenterActionResponse::class.java)




    }


}

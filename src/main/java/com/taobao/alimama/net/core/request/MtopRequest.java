/*
 * Sends an MtopRequestTask through the Mtop SDK. It converts the task's request data to an SDK
 * request and merges any extra params into its data string. On finish it builds a NetResponse from
 * the Mtop ret code and message. Only when the API call succeeded does it add the body, converted
 * to the task's response class. The task, listener and ApiID are kept in fields, so an instance
 * serves one send; the manager builds a new one for each dispatch.
 */
package com.taobao.alimama.net.core.request;

import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.MtopRequestTask;
import com.taobao.utils.Global;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopRequest extends AbsNetRequest<MtopRequestTask>  {

    private MtopRequestTask requestTask;
    private NetResponseListener listener;
    private ApiID apiCall;

    @Override
    public void send(final MtopRequestTask task, final NetResponseListener listener) {
        this.requestTask = task;
        this.listener = listener;
        mtopsdk.mtop.domain.MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest((Object) task.getRequestData());
        // putAll lets task params override same-named keys from the request data. setData then
        // rebuilds the data string from the merged map.
        if (task.getParams() != null && !task.getParams().isEmpty()) {
            if (mtopRequest.dataParams == null) {
                mtopRequest.dataParams = new HashMap<>();
            }
            mtopRequest.dataParams.putAll(task.getParams());
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopRequest.dataParams));
        }
        // ApiID is kept so cancel can reach the running call.
        apiCall = Mtop.instance(Global.getApplication()).build(mtopRequest, null).addListener(new MtopFinishHandler())
                .asyncRequest();
    }

    @Override
    public void cancel() {
        if (apiCall != null) {
            apiCall.cancelApiCall();
        }
    }

    private class MtopFinishHandler implements MtopCallback.MtopFinishListener {

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
            MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
            NetResponse response = new NetResponse();
            response.retCode = mtopResponse.getRetCode();
            response.retMessage = mtopResponse.getRetMsg();
            // When the API call fails, data stays null; the ret code still reaches the listener
            // for the task's isSuccess and shouldRetry checks.
            if (mtopResponse.isApiSuccess()) {
                byte[] data = mtopResponse.getBytedata();
                response.data = MtopConvert.jsonToOutputDO(data, requestTask.getResponseClass());
            }
            if (listener != null) {
                listener.onFinished(response);
            }
            // Cleared once finished, so a later cancel does nothing.
            apiCall = null;
        }
    }
}

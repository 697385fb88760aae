package com.alibaba.triver.kit.api.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Sends its params to the gateway (the api, version and data they name) and hands the answer to
 * its listener on the main thread: the parsed body on success, else the error code and message
 * with the parsed failure body (either is null when the answer has no body).
 */
public abstract class AsyncRequestClient<P extends RequestParams, S, F> {

    protected P mParams;
    protected CommonListener<S, F> mListener;

    public AsyncRequestClient(P params, CommonListener<S, F> listener) {
        mParams = params;
        mListener = listener;
    }

    protected abstract S configSuccessResponse(byte[] bytes);

    protected abstract F configFailureResponse(byte[] bytes);

    public void execute() {
        MtopRequest request = new MtopRequest();
        request.setApiName(mParams.api);
        request.setVersion(mParams.version);
        request.setData(JSON.toJSONString(mParams.toMap()));
        request.setNeedSession(mParams.needLogin);
        request.setNeedEcode(mParams.needLogin);
        MtopBusiness business = MtopBusiness.build(Mtop.instance("INNER", null), request, null);
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                if (mListener != null) {
                    byte[] bytes = response.getBytedata();
                    mListener.onSuccess(bytes == null ? null : configSuccessResponse(bytes));
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                fail(response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                fail(response);
            }
        });
        business.startRequest();
    }

    public void executeAysnc() {
        execute();
    }

    private void fail(MtopResponse response) {
        if (mListener != null) {
            byte[] bytes = response.getBytedata();
            mListener.onFailure(response.getRetCode(), response.getRetMsg(), bytes == null ? null : configFailureResponse(bytes));
        }
    }
}

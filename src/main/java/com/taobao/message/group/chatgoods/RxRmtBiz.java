/*
 * Bridges a callback-style gateway request onto a DataCallback. create registers one listener and
 * only then starts the request, so the listener is in place before any answer can arrive. A
 * success hands the parsed body's data to onData and then calls onComplete. Both error paths
 * report the response's return code and message, or nulls when there is no response, and neither
 * calls onComplete.
 */
package com.taobao.message.group.chatgoods;

import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Runs a gateway request and hands its answer to a data callback: the response's data, then the end;
 * a failed request ends in onError with the gateway's code and message.
 */
public class RxRmtBiz {

    /**
     * The cast to T is unchecked, so a body whose getData is not a T fails only later, where the
     * callback uses the value.
     */
    public static <T> void create(RemoteBusiness remoteBusiness, Class<? extends BaseOutDo> responseClass, final DataCallback<T> callback) {
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                // With no parsed body onData is skipped, but onComplete still fires, so callers
                // must handle completion without data.
                if (outDo != null) {
                    callback.onData((T) outDo.getData());
                }
                callback.onComplete();
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                callback.onError(response != null ? response.getRetCode() : null, response != null ? response.getRetMsg() : null, response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                callback.onError(response != null ? response.getRetCode() : null, response != null ? response.getRetMsg() : null, response);
            }
        });
        // The registration above has to come before this call, or the answer would arrive with no
        // listener.
        remoteBusiness.startRequest(responseClass);
    }
}

/*
 * Callbacks for an mtop request; MtopBusiness calls at most one of them per answer, on its
 * handler's thread.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop请求结果回调：requestType为startRequest时给的类型，context为reqContext给的对象
 */
public interface IRemoteListener extends MtopListener {
    /**
     * outDo is null when no output class was given or the body could not be parsed.
     */
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context);

    void onError(int requestType, MtopResponse response, Object context);
}

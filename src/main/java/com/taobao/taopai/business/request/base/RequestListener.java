package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Receives the result of a gateway request: its data, or the failed response.
 */
public interface RequestListener<T> {

    void onSuccess(T data);

    void onFailure(MtopResponse response);
}

package com.taobao.windmill.bundle.network;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer of an mtop call: the parsed data, or the response of a failed call.
 */
public interface MtopRequestListener<T> {

    void onSuccess(T data);

    void onFailure(MtopResponse response);
}

/*
 * Callbacks that BaseBusiness calls on the main thread: onSuccess with the parsed data, onError
 * with the error response.
 */
package com.taobao.android.unipublish.network;

import mtopsdk.mtop.domain.MtopResponse;

public interface IBusinessListener<T> {
    /**
     * 请求成功时调用
     */
    void onSuccess(T data);

    /**
     * 请求发生error时调用
     *
     * @param error error对象
     */
    void onError(MtopResponse error);
}

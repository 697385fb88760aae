package com.taobao.taopai2.material.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A material service response whose data is of type T.
 */
public class Response<T> extends BaseOutDo {
    public T data;

    @Override
    public T getData() {
        return data;
    }
}

package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A gateway response whose body carries data of type T.
 */
public class Response<T> extends BaseOutDo {

    public T data;

    @Override
    public T getData() {
        return data;
    }

    /**
     * Copies the envelope (api, version, return codes) of another response; the data stays.
     */
    public void from(Response<?> other) {
        setApi(other.getApi());
        setV(other.getV());
        setRet(other.getRet());
    }
}

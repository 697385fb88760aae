package com.taobao.message.zhouyi.mvvm.support.net;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 返回值基类
 */

public abstract class BaseResponse<T> extends BaseOutDo {

    protected T data;

    @Override
    public T getData() {
        return data;
    }

    /**
     * Same value as getData(), under another name.
     */
    public T getResult(){
        return data;
    }

    /**
     * The model the response carries: its data, unless a subclass finds it inside the data.
     */
    public Object getModel() {
        return data;
    }
}

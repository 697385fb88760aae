/*
 * Holds one value set only through obtain, since there is no setter; data may be null, and getData
 * returns it unchanged.
 */
package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The data of a successful call.
 */
@Keep
public class Result<T> implements Serializable {

    private T data;

    public static <T> Result<T> obtain(T data) {
        Result<T> result = new Result<>();
        result.data = data;
        return result;
    }

    public T getData() {
        return data;
    }
}

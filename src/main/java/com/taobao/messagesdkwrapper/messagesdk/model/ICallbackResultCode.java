/*
 * Callback receiving a ResultCode together with a typed result.
 */
package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

@Keep
public interface ICallbackResultCode<T> {

    void run(ResultCode resultCode, T result);
}

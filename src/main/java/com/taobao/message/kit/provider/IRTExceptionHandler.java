/*
 * Callback receiving runtime exception details as a MsgRTExceptionInfo.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

public interface IRTExceptionHandler {
    void onRTException(MsgRTExceptionInfo exceptionInfo);
}

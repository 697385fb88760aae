package com.taobao.message.groupchat.data;

/**
 * Answer of a group business request: its results, or the server's message.
 */
public interface MsgCenterCommonResponseListener {

    void onSuccess(Object... result);

    void onError(String errorMsg, Object data);
}

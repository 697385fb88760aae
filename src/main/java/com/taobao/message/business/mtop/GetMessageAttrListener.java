package com.taobao.message.business.mtop;

import java.util.Map;

/**
 * The attributes of messages (or single-chat partners) by id.
 */
public interface GetMessageAttrListener {

    void onGetMessageAttrSuccess(Map<String, String> attrs);

    void onError(int code, String msg);
}

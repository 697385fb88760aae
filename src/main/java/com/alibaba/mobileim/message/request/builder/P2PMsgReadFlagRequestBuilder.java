/*
 * Builds a read-flag request: the receiver id under "toid" and a caller-supplied "msgs" array, on
 * top of the base defaults. These setters return void, so they cannot be chained.
 */
package com.alibaba.mobileim.message.request.builder;

import com.alibaba.fastjson.JSONArray;

/**
 * 给服务端发送单聊已读拆读状态的json构造
 *
 */
public class P2PMsgReadFlagRequestBuilder extends BaseRequestBuilder {

    public P2PMsgReadFlagRequestBuilder() {
        super();
    }

    public void setMsgReceiverId(String receiverId){
        try {
            jsonObject.put("toid", receiverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMsgs(JSONArray msgs){
        try {
            jsonObject.put("msgs", msgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Extends BaseMsgBody with one string field, msgData, set by the constructor and afterwards
 * through its setter. The string is stored as given, without parsing.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

public class MsgOrignDataBody extends BaseMsgBody {
    private String msgData;

    public MsgOrignDataBody(String data){
        this.msgData = data;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }
}

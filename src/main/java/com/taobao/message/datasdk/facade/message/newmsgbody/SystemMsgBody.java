package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * 系统消息体：提示内容
 */
public class SystemMsgBody extends BaseMsgBody {

    public SystemMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setContent(String content) {
        originData.put("content", content);
    }
}

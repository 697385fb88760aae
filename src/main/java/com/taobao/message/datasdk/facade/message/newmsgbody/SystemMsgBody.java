/*
 * System notice body over the message data map. Content can be read and written, while a template
 * string and a list of ActivePart entries are only written.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;

/**
 * 系统消息体：提示内容
 */
public class SystemMsgBody extends BaseMsgBody {

    public SystemMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getContent() {
        return ValueUtil.getString(originData, "content");
    }

    public void setContent(String content) {
        originData.put("content", content);
    }

    public void setTemplateContent(String value) {
        originData.put("templateContent", value);
    }

    /**
     * The list is stored by reference, so later changes to it show in the message data.
     */
    public void setActiveContent(List<ActivePart> activeContent) {
        originData.put("activeContent", activeContent);
    }
}

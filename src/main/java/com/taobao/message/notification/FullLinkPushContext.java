package com.taobao.message.notification;

import com.taobao.message.service.inter.message.model.Message;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What a pushed message's notification carries for its full-link trace: the call context, the
 * page's extra info and the messages it tells of.
 */
public class FullLinkPushContext implements Serializable {

    public Map<String, Object> callContext;
    public Map<String, Object> extInfo;
    public List<Message> messages;

    public FullLinkPushContext(Map<String, Object> callContext, Map<String, Object> extInfo, List<Message> messages) {
        this.callContext = callContext;
        this.extInfo = extInfo;
        this.messages = messages;
    }
}

/*
 * Carries a list of conversations and a map of extra values in one serializable object. The
 * constructor fills both public fields from its arguments, keeping the caller's references.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConversationAllReadedData implements Serializable {
    public List<Conversation> conversationList;

    public Map<String, Object> extInfo;

    public ConversationAllReadedData(
            List<Conversation> conversationList,
            Map<String, Object> extInfo) {
        this.conversationList = conversationList;
        this.extInfo = extInfo;
    }
}

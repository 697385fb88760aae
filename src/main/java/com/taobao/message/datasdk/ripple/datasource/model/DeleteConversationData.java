/*
 * Holds conversation codes and a map of extra values behind getters and setters. The constructor
 * and setters keep the given references rather than copies, so later changes the caller makes to
 * those collections show through this object.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.List;
import java.util.Map;

public class DeleteConversationData {
    private List<ConversationCode> conversationCodes;
    private Map<String, Object> extInfo;

    public DeleteConversationData(List<ConversationCode> conversationCodes, Map<String, Object> extInfo) {
        this.conversationCodes = conversationCodes;
        this.extInfo = extInfo;
    }

    public List<ConversationCode> getConversationCodes() {
        return conversationCodes;
    }

    public void setConversationCodes(List<ConversationCode> conversationCodes) {
        this.conversationCodes = conversationCodes;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Concatenates both fields into one readable line; string concatenation prints a null
        // field as "null" instead of throwing.
        return "DeleteConversationData{" +
                "conversationCodes=" + conversationCodes +
                ", extInfo=" + extInfo +
                '}';
    }
}

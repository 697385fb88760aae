/*
 * Holds conversation codes, an extra-value map and a needUpdateRemote flag. The constructor takes
 * only the first two, so the flag can only be turned on afterwards through its setter.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.List;
import java.util.Map;

public class ReadConversationData {
    private List<ConversationCode> conversationCodes;
    private Map<String,Object> extInfo;
    private boolean needUpdateRemote;
    public ReadConversationData(List<ConversationCode> conversationCodes, Map<String,Object> extInfo){
        this.conversationCodes = conversationCodes;
        this.extInfo = extInfo;
        // Writing false matches the field default and makes explicit that every new instance
        // begins with the flag off.
        needUpdateRemote = false;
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

    public boolean isNeedUpdateRemote() {
        return needUpdateRemote;
    }

    public void setNeedUpdateRemote(boolean needUpdateRemote) {
        this.needUpdateRemote = needUpdateRemote;
    }

    @Override
    public String toString() {
        // The text shows codes and extras only. needUpdateRemote is absent, so two instances that
        // differ only in that flag print alike.
        return "ReadConversationData{" +
                "conversationCodes=" + conversationCodes +
                ", extInfo=" + extInfo +
                '}';
    }
}

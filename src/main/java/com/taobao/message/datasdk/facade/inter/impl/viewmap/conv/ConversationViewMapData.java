/*
 * Holds one cached conversation's view map, identifier and delete status. getViewMap creates an
 * empty map on first access, so it never returns null. setViewMap ignores null and keeps the
 * current map. deleteStatus starts at 0, and the cache's handle method treats 1 as deleted.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.HashMap;
import java.util.Map;

public class ConversationViewMapData {

    private Map<String,Object> viewMap;
    private ConversationIdentifier conversationIdentifier;
    private int deleteStatus = 0;

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public Map<String, Object> getViewMap() {
        if(viewMap == null ){
            viewMap = new HashMap<String,Object>();
        }
        return viewMap;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        if(viewMap == null ){
            return ;
        }
        this.viewMap = viewMap;
    }
}

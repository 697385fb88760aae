/*
 * Change-notification cache for imba view maps. It subscribes to profile and conversation data
 * changes and turns each changed conversation identifier into the identifier of its counterpart
 * entity type before the base class uses the list.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * imba  data  change  notify ViewMap
 */
public class ImbaConversationViewMapDataCache extends AbstractConversationViewMapDataCache {
    protected static final String TAG = "viewMap:imba:cache";

    public ImbaConversationViewMapDataCache(String identifier, String identityType) {
        super(identifier, identityType);
    }

    @Override
    public void addConversationViewMapDataChangeListener() {
        // Registers both change listeners; the registration methods come from the base class.
        addProfileDataChangeListener();
        addConversationDataChangeListener();
    }

    @Override
    protected List<ConversationIdentifier> addConversationIdentifierList(List<ConversationIdentifier> dataChangeConversationIdentifiers) {
        // Builds new identifiers instead of editing the received ones, so the caller's list is
        // left unchanged; the result keeps the input's length and order. The target object itself
        // is shared, not copied. An input with entity type "UU" comes out as "PU", and a null
        // entity type also gives "PU".
        List<ConversationIdentifier> convesationidentifierList = new ArrayList<ConversationIdentifier>();

        for (ConversationIdentifier conversationIdentifier : dataChangeConversationIdentifiers) {
            ConversationIdentifier cloneConversationIdentifier = new ConversationIdentifier();
            cloneConversationIdentifier.setTarget(conversationIdentifier.getTarget());
            cloneConversationIdentifier.setBizType(conversationIdentifier.getBizType());
            cloneConversationIdentifier.setCvsType(conversationIdentifier.getCvsType());
            //PU maps to UU, any other entityType maps to PU
            if (TextUtils.equals(conversationIdentifier.getEntityType(), "PU")) {
                cloneConversationIdentifier.setEntityType("UU");
            } else {
                cloneConversationIdentifier.setEntityType("PU");
            }
            convesationidentifierList.add(cloneConversationIdentifier);
        }
        return convesationidentifierList;
    }
}

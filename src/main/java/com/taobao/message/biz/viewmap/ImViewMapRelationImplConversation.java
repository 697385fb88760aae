/*
 * Relation view-map lookup for single-chat conversations of entity type "U". It reuses the query,
 * matching and posting of ImbaConversationViewMapRelationImpl and changes only which conversations
 * are kept and where the relation service comes from.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.tool.TextUtils;

/**
 * relation viewmap query for single chat conversations with entityType U;
 */
public class ImViewMapRelationImplConversation extends ImbaConversationViewMapRelationImpl {
    protected final static String TAG = "viewMap:im";

    public ImViewMapRelationImplConversation(String identity, String identityType) {
        super(identity, identityType);
    }

    @Override
    protected RelationService getRelationService() {
        // Resolves the relation service from the DataSDKService registered for this identity and
        // identity type.
        return GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();
    }

    @Override
    boolean isConversationFilter(Conversation conversation) {
        // Keeps "U" conversations only, and then drops those that isConversationDataMerged reports
        // for relation_data_load_flag, the flag the parent's query writes.
        if (!TextUtils.equals("U", conversation.getConversationIdentifier().getEntityType())) {
            return true;
        }
        return isConversationDataMerged(conversation, "relation_data_load_flag");
    }
}

/*
 * Fetches relation data (blacklist state, ext info, biz type, relation type) for conversations of
 * entity type "P" or "PU" and writes it into their view maps. handle builds one query per kept
 * conversation, keyed by target id, target type and biz type, and starts a single asynchronous
 * queryRelations call. doListRelations matches each returned relation back by the same key and
 * flags the conversation as loaded. ImViewMapRelationImplConversation overrides getRelationService
 * and isConversationFilter to reuse this flow. The callback gets the full input list both on
 * completion and on error.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.relation.RelationService;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * relation viewmap query for conversations with entityType P or PU;
 */
public class ImbaConversationViewMapRelationImpl extends AbstractConversationViewMapImpl {
    protected final static String TAG = "viewMap:imba";
    /**
     * Protected so getRelationService overrides can build their service lookup from them.
     */
    protected String mIdentity;
    protected String mIdentityType;

    public ImbaConversationViewMapRelationImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    @Override
    public boolean handle(List<Conversation> conversationList, final DataCallback<List<Conversation>> callback) {
        // Returns false without calling the callback when nothing can be queried. True means the
        // callback will be called once the relation query ends.
        if (conversationList == null || conversationList.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }
        final Map<String, Conversation> conversationMap = new HashMap<String, Conversation>();
        List<QueryRelationParam> queryRelationParamList = new ArrayList<QueryRelationParam>();
        //conversation filter
        for (Conversation conversation : conversationList) {
            if (isConversationFilter(conversation)) {
                continue;
            }
            Target target = conversation.getConversationIdentifier().getTarget();
            // Key is target id, target type and biz type joined, so target "abc" with type "1" and
            // biz type 11 gives "abc111"; doListRelations rebuilds it from the relation's fields
            // in the same order.
            conversationMap.put(target.getTargetId() + target.getTargetType() + conversation.getConversationIdentifier().getBizType(), conversation);
            QueryRelationParam queryRelationParam = new QueryRelationParam(target);
            List<String> bizTypeList = new ArrayList<String>();
            // Each query carries exactly one biz type, that of its own conversation, as text.
            bizTypeList.add(conversation.getConversationIdentifier().getBizType() + "");
            queryRelationParam.setBizTypeList(bizTypeList);
            queryRelationParamList.add(queryRelationParam);
        }

        RelationService relationService = getRelationService();
        // The map can hold fewer entries than the query list when keys repeat, but both are empty
        // only when every conversation was filtered.
        if (relationService == null || conversationMap.size() == 0 || queryRelationParamList.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }

        doListRelations(relationService, conversationMap, conversationList, queryRelationParamList, callback);

        return true;
    }

    private void doListRelations(RelationService relationService, final Map<String, Conversation> conversationMap, final List<Conversation> conversationList, List<QueryRelationParam> queryRelationParamList, final DataCallback<List<Conversation>> callback) {
        relationService.queryRelations(queryRelationParamList, new DataCallback<Result<List<Relation>>>() {
            @Override
            public void onData(Result<List<Relation>> result) {
                // getData() may be null even when the result is non-null.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    for (Relation relation : result.getData()) {
                        // Must join the same fields in the same order as the key built in handle,
                        // or no conversation is found.
                        String relationKey = relation.getTargetId() + relation.getTargetAccountType() + relation.getBizType();
                        Conversation conversation = conversationMap.get(relationKey);
                        conversation.putViewMap("isBlack", relation.isBlack());
                        conversation.putViewMap("relationExt", relation.getExtInfo());
                        conversation.putViewMap("relationBizType", relation.getBizType());
                        conversation.putViewMap("relationType", relation.getRelationType());
                        // This flag makes isConversationFilter skip the conversation on later
                        // calls.
                        conversation.putViewMap("relation_data_load_flag", true);

                    }
                }
            }

            @Override
            public void onComplete() {
                // Posts the list as complete with no refreshViewMap, whether or not any relation
                // matched.
                postData(callback, conversationList, true);
            }

            @Override
            public void onError(String s, String s1, Object data) {
                MessageLog.e(TAG, "doListRelations onError ");
                postData(callback, conversationList, true);
            }
        });
    }

    /**
     * Default source of the relation service; subclasses may override it.
     */
    protected RelationService getRelationService() {
        return GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService();
    }

    @Override
    boolean isConversationFilter(Conversation conversation) {
        // Keeps only "P" and "PU". The rest are passed to isConversationDataMerged with
        // relation_data_load_flag, the flag doListRelations sets.
        if (!TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "P") && !TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "PU")) {
            return true;
        }
        return isConversationDataMerged(conversation, "relation_data_load_flag");
    }
}

/*
 * Adapts the Conversation model to the ConversationPO storage layer. Each method converts its
 * input with ConversationConverter, delegates to ConversationStore, and converts the store's
 * result back. Update methods do not convert whole conversations: they build partial POs holding
 * only the conversation code and a map of changed fields, and the store applies the map according
 * to the given RestoreStrategy.
 */
package com.taobao.message.datasdk.ripple.store;

import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.orm.model.ConversationPO;
import com.taobao.message.datasdk.ripple.util.ConversationConverter;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationStoreHelper {
    /**
     * Created from the constructor's identifier and type, and replaceable through
     * setConversationStore; every method uses whichever store is current.
     */
    private ConversationStore conversationStore;
    private String type;

    public ConversationStoreHelper(String identifier,String type) {
        this.type = type;
        conversationStore = new ConversationStore(identifier,type);
    }

    public void setConversationStore(ConversationStore conversationStore) {
        this.conversationStore = conversationStore;
    }

    public Conversation add(Conversation conversation) {
        ConversationPO conversationPO = ConversationConverter.parseConversationToConversationPO(conversation);
        // Returns the conversation converted from the store's returned PO, not the argument passed
        // in.
        return ConversationConverter.parseConversationPOToConversation(conversationStore.add(conversationPO));
    }

    /**
     * includeGarbage is passed through unchanged; the store applies that filtering.
     */
    public List<Conversation> queryByCondition(Condition condition, boolean includeGarbage) {
        List<ConversationPO> conversationPOList = conversationStore.queryByCondition(condition, includeGarbage);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOList);
    }

    public List<Conversation> queryByCondition(Condition condition) {
        System.currentTimeMillis();
        List<ConversationPO> conversationPOList = conversationStore.queryByCondition(condition);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOList);
    }

    public List<Conversation> queryByCondition(Condition condition, int limit, boolean includeGarbage) {
        List<ConversationPO> conversationPOList = conversationStore.queryByCondition(condition, limit, includeGarbage);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOList);
    }
    public Conversation query(String identifier) {
        ConversationPO conversationPO = conversationStore.query(identifier);
        return ConversationConverter.parseConversationPOToConversation(conversationPO);
    }

    /**
     * Converts the sample conversation to a PO to use as the query; here includeGarbage is a list
     * of strings handed to the store as is.
     */
    public List<Conversation> query(Conversation conversation, int limit, List<String> includeGarbage) {

        ConversationPO conversationPO = ConversationConverter.parseConversationToConversationPO(conversation);
        List<ConversationPO> conversationPOList = conversationStore.query(conversationPO, limit, includeGarbage);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOList);
    }

    public Conversation update(UpdateConvParam updateConvParam, ChangeSenseableModel.RestoreStrategy includeGarbage) {
        // The PO carries only the code string and the change map; the other fields keep their
        // defaults.
        ConversationPO conversationPO = new ConversationPO();
        conversationPO.setConvCode(ConversationCodeHelper.getCode(updateConvParam.conversationCode));
        conversationPO.setStoreSenseableMap(updateConvParam.storeSenseableMap);

        ConversationPO conversationPOList = conversationStore.update(conversationPO, includeGarbage);
        return ConversationConverter.parseConversationPOToConversation(conversationPOList);
    }

    /**
     * Builds one partial PO per parameter in list order and passes isDoApdater to the store
     * unchanged.
     */
    public List<Conversation> update(List<UpdateConvParam> updateConvParams, ChangeSenseableModel.RestoreStrategy includeGarbage, boolean isDoApdater) {
        List<ConversationPO> conversationPOList = new ArrayList<>();
        for (UpdateConvParam updateConvParam : updateConvParams) {
            ConversationPO conversationPO = new ConversationPO();
            conversationPO.setConvCode(ConversationCodeHelper.getCode(updateConvParam.conversationCode));
            conversationPO.setStoreSenseableMap(updateConvParam.storeSenseableMap);
            conversationPOList.add(conversationPO);
        }
        List<ConversationPO> conversationPOs = conversationStore.update(conversationPOList, includeGarbage, isDoApdater);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOs);
    }

    public List<Conversation> update(List<UpdateConvParam> list, ChangeSenseableModel.RestoreStrategy includeGarbage) {
        List<ConversationPO> conversationPOList = new ArrayList<>();
        for (UpdateConvParam updateConvParam : list) {
            ConversationPO conversationPO = new ConversationPO();
            conversationPO.setConvCode(ConversationCodeHelper.getCode(updateConvParam.conversationCode));
            conversationPO.setStoreSenseableMap(updateConvParam.storeSenseableMap);
            conversationPOList.add(conversationPO);
        }
        // Same building of partial POs as above, without the isDoApdater flag.
        conversationPOList = conversationStore.update(conversationPOList, includeGarbage);
        return ConversationConverter.listParseConversationPOToConversation(conversationPOList);
    }

    public List<Conversation> update(List<UpdateConvParam> list) {
        // Defaults to merging the change map with the stored values.
        return update(list, ChangeSenseableModel.RestoreStrategy.RESTORE_STRATEGY_MAP_MERGE);
    }

    public List<Conversation> addBatch(List<Conversation> conversationList) {
        List<ConversationPO> conversationPOList = ConversationConverter.listParseConversationToConversationPO(conversationList);
        // Input and output lists both go through the converter, so the result reflects what the
        // store returned.
        List<ConversationPO> ret = conversationStore.addBatch(conversationPOList);
        return ConversationConverter.listParseConversationPOToConversation(ret);
    }

    public Conversation replace(Conversation conversation) {
        ConversationPO conversationPO = ConversationConverter.parseConversationToConversationPO(conversation);
        // Like add, but uses the store's replace path.
        return ConversationConverter.parseConversationPOToConversation(conversationStore.replace(conversationPO));
    }

    public List<Conversation> replaceBatch(List<Conversation> conversationList) {
        List<ConversationPO> conversationPOList = ConversationConverter.listParseConversationToConversationPO(conversationList);
        List<ConversationPO> ret = conversationStore.replaceBatch(conversationPOList);
        return ConversationConverter.listParseConversationPOToConversation(ret);
    }

    public List<Conversation> queryAllConversation() {
        // Returns every stored conversation, converted back to the model type.
        List<ConversationPO> ret = conversationStore.queryAll();
        return ConversationConverter.listParseConversationPOToConversation(ret);
    }

    /**
     * Holds one update request: the conversation to change and the fields to write. The
     * constructor argument named localSenseableMap is stored as storeSenseableMap.
     */
    public static class UpdateConvParam {
        public ConversationCode conversationCode;
        public Map<String, Object> storeSenseableMap;

        public UpdateConvParam(ConversationCode conversationCode, Map<String, Object> localSenseableMap) {
            this.conversationCode = conversationCode;
            this.storeSenseableMap = localSenseableMap;
        }
    }

}

/*
 * Loads the conversation view rows for a list of conversation codes from one account's view map
 * table. Each row is copied field by field into a ConversationViewMapFts that search results can
 * carry.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.datasdk.orm.model.ConversationViewMapPo;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.service.base.conversationviewmap.ConversationViewMapDaoWap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果所在会话的来源：从本账号的会话视图表按会话编码查出。
 */
public class ConversationViewMapSearchSourceImpl {
    /**
     * The account whose view map table is queried; a new DAO is built with it on each call.
     */
    private String mIdentity;
    private Map<String, String> mConfigMap;

    public ConversationViewMapSearchSourceImpl(String identity, Map<String, String> configMap) {
        mIdentity = identity;
        mConfigMap = configMap;
    }

    /**
     * Conversations missing from the view map are left out; never returns null.
     */
    public List<ConversationViewMapFts> getConversationViewMapFtsList(List<String> convCodes) {
        List<ConversationViewMapFts> result = new ArrayList<>();
        // The rows come back as stored, without conversion. A null answer is treated like an empty
        // one, so the method returns an empty list.
        List<ConversationViewMapPo> pos = new ConversationViewMapDaoWap(mIdentity).queryNoConvert(convCodes);
        if (pos != null) {
            for (ConversationViewMapPo po : pos) {
                ConversationViewMapFts fts = new ConversationViewMapFts();
                fts.setConvCode(po.getConvCode());
                fts.setEntityType(po.getEntityType());
                // The row's identityType goes into the Fts field named identifierType; the names
                // differ but the value is the same.
                fts.setIdentifierType(po.getIdentityType());
                fts.setTargetType(po.getTargetType());
                fts.setTargetId(po.getTargetId());
                fts.setBizType(po.getBizType());
                // The result follows the order of the rows returned by the DAO.
                result.add(fts);
            }
        }
        return result;
    }
}

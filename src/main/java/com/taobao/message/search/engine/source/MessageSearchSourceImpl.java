/*
 * Runs one condition query against a message store for each supported identity type and joins the
 * converted results into one list. Results come grouped by identity type in list order, and each
 * type contributes up to one page. For example, 3 types with pageSize 20 can return up to 60
 * items. The two methods differ only in the receiver-id flag: the caller chooses it for messages,
 * while goods always pass true.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.ripple.store.MessageStore;
import com.taobao.message.search.engine.MessageFtsConvertUtil;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchSourceImpl {
    private String mIdentity;
    /**
     * Its order sets the order of results, and an empty list makes both methods return an empty
     * list without querying.
     */
    private List<String> mSupportIdentityTypeList;

    public MessageSearchSourceImpl(String identity, List<String> supportTypeList){
        mIdentity = identity;
        mSupportIdentityTypeList = supportTypeList;
    }

    public List<MessageFts> getSearchMessageFts(int page, int pageSize, String searchKey, Condition condition, boolean containsReceiverId){
        List<MessageFts> resultList = new ArrayList<>();
        for (int index = 0; index < mSupportIdentityTypeList.size(); index ++) {
            // A fresh store is made for each identity type on each call; no store is kept between
            // calls.
            MessageStore messageStore = new MessageStore(mIdentity, mSupportIdentityTypeList.get(index));
            // pageSize comes before page here. The page is applied separately within each identity
            // type's store, not across the combined result.
            List<MessagePO> messagePOList = messageStore.queryByCondition(pageSize, page, condition);

            if(messagePOList != null && messagePOList.size() > 0) {
                for (int i = 0; i < messagePOList.size(); i++) {
                    // The identity type is passed along so each converted item is tied to the
                    // store it came from.
                    resultList.add(MessageFtsConvertUtil.convertMessageFts(messagePOList.get(i), searchKey, mSupportIdentityTypeList.get(index), containsReceiverId));
                }
            }
        }

        return resultList;
    }

    public List<MessageFts> getSearchGoodsFts(int page, int pageSize, String searchKey, Condition condition){
        List<MessageFts> resultList = new ArrayList<>();
        for (int index = 0; index < mSupportIdentityTypeList.size(); index ++) {
            MessageStore messageStore = new MessageStore(mIdentity, mSupportIdentityTypeList.get(index));
            List<MessagePO> messagePOList = messageStore.queryByCondition(pageSize, page, condition);

            if(messagePOList != null && messagePOList.size() > 0) {
                if (messagePOList != null && messagePOList.size() > 0) {
                    for (int i = 0; i < messagePOList.size(); i++) {
                        // The receiver-id flag is fixed to true for goods results, unlike
                        // getSearchMessageFts.
                        resultList.add(MessageFtsConvertUtil.convertMessageFts(messagePOList.get(i), searchKey, mSupportIdentityTypeList.get(index), true));
                    }
                }
            }
        }

        return resultList;
    }
}
